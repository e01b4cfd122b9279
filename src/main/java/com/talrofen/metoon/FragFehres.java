/*
 * Browses a tree of topics, read by ParentID from the Topics table, or a flat list of books, with
 * a search box that filters the current list. loadFehres and loadSearchFehres refill mChildFehres
 * in place; that list backs every FehresAdapter, and mCurrentFehres records the node being shown.
 * handleItem decides whether a tapped ID is descended into, handed to the host through
 * OnFehresListener, or opened in the question pager. When the loaded children are leaves, each row
 * gets a sound button that opens a playback dialog. The two DB helpers must fill dataArrays and
 * dataArraysmate before the dialog and playsound read them.
 */
package com.talrofen.metoon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.talrofen.metoon.Questions.PagerFragmentActivity;
import com.talrofen.metoon.config.FontChanger;
import com.talrofen.metoon.util.DBManager;

import java.util.ArrayList;
import java.util.List;

public class FragFehres extends ListFragment {

    /**
     * Host callback, assigned in onAttach and cleared in onDetach.
     */
    private OnFehresListener mListener;
    /**
     * Node whose children are listed, or the search-results node. Up, search and the title read
     * it, and it stays null until a load finds at least one row.
     */
    private FehresItem mCurrentFehres = null;
    /**
     * The one list object that every FehresAdapter wraps, so loads clear and refill it rather than
     * replace it.
     */
    private List<FehresItem> mChildFehres = new ArrayList<FehresItem>();
    private EditText mEdtSearch;
    /**
     * Set from the IsLeaf column in loadFehres. It switches the repeat row and each row's sound
     * buttons on or off.
     */
    private boolean isLeaf;
    private String[]soundarray;
    TableRow repeattablerow;
    /**
     * Folder prefix; playsound appends the file name read from FiristPart.
     */
    private String soundlink= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/.NokhbaAlfekr/Sound Files/";
    private MediaPlayer player;
    int soundId;
    private int soundcount=1;
    private int numberorreaptionsound=0;
    private Button soundbutton;
    private Button Osoolbutton;
    /**
     * ID of the last tapped row, sent to memorize_repeat as topicId. It stays 0 until a row is
     * tapped.
     */
    private int TopicID=0;
    private int QueryQuesCount=0;
    private Button memorizeRepeatBut;
    private String QueryQues;
    private Button firstmetnlisent;
    private Button loopbutton;
    private Button pausebutton;
    private Button playbutton;
    private int repeatNu=1;
    /**
     * 1 means looping. The loop button toggles it and playsound reads it when it prepares a
     * player.
     */
    private int loopint=0;
    AudioManager audioManager;
    /**
     * One single-element list per FiristPart row; playsound uses only the first.
     */
    ArrayList<ArrayList<String>> dataArrays;
    /**
     * Topic name rows; the dialog shows the first as its text.
     */
    ArrayList<ArrayList<String>> dataArraysmate;
	private boolean mIsBooksView = false;
	private boolean activityQues = false;
    private boolean activityOsol=false;
	
	public FragFehres() {		
	}
	
	/**
	 * The framework recreates fragments through the empty constructor, so after re-creation these
	 * flags are false unless the setters are called.
	 */
	@SuppressLint("ValidFragment")
	public FragFehres(boolean isBooksView,boolean isQuesView, boolean isOsolView) {
		mIsBooksView = isBooksView;
		activityQues = isQuesView;
		activityOsol=isOsolView;
	}

	public void setBooksView(boolean isBooksView){
		mIsBooksView = isBooksView;
	}

    public void setQusesView(boolean isQuesView){
        activityQues = isQuesView;
    }

    public void setOsolView(boolean isOsolView){
        activityOsol = isOsolView;
    }
	
	/**
	 * Does nothing while the search box has text, so results aren't overwritten. In topic mode it
	 * loads the children of fehresID's parent, so the given node appears among its siblings; for
	 * example, if topic 40 has ParentID 12, the children of 12 are listed. Books view, or a topic
	 * with no row, falls back to root 1.
	 */
	public void loadFehresParent(int fehresID){
		if (mEdtSearch != null && mEdtSearch.getText().length() > 0) return;
		int parentID = 1;
		if (!mIsBooksView){
			String query = 	"SELECT ParentID FROM Topics WHERE TopicID = " + String.valueOf(fehresID);
			Cursor c = DBManager.get(getActivity()).query(query);
			if (c.moveToFirst()) parentID = c.getInt(0);
			c.close();
		}
		loadFehres(parentID);
		// getListView throws IllegalStateException before the content view exists; the list has
		// still been refilled and shows once an adapter binds it.
		try{
			((FehresAdapter)getListView().getAdapter()).notifyDataSetChanged();
		}
		catch(IllegalStateException ex){			
		}
	}

	/**
	 * Returns the number of child rows found, which handleItem uses to choose between descending
	 * and reporting a selection. In books view the parent is a fixed node with ID 1 and parent 0,
	 * and a parent of 0 makes Up close the activity.
	 */
	public int loadFehres(int fehresID){
		int parentID = 0;
		FehresItem newParent;
		String title = "";
		if (mIsBooksView){
			parentID = 0;
			title = "قواعد المعلمة الفقهية";			
			newParent = new FehresItem(1, title, parentID);
		} 
		else {			
			// Matches at most one topic. If there is no row, the title stays "" and the parent
			// stays 0.
			String query = 	"SELECT TopicName, ParentID FROM Topics WHERE TopicID = " + String.valueOf(fehresID) + " ORDER BY SortID LIMIT 16 " ;
			Cursor c = DBManager.get(getActivity()).query(query);
			if (c.moveToFirst()){
				title = c.getString(0);
				parentID = c.getInt(1);
			}
			c.close();
			
			newParent = new FehresItem(fehresID, title, parentID);
		}
		
		int showFehresID = fehresID;
		String query = "";
		// Books view lists every book. Question mode lists the children but leaves out topic 267.
		// Otherwise root 1 shows only its first 16 children by SortID.
		if (mIsBooksView) query = "SELECT BookID, BookName FROM Books ORDER BY SortID";
		else if(activityQues) { query = "SELECT TopicID, TopicName, IsLeaf FROM Topics WHERE ParentID = " 
				+ String.valueOf(fehresID) + " and TopicID != 267 ORDER BY SortID"; }
		else{
            if(fehresID==1)  query = "SELECT TopicID, TopicName, IsLeaf FROM Topics WHERE ParentID = "
				+ String.valueOf(fehresID) + " ORDER BY SortID LIMIT 16 ";
			else query = "SELECT TopicID, TopicName, IsLeaf FROM Topics WHERE ParentID = " 
				+ String.valueOf(fehresID) + " ORDER BY SortID";
		}
		Cursor c = DBManager.get(getActivity()).query(query);
		int childCount = c.getCount();
		// The list and current node change only when a child was found. With zero rows the old
		// list and title stay, and the caller receives 0.
		if (c.moveToFirst()){ 
			mChildFehres.clear();
			while (!c.isAfterLast()){
				//چون برای مجموعه کتاب‌ها در این شرایط ای‌دی را رشته کوئری میکنم، تبدیل به نوع عددی‌اش میکنم
                int id;
                if(mIsBooksView) id = Integer.parseInt(c.getString(0));
				else id=c.getInt(0);
				// Each child records fehresID as its parent, so Up from it returns here.
				mChildFehres.add(new FehresItem(id, c.getString(1), showFehresID));
				// Overwritten on every row, so the flag comes from the last child read. It then
				// shows or hides the repeat row and the sound buttons for the whole list.
				// The books query has no IsLeaf column, so books are never leaves.
				if (!mIsBooksView) isLeaf =c.getInt(2)>0;
				c.moveToNext();
			}
			mCurrentFehres = newParent;
		}		
		c.close();		
		updateListTitle();
		return childCount;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) setListAdapter(new FehresAdapter());
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.frag_fehres, container, false);
		(view.findViewById(R.id.btnUp)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Otherwise the parent ID goes through handleItem like a tapped row. In plain
				// topic mode its children are listed again, while question mode opens the pager
				// and Osol mode reports it to the host.
				if (mIsBooksView || mCurrentFehres.mParentID == 0)
					getActivity().finish();
				else handleItem(mCurrentFehres.mParentID);
			}
		});
		mEdtSearch = (EditText) view.findViewById(R.id.txtSearch);

         memorizeRepeatBut= (Button) view.findViewById(R.id.memorizeRepeatBut);
         repeattablerow=(TableRow) view.findViewById(R.id.repeattablerow);
         memorizeRepeatBut.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Uses TopicID from the last tapped row, or 0 if none was tapped.
                 Intent in = new Intent(getActivity(), memorize_repeat.class);
                 in.putExtra("topicId",TopicID);
                 startActivity(in);
             }
         });
		return view;
	 }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		TextView txtFehresTitle = ((TextView)getView().findViewById(R.id.txtFehresTitle)); 
		txtFehresTitle.setTypeface(FontChanger.get(getActivity()));
		
		mEdtSearch.addTextChangedListener(new TextWatcher() {					
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box reloads the children of mCurrentFehres.mID. The results node keeps
				// that ID, so clearing the box returns to the list that was searched. Every
				// keystroke builds a new adapter.
				String search = s.toString();
				// وقتی که تغییر متن خالی باشد
				if (s.length() == 0) loadFehres(mCurrentFehres.mID);
				else loadSearchFehres(search);
				setListAdapter(new FehresAdapter());
				updateListTitle();
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}				
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Loads root 1 only when nothing has been loaded yet, so a recreated view keeps the node
		// it showed.
		if (mCurrentFehres == null) loadFehres(1);		
	}
	
	/**
	 * Question mode searches only the top-level topics (ParentID 1), and topic mode searches only
	 * the direct children of the current node, both against TopicNameWithoutTashkel. For example,
	 * typing O'B becomes O''B inside the literal.
	 */
	private void loadSearchFehres(String search){
		// escape quotes so the typed text stays inside the SQL string literal
		search = search.replace("'", "''");
		String query;
		if (mIsBooksView){
			// Books view searches the book names, with the typed text as a parameter.
			query = "SELECT BookID, BookName FROM Books WHERE BookName LIKE '%' || ? || '%' ORDER BY SortID";
		}else if (activityQues){
			query = "SELECT TopicID, TopicName FROM Topics WHERE ParentID =1 AND TopicNameWithoutTashkel LIKE '%" + search
					+ "%'";
		}else{
			// During a search mCurrentFehres is the results node, but its mID is still the
			// original node, so each keystroke searches the same children.
			query = "SELECT TopicID, TopicName FROM Topics WHERE ParentID =" + mCurrentFehres.mID
					+ " AND TopicNameWithoutTashkel LIKE '%" + search + "%'";
		}
		// Books view binds the raw box text, since a bound argument needs no quote doubling; the
		// escaped search string is only for the concatenated queries.
		Cursor c = mIsBooksView ? DBManager.get(getActivity()).query(query, mEdtSearch.getText().toString())
				: DBManager.get(getActivity()).query(query);
		// The results pseudo-node keeps the current ID and parent, so Up leaves the results as it
		// would leave the current node. Unlike loadFehres, the list is cleared even when nothing
		// matches.
		mCurrentFehres = new FehresItem(mCurrentFehres.mID, "نتاج البحث", mCurrentFehres.mParentID);
		mChildFehres.clear();
		if (c.moveToFirst()){
			while (!c.isAfterLast()){
				// A parent of -1 marks rows that came from a search.
				mChildFehres.add(new FehresItem(c.getInt(0), c.getString(1), -1));
				c.moveToNext(); 
			}
		}
		c.close();	
	}
	
	/**
	 * Besides the repeat row, it sets the header text. The header is plain text, while list rows
	 * render HTML.
	 */
	private void updateListTitle(){

        //نمایش یا پنهان‌سازی پنل جدید با زانج موضوعی مربوط به هر فهرست 
        // The row exists only once onCreateView has run; a two-pane host may load the list sooner.
        if (repeattablerow != null) {
        if (isLeaf){
            repeattablerow.setVisibility(View.VISIBLE);
        }else {
            repeattablerow.setVisibility(View.GONE);
        }
        }

		String title = mCurrentFehres == null ? "" : mCurrentFehres.mTitle;
        // Tags are stripped only when a <br> is present; for example, "A<br><b>B</b>" becomes "A
        // B".
        if(title.contains("<br>"))title=title.replace("<br>"," ").replace("<b>","").replace("</b>","");
        View view=getView();
        if (view!=null){
            TextView tv = (TextView)getView().findViewById(R.id.txtFehresTitle);
            if(tv!=null) tv.setText(title);
        }

	}

	
	/**
	 * Renders each item of mChildFehres with its HTML title in the app font, plus the sound
	 * controls when the list holds leaves.
	 */
	private class FehresAdapter extends ArrayAdapter<FehresItem>{

		public FehresAdapter() {
			super(FragFehres.this.getActivity(), R.layout.fehres_list_item_big, mChildFehres);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			if (convertView == null){
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.fehres_list_item_big, parent, false);
			}
			((TextView)convertView.findViewById(R.id.text1)).setText(Html.fromHtml(mChildFehres.get(position).mTitle));
            ((TextView)convertView.findViewById(R.id.text1)).setTypeface(FontChanger.get(getActivity()));
			TableRow soundtablerow=(TableRow) convertView.findViewById(R.id.soundtablerow);
			TableRow withsoundbutton=(TableRow) convertView.findViewById(R.id.withsoundbutton);
			TableRow withoutsoundbutton=(TableRow) convertView.findViewById(R.id.withoutsoundbutton);
            // These fields are overwritten for every row bound, so they end up pointing at the
            // last bound row's buttons. The click listeners capture position and do not rely on
            // them.
            soundbutton = (Button) convertView.findViewById(R.id.soundbutton);
            Osoolbutton =(Button) convertView.findViewById(R.id.Osoolbutton);

			if(!isLeaf) {
                soundbutton.setVisibility(View.GONE);
                Osoolbutton.setVisibility(View.GONE);
				soundtablerow.setVisibility(View.GONE);
				withsoundbutton.setVisibility(View.GONE);
				withoutsoundbutton.setVisibility(View.VISIBLE);
			}else {
				soundtablerow.setVisibility(View.VISIBLE);
                soundbutton.setVisibility(View.VISIBLE);
                withsoundbutton.setVisibility(View.VISIBLE);
				withoutsoundbutton.setVisibility(View.GONE);
			}
            Osoolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the row's ID through handleItem like a row tap, but leaves TopicID
                    // unchanged.
                    handleItem(mChildFehres.get(position).mID);
                }
            });

            soundbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the file name and the title first, since playsound and the dialog text
                    // read the fields these calls fill.
                    int topicID = mChildFehres.get(position).mID;
                    getsoundlikeformDB(topicID);
                    getmatedataformDB(topicID);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View soundview = inflater.inflate(R.layout.dialog_sound, null);
                    firstmetnlisent = (Button) soundview.findViewById(R.id.firstmetnlisent);
                    pausebutton = (Button) soundview.findViewById(R.id.pausebutton);
                    playbutton = (Button) soundview.findViewById(R.id.playbutton);
                    final Button closedialog = (Button) soundview.findViewById(R.id.closedialog);
                    loopbutton = (Button) soundview.findViewById(R.id.loopbutton);
                    TextView matentextview = (TextView) soundview.findViewById(R.id.matentextview);
                    SeekBar seekBarvoulm = (SeekBar) soundview.findViewById(R.id.seekBarvoulm);

                    audioManager = (AudioManager) getContext().getSystemService(Activity.AUDIO_SERVICE);
                    // The bar's range equals the music stream's maximum index, so progress maps
                    // directly to a volume step.
                    seekBarvoulm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    seekBarvoulm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            // Flag 0 changes the volume without showing the system volume UI.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    // Requires the topic row to exist, because get(0) on an empty list throws
                    // IndexOutOfBoundsException.
                    matentextview.setText(Html.fromHtml(dataArraysmate.get(0).get(0).toString()));
                    List<String> listspinnerrepeat = new ArrayList<String>();
                    for (int i = 0; i < 20; i++) {
                        listspinnerrepeat.add(String.valueOf(i + 1));
                    }

                    firstmetnlisent.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(View v) {
                            // Pause replaces the start button while the first playback runs.
                            pausebutton.setVisibility(View.VISIBLE);
                            firstmetnlisent.setVisibility(View.GONE);
                            playsound();

                        }
                    });

                    pausebutton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View view) {
                            pausebutton.setVisibility(View.GONE);
                            playbutton.setVisibility(View.VISIBLE);
                            if (player != null && player.isPlaying()) {
                                player.pause();

                            }
                        }
                    });

                    playbutton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View view) {
                            pausebutton.setVisibility(View.VISIBLE);
                            playbutton.setVisibility(View.GONE);
                            if (player != null) {
                                player.start();

                            }
                        }
                    });

                    loopbutton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View view) {
                            // Both branches stop the current player and restart from the
                            // beginning. Looping is fixed when playsound prepares the player, so
                            // the new loopint only takes effect on a new player.
                            if (loopint == 0) {
                                loopint = 1;
                                loopbutton.setBackgroundResource(R.drawable.loopon);
                                playbutton.setVisibility(View.GONE);
                                firstmetnlisent.setVisibility(View.GONE);
                                pausebutton.setVisibility(View.VISIBLE);
                                if (player != null && player.isPlaying() || player != null) {
                                    player.stop();
                                }
                                playsound();
                            } else {
                                loopint = 0;
                                loopbutton.setBackgroundResource(R.drawable.loopof);
                                playbutton.setVisibility(View.GONE);
                                firstmetnlisent.setVisibility(View.GONE);
                                pausebutton.setVisibility(View.VISIBLE);
                                if (player != null && player.isPlaying() || player != null) {
                                    player.stop();
                                }
                                playsound();
                            }

                        }
                    });

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Not cancelable, so only the close button dismisses it, and that path
                    // releases the player.
                    builder.setView(soundview).setCancelable(false);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    closedialog.setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(final View v) {
                            // A paused player is not stopped here, but every player is released.
                            if (player != null && player.isPlaying()) {
                                player.stop();
                            }
                            if (player != null) player.release();
                            player = null;
                            alertDialog.dismiss();
                        }
                    });
                }
            });


			return convertView;
		}
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFehresListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFehresListener");
        }
    }

	@Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
        //مقدار دهی اولیه آیدی تاپیک محاسبه شده در هر بار سلک شدن(زدن روی کتاب)
        TopicID=mChildFehres.get(position).mID;
		handleItem(mChildFehres.get(position).mID);
	}
	
	/**
	 * In books view, question mode opens the question pager and any other mode reports the ID to
	 * the host. In topic mode, question mode opens the pager and Osol mode reports the ID without
	 * loading. Otherwise loadFehres runs: zero children means a leaf, which goes to the host,
	 * while any children replace the list; for example, a topic with 3 children shows those 3.
	 */
	private void handleItem(int newFehresID){
		if (mIsBooksView){
            if(activityQues){
                Intent in = new Intent(getActivity(), PagerFragmentActivity.class);
                in.putExtra("topicId",newFehresID);
                startActivity(in);
            }
            else{
                mListener.onFehresSelected(newFehresID);
            }
		}else{
            if(activityQues){
                Intent in = new Intent(getActivity(), PagerFragmentActivity.class);
                in.putExtra("topicId",newFehresID);
                startActivity(in);
            }
            else{
                int newChildCount=0;
                if(activityOsol){ newChildCount=0;}
                else{ newChildCount = loadFehres(newFehresID);}
                if (newChildCount == 0 && mListener != null) {
                    mListener.onFehresSelected(newFehresID);
                } else {
                    updateListTitle();
                    setListAdapter(new FehresAdapter());
                }
            }

		}
	}
	
    /**
     * A plain list node. mParentID is the node it was listed under, or -1 for search results.
     */
    public class FehresItem {
    	public int mID;
    	public String mTitle;
    	public int mParentID;
    	
    	public FehresItem(int id, String title, int parentID) {
			this.mID = id;
    		this.mTitle = title;
    		this.mParentID = parentID;
		}
	}
	
	/**
	 * The hosting activity must implement this; onAttach throws ClassCastException otherwise.
	 */
	public interface OnFehresListener {
        public void onFehresSelected(int fehresId);
    }
	
	/**
	 * Fills dataArrays with one single-element list per FiristPart row; with no rows the list is
	 * empty.
	 */
	private ArrayList<ArrayList<String>> getsoundlikeformDB(int topicID){
		String query = "SELECT FiristPart FROM TopicsMatnFiles Where TopicID =" + topicID;
		dataArrays = new ArrayList<ArrayList<String>>();
		Cursor c = DBManager.get(getActivity()).query(query);
		if (c.moveToFirst()){
			do {
				ArrayList<String> dataList = new ArrayList<String>();
				dataList.add(c.getString(0));
				dataArrays.add(dataList);
			} while (c.moveToNext());
		}
		c.close();
		return dataArrays;
	}
	
	/**
	 * Same shape as getsoundlikeformDB, but it collects the topic's name into dataArraysmate.
	 */
	private ArrayList<ArrayList<String>> getmatedataformDB(int topicID){
		String query = "SELECT TopicName FROM Topics Where TopicID =" + topicID;
		dataArraysmate = new ArrayList<ArrayList<String>>();
		Cursor c = DBManager.get(getActivity()).query(query);
		if (c.moveToFirst()){
			do {
				ArrayList<String> dataList = new ArrayList<String>();
				dataList.add(c.getString(0));
				dataArraysmate.add(dataList);
			} while (c.moveToNext());
		}
		c.close();
		return dataArraysmate;
	}
	
	/**
	 * Creates a new MediaPlayer on each call, releasing the previous one, and prepares it
	 * synchronously. On any failure, such as a missing file or no FiristPart row, the buttons go
	 * back to their idle state.
	 */
	private void playsound(){
                try{
                    if (player != null) player.release();
                    player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Depends on getsoundlikeformDB having run for this topic; an empty dataArrays
                    // throws and lands in the catch.
                    player.setDataSource(soundlink + dataArrays.get(0).get(0).toString());
                    player.prepare();

                    // The looping flag is taken from loopint only here, at creation time.
                    if(loopint==1){
                        player.setLooping(true);
                    }else {
                        player.setLooping(false);
                    }

                    // Resets the buttons to "listen from start" when playback ends. MediaPlayer
                    // does not report completion while looping, so in loop mode pause stays shown.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(final MediaPlayer mp) {
                                            firstmetnlisent.setVisibility(View.VISIBLE);
                                            pausebutton.setVisibility(View.GONE);
                                            playbutton.setVisibility(View.GONE);
                        }
                    });
                    player.start();

                } catch (Exception e) {
                    // Nothing plays, so the player is dropped and the dialog goes back to its
                    // "listen from start" state.
                    player.release();
                    player = null;
                    firstmetnlisent.setVisibility(View.VISIBLE);
                    pausebutton.setVisibility(View.GONE);
                    playbutton.setVisibility(View.GONE);
                }
	}
}
