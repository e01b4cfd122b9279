/*
 * Shows the pages of one topic or book as HTML in two alternating WebViews inside a ViewFlipper,
 * with navigation by buttons, swipes, a page-number field, a search-result list and a breadcrumb
 * dialog. loadData reads every page of the topic named by mID into mPages and picks the first or
 * last page from the last direction moved. loadPage then renders mPages[mCurrentPage] with its
 * footnotes, search or term highlights and the light or dark text style, so loadData has to run
 * before loadPage whenever mID changes. Clicked links do not navigate: the WebViewClient turns
 * them into footnote, term, law and topic jumps, or into an audio dialog that plays files from a
 * folder under Downloads through one shared MediaPlayer. Bookmarks are serial page numbers kept in
 * the "bookmarks" shared preferences.
 */
package com.talrofen.metoon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talrofen.metoon.config.FontChanger;
import com.talrofen.metoon.util.DBManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Implements the gesture and touch listeners itself, so touches on either WebView reach its
 * GestureDetector, which calls back into onFling for page turns; the other gesture callbacks do
 * nothing and return false.
 */
public class FragNass extends Fragment implements GestureDetector.OnGestureListener, View.OnTouchListener{
	
	/**
	 * ID that every page query is built from: a TopicID in the default and mawad views and a
	 * BookID in books view. Changing it has no effect until loadData runs again.
	 */
	private int mID = 0;
	/**
	 * The one MediaPlayer used by both audio panels. Each start path releases the old instance
	 * before creating a new one, and the close button of the audio dialog releases it and sets it
	 * to null.
	 */
	private MediaPlayer player;
	private int repeatNu = 1;
	/**
	 * Number of plays chosen in the spinner, from 1 to 20; lisentfor repeats one file or a whole
	 * list that many times.
	 */
	private int repeatNuNisr = 1;
	/**
	 * Selects what lisentfor plays: 1 for the first file joined to idnisr, 2 for the files of the
	 * current topic mID, any other value (3 from the buttons) for all files of that join.
	 */
	private int lessontype = 1;
    /**
     * 1 while loop mode is on and SoundarrayLinks holds the 200-slot cycle; the prev and next
     * buttons of the first panel do nothing while it is 1.
     */
    private int loopint = 0;
	/**
	 * Index (0 or 1) of the WebView that holds the page now shown. loadPage flips it before
	 * loading, so the new page goes into the hidden view and showNext then brings that view
	 * forward.
	 */
	private int mCurrentView = 0;
	/**
	 * HTML of each page of the current topic, in PageID order. It is only replaced when a query
	 * returns rows, so an empty result leaves the previous topic's pages in place.
	 */
	private String[] mPages = null;
	/**
	 * Bookmarked pages as serial numbers, mFirstPageSerial + mCurrentPage, so a bookmark names a
	 * page across topics and not an index within one.
	 */
	private ArrayList<Integer> mBookMarks = null;
	/**
	 * Words wrapped in highlight spans by loadPage; set from the "SEARCH_WORDS" extra split on
	 * "-", and cleared when the search panel is closed.
	 */
	private String[] mSearchWords = null;
	/**
	 * When non-zero and there are no search words, loadPage highlights the links that carry this
	 * term ID.
	 */
	private int mTermId = 0;
	private int mCurrentFehres = 0;
	/**
	 * Text before the first "-" of the last clicked link; loadPage puts it in front of "-id-" to
	 * build the marker it searches for when highlighting mTermId.
	 */
	private String urlDef = "";
	private WebView[] mWebViews;
	private ViewFlipper mViewFlipper;
	private EditText mEdtPage;
	private ImageView mImgBookmark;
	private OnNassListener mListener;
	/**
	 * Footnote texts of the page shown, in query order; a link such as "(3)" opens entry 2.
	 */
	private String[] mCurrentPageFooters = null;
	/**
	 * One query per term ID when a term link lists several IDs joined by "+"; an empty array tells
	 * Aalamdialog that only one ID was given.
	 */
	private String[] queryArray;
	/**
	 * Zero-based index into mPages. Page numbers in the database are one-based, so loadPage adds 1
	 * when it queries footnotes.
	 */
	private int mCurrentPage = 0;
	/**
	 * Set by every page or topic move. loadData uses it to start a new topic on its first page
	 * (true) or its last page (false), and loadPage uses it to choose the slide direction.
	 */
	private boolean mMovingForward = true;
	/**
	 * SerialPageID of the first page of the loaded topic, read only in the default view. It stays
	 * -1 until such a topic loads, and topic-to-topic moves need it.
	 */
	private int mFirstPageSerial = -1;
	/**
	 * mSearchTopics, mSearchPages and mSearchTitles are parallel lists: entry i is a topic ID, its
	 * zero-based page and the title shown in the result list.
	 */
	private ArrayList<Integer> mSearchTopics = null;
	private ArrayList<Integer> mSearchPages = null;
	private ArrayList<String> mSearchTitles = null;
	/**
	 * When both flags are set, loadData treats the view as mawad view, since it tests that flag
	 * first.
	 */
	private boolean mIsMawadView = false;
	private boolean mIsBooksView = true;
	/**
	 * File names, relative to soundlink, that playsound plays in order; dataArraysmates holds the
	 * caption for the same index.
	 */
	private String[] SoundarrayLinks;
	private String[] SoundarrayLinksloop;
	/**
	 * IDs of an MTSound link split on "+", and empty when the link holds one ID; it sets how many
	 * items the next and prev buttons can step through.
	 */
	private List<String> Idslist ;
	private Button nextbutton;
    private Button nextnsirbutton;
	private Button nextrowa;
	private Button prevrowa;
	private Button prewnsirbutton;
	private Button okbutton;
    /**
     * File names lisentfor plays for lesson types 2 and 3, made from each row's FileName plus
     * ".mp3" and repeated repeatNuNisr times.
     */
    private String[] Soundsarray;
    private String[] Soundsarrayrepeat;
    private Button  prewbutton;
	private Button  lisentfornis;
	private Button  lisentforlesson;
	private Button  lisentforall ;
	private Button  playbuttonmtn ;
	private Button  pausebuttonmtn ;
	private Button  firstmetnlisent ;
	private Button  pausetbutton;
	private Button  playtbutton;
	private Button  loopbutton;
	private Button  menubutton;
	private Button  memorizerepeatbutton;
	TextView matentextview;
	TextView nisrtextview;
	LinearLayout soundcontrol;
	LinearLayout menuoptions;
	private AudioManager audioManager;
	private AudioManager audioManager2;
	private SeekBar seekBarvoulm;
	private SeekBar seekBarvoulm2;
	private String[] dataArraysmates;
	private String[] dataArraysmatesloop;

    /**
     * The DB getters assign these fields as well as returning them, and several callers read the
     * field after a call instead of the returned list.
     */
    ArrayList<ArrayList<String>> dataArrays ;
    ArrayList<ArrayList<String>> dataArraysmate ;
    ArrayList<ArrayList<String>> dataArraysnisr ;
    /**
     * First topic ID of the current MTSound link; lesson type 1 reads its joined files with it.
     */
    private  String idnisr;

    /**
     * ID part of the last MTSound link, possibly several IDs joined by "+". Local variables named
     * id in the other link branches hide this field.
     */
    private String id;
    private String[] ids;
    private Switch switchButton;
    /**
     * HTML of the page now shown, with footnotes and highlights added; the light/dark switch
     * reloads it with a different text color.
     */
    private String text ;
    /**
     * Base URL of the last page load, reused by the switch so "#hit1" links and relative paths
     * keep working.
     */
    private String getdatafromweb;
    private String getedatatext;
    /**
     * True for dark text, false for white text on a dark background; loadPage and the switch both
     * read it.
     */
    private boolean switchChecked = true;
	/**
	 * Folder for every audio path; each player is given this folder followed by a file name from
	 * the database.
	 */
	private String soundlink = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/.NokhbaAlfekr/Sound Files/";

    /**
     * countersoundid is the index into SoundarrayLinks of the item playing in the first audio
     * panel; countersoundnisr is the row of dataArraysnisr playing in the second panel.
     */
    int countersoundid = 0;int countersoundnisr = 0;
 @SuppressLint("ValidFragment")
    public FragNass(int id, boolean bBooksView, boolean bMawadView) {
        super();
        mID = id;
        mIsBooksView = bBooksView;
        mIsMawadView = bMawadView;
    }
    
    /**
     * With this constructor mID is 0 and books view is on, unless the setters or the launching
     * intent change them.
     */
    public FragNass()   {
    	super();
    }

    /**
     * Changes only the flag; the next loadData uses it, and no reload happens here.
     */
    public void setMawadView(boolean bMawadView) {
        mIsMawadView = bMawadView;
    }

    public void setBooksView(boolean bBooksView) {
        mIsBooksView = bBooksView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_nass, container, false);

        view.findViewById(R.id.btnBackToFehres).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaving this screen means closing the whole host activity.
				getActivity().finish();
			}
		});
        
        view.findViewById(R.id.btnSearchIndex).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Dialog dlg = new Dialog(getActivity());
				dlg.getWindow().setBackgroundDrawableResource(R.color.headercolortwo);
				dlg.setTitle("مسار الموضوع");
				// The dialog lists the ancestors of the current topic; choosing one navigates the
				// index (see getBreadCrumb).
				dlg.setContentView(getBreadCrumb(mID));
				dlg.show();
			}			
		});
        
        switchButton = (Switch)view.findViewById(R.id.switchButton);
        // Starts checked so that it matches switchChecked = true.
        switchButton.setChecked(true);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both WebViews are reloaded, so the hidden one shows the same colors once the
                // flipper brings it forward. Loading about:blank first clears the old page before
                // the new HTML is set. The forced color style goes in front of text, which already
                // holds the footnotes and highlights.
                if(isChecked){
                    switchChecked = true;
                    getedatatext = "<style> html { color: #000000 !important; } </style>"+text;
                    mWebViews[1].setBackgroundColor(0xd9ffffff);
                    mWebViews[1].loadUrl("about:blank");
                    mWebViews[1].loadDataWithBaseURL(getdatafromweb, getedatatext, "text/html", "utf-8", null);
                    mWebViews[0].setBackgroundColor(0xd9ffffff);
                    mWebViews[0].loadUrl("about:blank");
                    mWebViews[0].loadDataWithBaseURL(getdatafromweb, getedatatext, "text/html", "utf-8", null);
                }else{
                    switchChecked = false;
                    getedatatext = "<style> html { color: #FFFFFF !important; } </style>"+text;
                    mWebViews[1].setBackgroundColor(0xd9000000);
                    mWebViews[1].loadUrl("about:blank");
                    mWebViews[1].loadDataWithBaseURL(getdatafromweb, getedatatext, "text/html", "utf-8", null);
                    mWebViews[0].setBackgroundColor(0xd9000000);
                    mWebViews[0].loadUrl("about:blank");
                    mWebViews[0].loadDataWithBaseURL(getdatafromweb, getedatatext, "text/html", "utf-8", null);
                }
            }
        });

        mEdtPage = (EditText) view.findViewById(R.id.editPage);
        mEdtPage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bRet = false;
				// Only the custom action declared in resources triggers the jump; other editor
				// actions return false so the system handles them.
				if (actionId == getResources().getInteger(R.integer.action_flip)) {
					gotoAction();
					bRet = true;
				}
				return bRet;
			}
		});
        mImgBookmark = (ImageView) view.findViewById(R.id.imgBookmark);
        mImgBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the bookmark for the serial page shown; with mFirstPageSerial 40 and
				// mCurrentPage 2 the stored value is 42. The icon is hidden in books and mawad
				// views, where mFirstPageSerial is not read.
				if (mBookMarks.indexOf(mFirstPageSerial + mCurrentPage) == -1) {
					mBookMarks.add(mFirstPageSerial + mCurrentPage);
					saveBookmarks();
					mImgBookmark.setBackgroundResource(R.drawable.bookmarks5);
				} else {
					// The cast to Integer selects remove(Object), which removes the value 42,
					// instead of remove(int), which would remove the element at index 42.
					mBookMarks.remove((Integer) (mFirstPageSerial + mCurrentPage));
					saveBookmarks();
					mImgBookmark.setBackgroundResource(R.drawable.bookmarks0);
				}
			}			
		});
        
                
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        // Two views let the ViewFlipper animate from the old page to the new one; loadPage
        // alternates between them through mCurrentView.
        mWebViews = new WebView[] {(WebView) view.findViewById(R.id.webView0), (WebView) view.findViewById(R.id.webView1)};
        mWebViews[0].getSettings().setBuiltInZoomControls(true);
        mWebViews[1].getSettings().setBuiltInZoomControls(true);
        // Every touch on the pages goes through onTouch to the GestureDetector, which detects
        // swipes.
        mWebViews[0].setOnTouchListener(this);
        mWebViews[1].setOnTouchListener(this);

        	// A transparent background lets the layout behind the page show through until the dark
        	// mode sets a color.
        	mWebViews[0].setBackgroundColor(0);
        	mWebViews[1].setBackgroundColor(0);
        
        mWebViews[0].getSettings().setBuiltInZoomControls(true);
        mWebViews[1].getSettings().setBuiltInZoomControls(true);
        // The setting that hides the on-screen zoom buttons (while pinch zoom stays) only exists
        // from Honeycomb on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mWebViews[0].getSettings().setDisplayZoomControls(false);
            mWebViews[1].getSettings().setDisplayZoomControls(false);
        }    
        // Uses this fragment as the listener, so flings reach onFling.
        mGestureDetector = new GestureDetector(this);

        view.findViewById(R.id.btnCloseSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the panel also clears the search words and the term, so later page loads
				// stop highlighting.
				view.findViewById(R.id.panelResult).setVisibility(View.GONE);
				mSearchTitles.clear();
				mSearchTopics.clear();
				mSearchPages.clear();
				mSearchWords = null;
				mTermId = 0;
				mCurrentFehres = 0;
			}
		});
        
        final Context context = container.getContext();

        // One client serves both WebViews. Each clicked link is read as a token after the asset
        // base path, and shouldOverrideUrlLoading returns true so the WebView stays on the page.
        WebViewClient wvClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String s = url.replace("file:///android_asset/www/", "");
				Log.e("URL", s);
				String [] geturldef = s.split("-");
				// Kept for loadPage, which uses it to build the "-id-" marker of term links.
				urlDef=geturldef[0];
				if (s.startsWith("(")) {
					// The Scanner skips non-digits and reads the first number, so "(3)" gives 3
					// and index 2. A token with no digits would make nextInt throw.
					Scanner in = new Scanner(s).useDelimiter("[^0-9]+");
					int index = in.nextInt() - 1;
					// Indices outside the footnote list are ignored, which covers a page whose
					// footnotes were not loaded, as in mawad view.
					if (index >= 0 && index < mCurrentPageFooters.length) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(Html.fromHtml(mCurrentPageFooters[index])).
							   setPositiveButton("رجوع", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface, int i) {
						    		   dialogInterface.dismiss();
						    	   }
							   });
						AlertDialog dlg = builder.create();
						dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dlg.show();
						((TextView) dlg.findViewById(android.R.id.message)).setTextSize(22);
			    		((TextView) dlg.findViewById(android.R.id.message)).setTypeface(FontChanger.get(getActivity()));
			    		((Button) dlg.findViewById(android.R.id.button1)).setBackgroundResource(R.drawable.backbutton_btn);
			    		((Button) dlg.findViewById(android.R.id.button1)).setText("  ");
					}
				} else if (s.startsWith("TermALAM") || s.startsWith("TermMost")) {
					// Both term kinds share this path; only the TermTypeID in the query and the
					// column order differ.
					boolean isAlam = s.startsWith("TermALAM");
					String joinType;
					if(isAlam) {
						 joinType = "7";
					}
					else {
						 joinType = "9";
					}
					// The ID runs from offset 12 to the next "-". It may be a single ID or several
					// joined by "+".
					String id = s.substring(12, s.indexOf("-", 12));
					// Reset for every click so a single-ID link is not mixed up with the IDs of an
					// earlier multi-ID link.
					queryArray=new String[0];
					ids=new String[0];
					if(id.contains("+")) {
						 ids=id.split("\\+");

						 queryArray=new String[ids.length];

						for(int i=0;i<ids.length;i++){

							String query = "SELECT TermName, TermDefinitions FROM Terms WHERE TermID = "+ids[i]+" AND TermTypeID = " + joinType;

							queryArray[i]=query;


						}
					}


					// For TermMost links the columns come back swapped, definitions first, and
					// Aalamdialog reads column 1 as the message and column 0 as the title.
					String query;
					if(isAlam) {
					 query = "SELECT TermName, TermDefinitions FROM Terms WHERE TermID = "+id+" AND TermTypeID = " + joinType;
					}
					else{
						 query = "SELECT TermDefinitions, TermName FROM Terms WHERE TermID = "+id+" AND TermTypeID = " + joinType;
					}
                    if(id.contains("+")) {
						// count is the shared dialog position. The dialog opens on the first term,
						// however the last one was closed, and Aalamdialog sets it back to 0 after
						// building its list.
						count = 0;
						String newid = ids[count];
						Aalamdialog(queryArray[count], isAlam, newid, context,queryArray,ids);
					}else {
						Aalamdialog(query, isAlam, id, context, queryArray, ids);
					}
				}else if (s.startsWith("MTSound")) {
                    // The audio dialog has two panels. The first plays the SoundarrayLinks files
                    // one after another with playsound, with an optional loop. The second uses
                    // lisentfor to play joined files by lesson type with a repeat count. Its
                    // controls are kept in fields because playsound and lisentfor update them.
                    LayoutInflater inflat=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View soundview =  inflat.inflate(R.layout.dialog_sound_nisr, null);
                    firstmetnlisent = (Button)soundview.findViewById(R.id.firstmetnlisent);
                    playbuttonmtn = (Button)soundview.findViewById(R.id.playtbuttonmtn);
                    pausebuttonmtn = (Button)soundview.findViewById(R.id.pausebuttonmtn);
                    Button closedialog = (Button)soundview.findViewById(R.id.closedialog);
                     matentextview = (TextView)soundview.findViewById(R.id.matentextview);
                     prewbutton = (Button)soundview.findViewById(R.id.prewbutton);
                     nextbutton = (Button)soundview.findViewById(R.id.nextbutton);
                     loopbutton = (Button)soundview.findViewById(R.id.loopbutton);
                     lisentfornis = (Button)soundview.findViewById(R.id.lisentfornis);
                     lisentforlesson = (Button)soundview.findViewById(R.id.lisentforlesson);
                     lisentforall = (Button)soundview.findViewById(R.id.lisentforall);
                     menubutton  = (Button)soundview.findViewById(R.id.menubutton);
                     menuoptions = (LinearLayout)soundview.findViewById(R.id.menuoptions);
                     soundcontrol = (LinearLayout)soundview.findViewById(R.id.soundcontrol);
                     okbutton = (Button)soundview.findViewById(R.id.okbutton);
                     memorizerepeatbutton = (Button)soundview.findViewById(R.id.memorizerepeatbutton);
                    seekBarvoulm=(SeekBar)soundview.findViewById(R.id.seekBarvoulm);
                    seekBarvoulm2=(SeekBar)soundview.findViewById(R.id.seekBarvoulm2);
                    Spinner firshnisrNumber = (Spinner) soundview.findViewById(R.id.firshnisrNumber);
                     nisrtextview =(TextView)soundview.findViewById(R.id.nisrtextview);
                     prewnsirbutton =(Button)soundview.findViewById(R.id.prewnsirbutton);
                     nextnsirbutton = (Button)soundview.findViewById(R.id.nextnsirbutton);
                    LinearLayout mtnlinearlayout = (LinearLayout)soundview.findViewById(R.id.mtnlinearlayout);
                    LinearLayout tesheellinearlayout = (LinearLayout)soundview.findViewById(R.id.tesheellinearlayout);
                    Button mtnbutton = (Button)soundview.findViewById(R.id.mtnbutton);
                    Button teshellbutton = (Button)soundview.findViewById(R.id.teshellbutton);
                    pausetbutton = (Button)soundview.findViewById(R.id.pausetbutton);
                    playtbutton = (Button)soundview.findViewById(R.id.playtbutton);
                    List<String> listspinnerrepeat = new ArrayList<String>();
                    // Choices "1" to "20"; position p becomes repeatNuNisr = p + 1.
                    for(int i=0; i<20;i++){
                        listspinnerrepeat.add(String.valueOf(i+1));
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item,listspinnerrepeat);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    firshnisrNumber.setAdapter(dataAdapter);

                    firshnisrNumber.setSelection(0);

                    // Both seek bars set the music stream volume directly, with their maximum set
                    // to the stream's maximum, so a progress value is a volume step.
                    audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    seekBarvoulm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    seekBarvoulm2.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    seekBarvoulm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    progress, 0);
                        }
                    });
                    seekBarvoulm2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    progress, 0);
                        }
                    });


                    // Opening the options panel sets the lesson type back to 1 and stops whatever
                    // is playing, so the player never runs behind the options panel.
                    menubutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuoptions.setVisibility(View.VISIBLE);
                            soundcontrol.setVisibility(View.GONE);
                            lessontype = 1;
                            if ((player !=null && player.isPlaying())||(player !=null) ) {
                                player.stop();
                            }
                        }
                    });
                    // Returns to the controls with only the start button showing; playback does
                    // not begin until memorizerepeatbutton is pressed.
                    okbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuoptions.setVisibility(View.GONE);
                            soundcontrol.setVisibility(View.VISIBLE);
                            memorizerepeatbutton.setVisibility(View.VISIBLE);
                            playtbutton.setVisibility(View.GONE);
                            pausetbutton.setVisibility(View.GONE);
                        }
                    });
                    memorizerepeatbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts from item 0 with the lesson type chosen in the options panel.
                            lisentfor(lessontype ,0);
                            memorizerepeatbutton.setVisibility(View.GONE);
                            playtbutton.setVisibility(View.GONE);
                            pausetbutton.setVisibility(View.VISIBLE);
                        }
                    });
                    pausetbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player is paused and not released, so playtbutton can resume it
                            // from the same position.
                            if (player != null && player.isPlaying()|| (player != null)) {
                                playtbutton.setVisibility(View.VISIBLE);
                                pausetbutton.setVisibility(View.GONE);
                                player.pause();
                            }
                        }
                    });
                    playtbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (player != null) {
                                playtbutton.setVisibility(View.GONE);
                                pausetbutton.setVisibility(View.VISIBLE);
                                player.start();
                            }
                        }
                    });
                    // Turning loop on replaces the lists with a 200-slot cycle and plays from slot
                    // 0. With 3 links the slots are 0,1,2,0,1,2,… and slot 199 holds link 1 (199
                    // mod 3). Turning loop off rebuilds the plain lists from the database.
                    // SoundarrayLinks must already have been built by the teshellbutton handler or
                    // an earlier loop-off.
                    loopbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            countersoundid =0;
                            if (loopint == 0){
                                loopint = 1;
                                loopbutton.setBackgroundResource(R.drawable.loopon);
                                firstmetnlisent.setVisibility(View.GONE);
                                playbuttonmtn.setVisibility(View.GONE);
                                pausebuttonmtn.setVisibility(View.VISIBLE);
                                if ((player !=null && player.isPlaying())||(player !=null) ) {
                                    player.stop();
                                }
                                // Repeat the current list over 200 slots for looped playback
                                SoundarrayLinksloop =new String [200];
                                dataArraysmatesloop = new String [200];
                                int repno=0;
                                for( int i=0;i<200; i++){
                                    // A one-item list fills all 200 slots with that item.
                                    if(SoundarrayLinks.length > 1){
                                        SoundarrayLinksloop[i] = SoundarrayLinks[repno];
                                        dataArraysmatesloop[i]= dataArraysmates[repno];
                                        repno++;
                                        if(repno==SoundarrayLinks.length){
                                            repno=0;
                                        }
                                    }else{
                                        SoundarrayLinksloop[i] = SoundarrayLinks[0];
                                        dataArraysmatesloop[i]= dataArraysmates[0];
                                    }
                                }
                                // The cycle replaces the lists, so playsound's completion chain
                                // runs through all 200 slots before it stops.
                                SoundarrayLinks= SoundarrayLinksloop;
                                dataArraysmates= dataArraysmatesloop;
                                playsound(0);
                            }else{
                                loopint = 0;
                                loopbutton.setBackgroundResource(R.drawable.loopof);
                                firstmetnlisent.setVisibility(View.VISIBLE);
                                playbuttonmtn.setVisibility(View.GONE);
                                pausebuttonmtn.setVisibility(View.GONE);
                                if ((player !=null && player.isPlaying())||(player !=null) ) {
                                    player.stop();
                                }
                                if (Idslist.size() > 0) {
                                    SoundarrayLinks = new String[Idslist.size()];
                                    dataArraysmates = new String[Idslist.size()];
                                    for (int iii = 0; iii < Idslist.size(); iii++) {
                                        // Each getter returns a list of one-element lists, whose
                                        // toString is "[[x]]". Removing the brackets leaves "x"
                                        // for one row and "a, b" for two rows, which is then used
                                        // as one file name or caption.
                                        SoundarrayLinks[iii] = getsoundlikeformDB(Integer.valueOf(Idslist.get(iii))).toString().replace("[", "").toString().replace("]", "");
                                        dataArraysmates[iii] = getmatedataformDB(Integer.valueOf(Idslist.get(iii))).toString().replace("[", "").toString().replace("]", "");
                                    }
                                } else {
                                    // With a single ID, Idslist is empty and the lists hold one
                                    // item for id.
                                    SoundarrayLinks = new String[1];
                                    dataArraysmates = new String[1];
                                    SoundarrayLinks[0] = getsoundlikeformDB(Integer.valueOf(id)).toString().replace("[", "").toString().replace("]", "");
                                    dataArraysmates[0] = getmatedataformDB(Integer.valueOf(id)).toString().replace("[", "").toString().replace("]", "");
                                }
                            }
                        }
                    });
                    firshnisrNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            repeatNuNisr = ++position ;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // The ID part is the third "-"-separated segment of the token.
                    String[] getID = s.split("-");
                    id = getID[2];
                    Idslist = new ArrayList<String>();
                    // With several IDs only the first sets the initial caption and idnisr, and
                    // prev/next become visible. The getters are called here for their side effect
                    // on dataArraysmate, whose first row must exist for setText below.
                    if(id.contains("+")) {
                        String[] soundids = id.split("\\+");
                        getsoundlikeformDB(Integer.valueOf(soundids[0]));
                        getmatedataformDB(Integer.valueOf(soundids[0]));
                        idnisr = soundids[0];
                        prewbutton.setVisibility(View.VISIBLE);
                        nextbutton.setVisibility(View.VISIBLE);
                        matentextview.setText(Html.fromHtml(dataArraysmate.get(0).get(0).toString()));
                        for (int o = 0; o < soundids.length; o++) {
                            Idslist.add(soundids[o]);
                        }
                        countersoundid = 0;
                    }else{
                        getsoundlikeformDB(Integer.valueOf(id));
                        getmatedataformDB(Integer.valueOf(id));
                        idnisr = id;
                        prewbutton.setVisibility(View.GONE);
                        nextbutton.setVisibility(View.GONE);
                        matentextview.setText(Html.fromHtml(dataArraysmate.get(0).get(0).toString()));
                    }
                    // The second panel's caption comes from the first row joined to idnisr; this
                    // needs at least one such row.
                    getmatedatanisrbateformDB(Integer.valueOf(idnisr));
                    nisrtextview.setText(Html.fromHtml(dataArraysnisr.get(0).get(0).toString()));
                    countersoundnisr = 0;
                    // Switches to the panel driven by playsound. It turns loop off, stops playback
                    // and rebuilds SoundarrayLinks and dataArraysmates from Idslist, or from id
                    // alone, so playback starts from fresh lists.
                    teshellbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            teshellbutton.setBackgroundResource(R.drawable.teshellbuttonon);
                            mtnbutton.setBackgroundResource(R.drawable.mtnbuttonoff);
                            mtnlinearlayout.setVisibility(View.VISIBLE);
                            tesheellinearlayout.setVisibility(View.GONE);
                            playbuttonmtn.setVisibility(View.GONE);
                            pausebuttonmtn.setVisibility(View.GONE);
                            firstmetnlisent.setVisibility(View.VISIBLE);
                            loopint = 0;
                            loopbutton.setBackgroundResource(R.drawable.loopof);
                            if ((player !=null && player.isPlaying())||(player !=null) ) {
                                player.stop();
                            }
                            if (Idslist.size() > 0) {
                                SoundarrayLinks = new String[Idslist.size()];
                                dataArraysmates = new String[Idslist.size()];
                                for (int iii = 0; iii < Idslist.size(); iii++) {
                                    SoundarrayLinks[iii] = getsoundlikeformDB(Integer.valueOf(Idslist.get(iii))).toString().replace("[", "").toString().replace("]", "");
                                    dataArraysmates[iii] = getmatedataformDB(Integer.valueOf(Idslist.get(iii))).toString().replace("[", "").toString().replace("]", "");
                                }
                            } else {
                                SoundarrayLinks = new String[1];
                                dataArraysmates = new String[1];
                                SoundarrayLinks[0] = getsoundlikeformDB(Integer.valueOf(id)).toString().replace("[", "").toString().replace("]", "");
                                dataArraysmates[0] = getmatedataformDB(Integer.valueOf(id)).toString().replace("[", "").toString().replace("]", "");
                            }
                        }
                    });
                    // Switches to the panel driven by lisentfor, stops playback and leaves only
                    // the start button visible.
                    mtnbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            teshellbutton.setBackgroundResource(R.drawable.teshellbuttonoff);
                            mtnbutton.setBackgroundResource(R.drawable.mtnbuttonon);
                            mtnlinearlayout.setVisibility(View.GONE);
                            tesheellinearlayout.setVisibility(View.VISIBLE);
                            memorizerepeatbutton.setEnabled(true);
                            memorizerepeatbutton.setVisibility(View.VISIBLE);
                            playtbutton.setVisibility(View.GONE);
                            pausetbutton.setVisibility(View.GONE);
                            if ((player !=null && player.isPlaying())||(player !=null) ) {
                                player.stop();
                            }
                        }
                    });
                    nextnsirbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stepping only works for lesson types 2 and 3, whose lists have more
                            // than one row. Each step restarts lisentfor at the new row and
                            // disables next on the last row of dataArraysnisr.
                            if (lessontype != 1){
                                ++countersoundnisr;
                                lisentfor(lessontype,countersoundnisr);
                                prewnsirbutton.setAlpha(1);
                                prewnsirbutton.setEnabled(true);
                                playtbutton.setVisibility(View.GONE);
                                pausetbutton.setVisibility(View.VISIBLE);
                                if (countersoundnisr ==dataArraysnisr.size()-1){
                                    nextnsirbutton.setEnabled(false);
                                    nextnsirbutton.setAlpha(0.5f);

                                }
                            }
                        }
                    });
                    prewnsirbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (lessontype != 1){
                                --countersoundnisr;
                                lisentfor(lessontype ,countersoundnisr);
                                nextnsirbutton.setAlpha(1);
                                nextnsirbutton.setEnabled(true);
                                playtbutton.setVisibility(View.GONE);
                                pausetbutton.setVisibility(View.VISIBLE);
                                if (countersoundnisr ==0){
                                    prewnsirbutton.setEnabled(false);
                                    prewnsirbutton.setAlpha(0.5f);
                                }
                            }
                        }
                    });
                    nextbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignored in loop mode, where the index would point into the 200-slot
                            // cycle. With three IDs the index goes 0→1→2, and next is disabled at
                            // 2.
                            if(loopint == 0) {
                                ++countersoundid;
                                if(countersoundid < Idslist.size()) {
                                    matentextview.setText(Html.fromHtml(dataArraysmates[countersoundid].toString()));
                                    if ((player != null && player.isPlaying()) || (player != null)) {
                                        player.stop();
                                    }
                                    playsound(countersoundid);
                                    firstmetnlisent.setVisibility(View.GONE);
                                    playbuttonmtn.setVisibility(View.GONE);
                                    pausebuttonmtn.setVisibility(View.VISIBLE);
                                }
                                prewbutton.setAlpha(1);
                                prewbutton.setEnabled(true);
                                if (countersoundid == Idslist.size()-1) {
                                    nextbutton.setEnabled(false);
                                    nextbutton.setAlpha(0.5f);
                                }
                            }
                        }
                    });
                    prewbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mirrors next: the index goes down by one, is played if still 0 or
                            // more, and prev is disabled on reaching 0.
                            if(loopint == 0) {
                                --countersoundid;
                                if(countersoundid >= 0 ) {
                                    matentextview.setText(Html.fromHtml(dataArraysmates[countersoundid].toString()));
                                    if ((player != null && player.isPlaying()) || (player != null)) {
                                        player.stop();
                                    }
                                    playsound(countersoundid);
                                    firstmetnlisent.setVisibility(View.GONE);
                                    playbuttonmtn.setVisibility(View.GONE);
                                    pausebuttonmtn.setVisibility(View.VISIBLE);
                                }
                                nextbutton.setAlpha(1);
                                nextbutton.setEnabled(true);
                                if (countersoundid == 0) {
                                    prewbutton.setEnabled(false);
                                    prewbutton.setAlpha(0.5f);
                                }
                            }
                        }
                    });
                    lisentfornis.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 1 plays a single file, so both step buttons are disabled.
                            lessontype =1;
                            lisentfornis.setBackgroundResource(R.drawable.selectbuton);
                            lisentforlesson.setBackgroundResource(R.drawable.selectbutof);
                            lisentforall.setBackgroundResource(R.drawable.selectbutof);
                            prewnsirbutton.setEnabled(false);
                            prewnsirbutton.setAlpha(0.5f);
                            nextnsirbutton.setEnabled(false);
                            nextnsirbutton.setAlpha(0.5f);
                        }
                    });
                    lisentforlesson.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Types 2 and 3 start at row 0, so only next is enabled.
                            lessontype =2;
                            lisentfornis.setBackgroundResource(R.drawable.selectbutof);
                            lisentforlesson.setBackgroundResource(R.drawable.selectbuton);
                            lisentforall.setBackgroundResource(R.drawable.selectbutof);
                            prewnsirbutton.setEnabled(false);
                            prewnsirbutton.setAlpha(0.5f);
                            nextnsirbutton.setEnabled(true);
                            nextnsirbutton.setAlpha(1f);
                        }
                    });
                    lisentforall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lessontype =3;
                            lisentfornis.setBackgroundResource(R.drawable.selectbutof);
                            lisentforlesson.setBackgroundResource(R.drawable.selectbutof);
                            lisentforall.setBackgroundResource(R.drawable.selectbuton);
                            prewnsirbutton.setEnabled(false);
                            prewnsirbutton.setAlpha(0.5f);
                            nextnsirbutton.setEnabled(true);
                            nextnsirbutton.setAlpha(1f);
                        }
                    });

                    firstmetnlisent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstmetnlisent.setVisibility(View.GONE);
                            playbuttonmtn.setVisibility(View.GONE);
                            pausebuttonmtn.setVisibility(View.VISIBLE);
                            // Starts at item 0; playsound then runs through the rest of
                            // SoundarrayLinks on its own.
                            playsound(0);
                        }
                    });

                    playbuttonmtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstmetnlisent.setVisibility(View.GONE);
                            playbuttonmtn.setVisibility(View.GONE);
                            pausebuttonmtn.setVisibility(View.VISIBLE);
                            if ((player != null && player.isPlaying()) || (player != null)) {
                                // Resumes the paused player; nothing happens if no player exists
                                // yet.
                                player.start();
                            }
                        }
                    });
                    pausebuttonmtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstmetnlisent.setVisibility(View.GONE);
                            playbuttonmtn.setVisibility(View.VISIBLE);
                            pausebuttonmtn.setVisibility(View.GONE);
                            if ((player != null && player.isPlaying()) || (player != null)) {
                                player.pause();
                            }
                        }
                    });


                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The dialog cannot be cancelled, so closedialog is the only way out, and it
                    // releases the player before dismissing.
                    builder.setView(soundview).setCancelable(false);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    closedialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (player !=null && player.isPlaying()){
                                player.stop();}
                            if (player != null) player.release();
                            player = null;
                            alertDialog.dismiss();
                        }
                    });
				} else if (s.startsWith("MT-")) {
					// The topic ID runs from offset 6 to the next "-". The topic is replaced in
					// this fragment, and it opens on its first or last page depending on the last
					// direction moved.
					String id = s.substring(6, s.indexOf("-", 6));
					mID = Integer.parseInt(id);
					loadData();
					loadPage(false);
				} else if (s.startsWith("ML-")) {
					String id = s.substring(6, s.indexOf("-", 6));
					// Opens the target in a new activity in books view instead of replacing this
					// page.
					Intent intent = new Intent(getActivity(), ActivityNass.class);
					intent.putExtra("BOOKS_VIEW", true);
					intent.putExtra("ID", Integer.parseInt(id));
					startActivity(intent);			
				} else if (s.startsWith("AL")) {
					// Shows the law name in a dialog; an ID with no row shows nothing.
					String id = s.substring(6, s.indexOf("-", 6));
					String query = "SELECT LawName FROM ArabicLaws WHERE ID = " + id; 
					Cursor c = DBManager.get(context).query(query);
					c.moveToFirst();
					if (!c.isAfterLast()) {
						String html = "<div dir=rtl style='text-align: justify'>" + c.getString(0) + "</div>";
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(Html.fromHtml(html)).
							   setNegativeButton("رجوع", new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialogInterface, int i) {
						    		   dialogInterface.dismiss();
						    	   }
							   });
						AlertDialog dlg = builder.create();
						dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dlg.show();
						((TextView) dlg.findViewById(android.R.id.message)).setTextSize(22);
			    		((TextView) dlg.findViewById(android.R.id.message)).setTypeface(FontChanger.get(getActivity()));
			    		((Button) dlg.findViewById(android.R.id.button2)).setBackgroundResource(R.drawable.backbutton_btn);
			    		((Button) dlg.findViewById(android.R.id.button2)).setText("  ");
					}
					c.close();
				}
				return true;
			}
		};
        mWebViews[0].setWebViewClient(wvClient);
        mWebViews[1].setWebViewClient(wvClient);

        // Goes back one page, or to the previous topic when already on the first page;
        // movePrevTopicID clears mMovingForward, so loadData opens that topic on its last page.
        view.findViewById(R.id.btnPrevPage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (movePrevPage()) {
					loadPage(false);
				} else if (movePrevTopicID()) {
					loadData();
					loadPage(false);
				}
			}
		});

        // Goes forward one page, or to the next topic, which opens on its first page.
        view.findViewById(R.id.btnNextPage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (moveNextPage()) {
					loadPage(false);
				} else if (moveNextTopicID()) {
					loadData();
					loadPage(false);
				}
			}
		});

        view.findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden here because this button, unlike the editor action,
				// leaves the field focused.
				gotoAction();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdtPage.getWindowToken(), 0);
			}
		});
        
        TextView tv = new TextView(context);
        // Shown by the result list when its adapter is empty.
        tv.setText("لا توجد نتائج");
        ((ListView) view.findViewById(R.id.lstResult)).setEmptyView(tv);
        
        return view;
    }
    
    /**
     * Host activities must implement this, since onAttach throws otherwise.
     */
    public interface OnNassListener {
        public void onNassChanged(int val);
    }
    
    /**
     * Runs the indices query for a term ID and shows the pages that mention it. The template comes
     * from ActivityIndices.query_link for the term kind, and each row gives topic ID, one-based
     * page and title. With rows it fills the search lists and opens the first; with none it shows
     * a dialog and leaves the lists unchanged.
     */
    private void alamAndMostala7 (boolean isAlam,String id) {
    	int queryID;
    	if(isAlam) { queryID = ActivityIndices.aalam;}
    	else { queryID = ActivityIndices.mostala7at; }
    	// "%d" is replaced as text with the ID.
    	String query = ActivityIndices.query_link[queryID].replace("%d", id); 
    	Cursor c = DBManager.get(getActivity()).query(query);
    	if (c.moveToFirst()) {
    		mSearchTopics = new ArrayList<Integer>(c.getCount());
    		mSearchPages = new ArrayList<Integer>(c.getCount());
    		mSearchTitles = new ArrayList<String>(c.getCount());
    		while (!c.isAfterLast()) {
    			mSearchTopics.add(c.getInt(0));
    			// Converts the one-based page to the zero-based index that moveToSearchResult puts
    			// in mCurrentPage.
    			mSearchPages.add(c.getInt(1) - 1);
    			mSearchTitles.add(c.getString(2));
    			c.moveToNext();
    		}
    		displaySearchResult();
    		moveToSearchResult(0);
    	}
    	else {
    		new AlertDialog.Builder(getActivity()).setMessage("لا توجد نتائج").setPositiveButton("رجوع", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					 dialogInterface.dismiss();
				}
			}).show();
    	}
    	c.close();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	loadBookmarks();
    	String query = null;
    	String words = null;
    	int bookmark_topicID = -1;
    	int bookmark_pageID = -1;
        ArrayList<Integer> topicIDs = null;
        ArrayList<Integer> pageIDs = null;
    	ArrayList<String> pagesText = null;
    	int termId = 0;
    	int currentFehres = 0;
        Intent intent = getActivity().getIntent();
        if (intent != null) {
        	Bundle bundle = intent.getExtras();
        	if (bundle != null) {    			
        		query = bundle.getString("SEARCH"); words = bundle.getString("SEARCH_WORDS");
        		bookmark_topicID = bundle.getInt("TopicID", -1); bookmark_pageID = bundle.getInt("PageID", -1);
        		topicIDs = bundle.getIntegerArrayList("TOPICS"); pageIDs = bundle.getIntegerArrayList("PAGES"); pagesText = bundle.getStringArrayList("PAGES_TEXT");
        		termId = bundle.getInt("TermId");
        		currentFehres = bundle.getInt("CurrentFehres");
        		bundle.clear();	
        	}   		
        }
    	
        view.findViewById(R.id.imgBookmark).setVisibility((mIsBooksView || mIsMawadView) ? View.GONE :  View.VISIBLE); 
        mTermId = termId;
        mCurrentFehres = currentFehres;
        if (topicIDs != null) {
	        mSearchTopics = topicIDs; mSearchPages = pageIDs; mSearchTitles = pagesText;
	        displaySearchResult();
	        moveToSearchResult(0);
        } else if (bookmark_topicID != -1) {
        	mID = bookmark_topicID;
        	loadData();
        	// PageID in the extras is one-based, so 1 is subtracted. A value outside the topic
        	// leaves the page loadData chose.
        	moveToPage(bookmark_pageID - 1);
        	loadPage(false);
        } else if (query != null) {
            // Highlight words travel as one string joined by "-".
            if (words != null )
                mSearchWords = words.split("-");
            searchForText(query);
        } else {
        	loadData();
        	loadPage(false);
        }
    }
    
    /**
     * Rewrites the whole list. clear() drops keys from a longer earlier list, then "size" and
     * "item0".."item(n-1)" are written; [42, 57] gives size=2, item0=42, item1=57. commit() writes
     * before returning.
     */
    public void saveBookmarks() {
    	if (mBookMarks != null) {
    		SharedPreferences prefs = getActivity().getSharedPreferences("bookmarks", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.putInt("size", mBookMarks.size());
			for (int i = 0; i < mBookMarks.size(); i++)
				editor.putInt("item" + i, mBookMarks.get(i));
			editor.commit();    	
	    }
    }

    /**
     * Rebuilds the list from "size" and the "itemN" keys; a missing item key reads as -1.
     */
    public void loadBookmarks() {
    	mBookMarks = new ArrayList<Integer>();
    	SharedPreferences prefs = getActivity().getSharedPreferences("bookmarks", Activity.MODE_PRIVATE);
		int size = prefs.getInt("size", 0);
		for (int i = 0; i < size; i++) 
			mBookMarks.add(prefs.getInt("item" + i, -1));				
    }
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
        	// The cast fails at attach time for a host that does not implement the interface, and
        	// it is rethrown with a message that names the host.
        	mListener = (OnNassListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnNassListener");
        }
	}
        
    /**
     * Loads straight away only when the view exists.
     */
    public void setID(int id) {
        mID = id;
        // A host that sets the ID before the view exists leaves the loading to onViewCreated.
        if (mWebViews == null) return;
        loadData();
        loadPage(false);
    }
    
    /**
     * Searches with a raw SQL query and opens the first hit; an empty result loads nothing.
     */
    public void searchForText(String text) {
        performSearch(text);
        moveToSearchResult(0);
    }
    
    /**
     * Builds mPages for mID using the query that fits the view. Mawad view gives one page, the
     * topic name. Books view reads the book's pages, with the BookID matched as text with a
     * leading "0", so mID 5 matches '05'. The default view reads the topic's pages with their
     * serial numbers. Each page gets the Traditional Arabic font face and right-to-left justified
     * styling.
     */
    private void loadData() {
    	ArrayList<String> data = new ArrayList<String>();
    	ArrayList<Boolean> bookmarks = new ArrayList<Boolean>();
    	String query;
        if (mIsMawadView) query = "SELECT TopicName FROM Topics WHERE TopicID = " + String.valueOf(mID);
        else if (mIsBooksView) query = "SELECT PageText_FootNotesOnly FROM BookPages WHERE BookID = '0" + String.valueOf(mID) + "' ORDER BY PageID";
        else query = "SELECT PageText, SerialPageID FROM Topics_Data WHERE TopicID = " + String.valueOf(mID) + " ORDER BY PageID";
        Cursor c = DBManager.get(getActivity()).query(query);
        if (c.moveToFirst()) {
        	// Only the default view has serial numbers, and only its first row sets
        	// mFirstPageSerial.
        	if (!(mIsMawadView || mIsBooksView)) 
        		mFirstPageSerial = c.getInt(1);
        	String fontHTML = "<style>@font-face {font-family: 'Traditional Arabic'; src: url('file:///android_asset/trado.ttf');}</style>";
        	while (!c.isAfterLast()) {
        		String page = c.getString(0);  
        		data.add(fontHTML + "<div dir=rtl style='text-align: justify; font-size:16pt; font-family: Traditional Arabic;'>" + page + "</div>");
        		bookmarks.add(false);
        		c.moveToNext();
        	}
        } 
        c.close();
        if (data.size() != 0) {
	        mPages = new String[data.size()];
	        mPages = data.toArray(mPages);
        }
        // The current page is reset even when the query returned no rows, so it then points into
        // the old pages.
        if (mMovingForward) mCurrentPage = 0;
        else mCurrentPage = (mPages == null) ? 0 : mPages.length - 1;
        // In the two-pane host, the index fragment is told which topic is open so it can show that
        // topic's parent list.
        Activity parent = getActivity();
        if (parent instanceof ActivityBoth) { 
        	FragmentManager fragMgr = ((ActivityBoth) parent).getSupportFragmentManager();
        	for (Fragment frag : fragMgr.getFragments()) 
    			if (frag instanceof FragFehres) 
    				((FragFehres) frag).loadFehresParent(mID);        			
        }
    }
    
    /**
     * Runs a search query given as SQL through the cursor cache that getCursor and removeCursor
     * key by the query string. The same three columns as in alamAndMostala7 are read: topic,
     * one-based page, title.
     */
    private void performSearch(String query) {  
    	Cursor c = DBManager.get(getActivity()).getCursor(query); 
    	mSearchTopics = new ArrayList<Integer>();
    	mSearchPages = new ArrayList<Integer>();
    	mSearchTitles = new ArrayList<String>();
    	if (c.moveToFirst()) {
    		while (!c.isAfterLast()) {
    			mSearchTopics.add(c.getInt(0));
    			mSearchPages.add(c.getInt(1) - 1);
    			mSearchTitles.add(c.getString(2));
    			c.moveToNext();
    		}  	
    	}
    	c.close();
    	DBManager.get(getActivity()).removeCursor(query);
    	displaySearchResult();
    }
    
    /**
     * Fills the result list from mSearchTitles; clicking row i opens result i. It needs getView(),
     * so it can only run once the view exists.
     */
    private void displaySearchResult() {
    	if (mSearchTopics.size() > 0) {
			ListView lv = (ListView) getView().findViewById(R.id.lstResult);
			lv.setAdapter(new ResultAdapter(mSearchTitles));
    		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					moveToSearchResult(i);
					moveToSearchResult(i);
				}
			});
    		getView().findViewById(R.id.lstResult).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.txtEmpty).setVisibility(View.GONE);
    	} else {
    		getView().findViewById(R.id.lstResult).setVisibility(View.GONE);
			getView().findViewById(R.id.txtEmpty).setVisibility(View.VISIBLE);    		    		   		
    	}
    	// The result panel opens only for two or more hits; a single hit is simply opened, since
    	// moveToSearchResult(0) follows.
    	if (mSearchTopics.size() > 1) getView().findViewById(R.id.panelResult).setVisibility(View.VISIBLE);
    }

    /**
     * Stays within the loaded topic and returns false on its last page, so callers can try
     * moveNextTopicID instead.
     */
    private boolean moveNextPage() {
        boolean bSuccess = false;
        if (mPages != null) {        
        	if (mCurrentPage < mPages.length - 1) { 
        		++mCurrentPage; bSuccess = true; mMovingForward = true;
		    } 
        }
        return bSuccess;
    }
    
    private void gotoAction() {
        // Expects a whole number in the page field, and does nothing otherwise. In mawad view it
        // is taken as the topic ID itself.
        int id;
        try { id = Integer.parseInt(mEdtPage.getText().toString()); }
        catch (NumberFormatException e) { return; }
        // In mawad view the number is the topic ID. Otherwise it is a serial page: the topic
        // holding it is looked up, and the page inside it is id - mFirstPageSerial. For serial 57
        // in a topic whose first serial is 50, that gives page index 7.
        if (mIsMawadView) mID = id;
        else {
        	String query = "SELECT TopicID FROM Topics_Data WHERE SerialPageID = " + id;
	        Cursor c = DBManager.get(getActivity()).query(query);
	        // An unknown serial keeps the current topic, and moveToPage then rejects an
	        // out-of-range index.
	        if (c.moveToFirst()) mID = c.getInt(0);
	        c.close();
        }
        loadData();
        if (!mIsMawadView) moveToPage(id - mFirstPageSerial);
        loadPage(false);
    }

    /**
     * Returns false and leaves mCurrentPage as it was for null pages or an index outside
     * 0..length-1. mMovingForward is not changed.
     */
    private boolean moveToPage(int page) {
        boolean bSuccess = false;
        if ((mPages != null) && (page < mPages.length) && (page >= 0)) {
        	bSuccess = true;
            mCurrentPage = page;
        }
        return bSuccess;
    }
    
    /**
     * Stays within the loaded topic and returns false on its first page, so callers can try
     * movePrevTopicID.
     */
    private boolean movePrevPage() {
        boolean bSuccess = false;
        if (mPages != null) {
        	if (mCurrentPage > 0) {
        		--mCurrentPage; bSuccess = true; mMovingForward = false;
        	}
        }
        return bSuccess;
    }
    
    /**
     * Finds the topic that owns the serial page right after this topic's last one: a first serial
     * of 40 and 5 pages look up 45. It only sets mID and the direction; the caller must run
     * loadData and loadPage. It is limited to the default view, where serial numbers exist.
     */
    private boolean moveNextTopicID() {
    	boolean bSuccess = false;
    	if (!(mIsBooksView || mIsMawadView) && mPages != null && mFirstPageSerial != -1) {
    		String query = "SELECT TopicID FROM Topics_Data WHERE SerialPageID = " + String.valueOf(mFirstPageSerial + mPages.length);
    		Cursor c = DBManager.get(getActivity()).query(query);
    		if (c.moveToFirst()) { 
    			mID = c.getInt(0); c.close();
    			bSuccess = true; mMovingForward = true;
    		} else c.close();
    	}
    	return bSuccess;
    }
    
    /**
     * Looks up the owner of the serial page just before this topic's first one, 39 for a first
     * serial of 40, and clears mMovingForward so loadData opens that topic on its last page.
     */
    private boolean movePrevTopicID() {
    	boolean bSuccess = false;
    	if (!(mIsBooksView || mIsMawadView) && mPages != null && mFirstPageSerial != -1) {
    		String query = "SELECT TopicID FROM Topics_Data WHERE SerialPageID = " + String.valueOf(mFirstPageSerial - 1);
    		Cursor c = DBManager.get(getActivity()).query(query); 
    		if (c.moveToFirst()) {
    			mID = c.getInt(0); c.close();
    			bSuccess = true; mMovingForward = false;
    		} else c.close();
    	}
    	return bSuccess;
    }

    /**
     * Renders mPages[mCurrentPage] into the hidden WebView and flips to it. Footnotes for the
     * one-based page are appended, then search words or term links are highlighted with anchors
     * named hit1, hit2, and so on. With bHighlight the base URL ends in "#hit1", so the view
     * scrolls to the first highlight. Nothing happens while mPages is null.
     */
    private void loadPage(boolean bHighlight) {
        if (mPages != null) {        
            this.text = (mPages == null) ? "" : mPages[mCurrentPage];
            String totalPages = (mPages == null) ? "0" : String.valueOf(mPages.length);
            String currentPage = (mPages == null) ? "0" : String.valueOf(mCurrentPage + 1);
            String query;
        	// Books view reads book footnotes by BookID text with the leading "0", as loadData
        	// does; the other views read topic footnotes by TopicID.
        	if(mIsBooksView) query = "SELECT ID, FootNoteID, FootNoteText FROM BookFootNotes WHERE BookID = '0" + String.valueOf(mID) + "' AND PageID = " + currentPage; 
            else query = "SELECT ID, FootNoteID, FootNoteText FROM TopicsFootNotes WHERE TopicID = " + String.valueOf(mID) + " AND PageID = " + currentPage;
            Cursor cur = DBManager.get(getActivity()).query(query);
            ArrayList<String> footers = new ArrayList<String>();
            // In mawad view the page is a topic name with no footnotes, so the rule and notes are
            // left out and mCurrentPageFooters ends up empty.
            if (!mIsMawadView) {
                text += "<br/><hr/><br/>";
            	if(cur.moveToFirst()) {
            		while (!cur.isAfterLast()) {
            			int txtID = cur.getInt(0);
						int inPageID = cur.getInt(1);
		    			String footNoteText = cur.getString(2);
		    			String footNote = "<p dir=rtl style='text-align: justify; font-size:14pt; font-family: Traditional Arabic;'>" + "(%d) %s</p>";
		    			// Each note is shown as "(n) text" with its in-page number n, and the
		    			// dialog copy without the number is kept in footers.
		    			footNote = String.format(footNote, inPageID, footNoteText);
		    			text += footNote;
		    			footers.add("<div dir=rtl style='text-align: justify;'>" + footNoteText + "</div>");
		    			cur.moveToNext();
            		}
            	}
            }
            cur.close();
            mCurrentPageFooters = new String[footers.size()];
            mCurrentPageFooters = footers.toArray(mCurrentPageFooters);
            int hit = 0;
            if (mSearchWords != null) {
                for (String word: mSearchWords) {
                	// When the word as given does not occur, its trimmed form is used instead, so
                	// stray spaces from splitting do not stop the match.
                	if (text.contains(word) == false) { 
                		word = word.trim();
                	}
            		// Each occurrence of the word is wrapped in one anchor and span, and the
            		// anchor counter goes up once per word, not once per occurrence.
            		text = text.replace(word,"<a name=\"hit"  + (++hit) + "\"></a><span style='background-color:#CCFFCC'>"+ word +"</span>");              
                }
            } else if (mTermId != 0) {
            	String strTermId;
            	// The marker is "-ID-" when no link was clicked, or "<prefix>-id-ID-" after a
            	// click. If the first form is not on the page, "-0ID-" is tried, so ID 25 gives
            	// "-025-".
            	if(urlDef.equals("")) {
					strTermId = "-" + String.valueOf(mTermId) + "-";
				}
            	else {
					strTermId = urlDef + "-id-" + String.valueOf(mTermId) + "-";
				}
            	int[] index = new int[] {text.indexOf(strTermId),0};
            	if (index[0] == -1) strTermId = "-0" + String.valueOf(mTermId) + "-";
                	// For each marker found, the first ">" after it closes the tag. The tag is
                	// rewritten to end with name="hitN"> and the text up to the next "<" is
                	// wrapped in a highlight span. The search then continues one character after
                	// the marker, so every link with the ID is marked.
                	do {
                		index[0] = text.indexOf(strTermId, index[1]);
                		if (index[0] != -1) {
                			int start = text.indexOf(">", index[0]);
                			if (start != -1) {
		                		int end = text.indexOf("<", start);
		                		if (end != -1) {
		                			text = text.substring(0, start) + " name=\"hit" + ++hit + "\">"
		                				 + "<span style='background-color:#CCFFCC'>" + text.substring(start + 1, end) + "</span>" + text.substring(end);
		                		}
                			}
                		}
                		index[1] = index[0] + 1;
                	} while (index[0] != -1);
                	// In the ayat index the first green span also gets an anchor, so the scroll
                	// target lands on it.
                	if (mCurrentFehres == ActivityIndices.ayat) {
                		text = text.replaceFirst("<span style=\"color:green;\">", "<span style=\"color:green;\"><a name=\"hit" + ++hit + "\"></a>");
                	}                           
            }
            String baseURL = "file:///android_asset/www/" + (bHighlight ? "#hit1" : "");
            // Flips to the hidden view; showNext below brings it forward once loading has started.
            mCurrentView = 1 - mCurrentView;
            if(switchChecked) {
                mWebViews[mCurrentView].loadUrl("about:blank");
                getedatatext = "<style> html { color: #000000 !important; } </style>" + text;
                mWebViews[mCurrentView].loadDataWithBaseURL(baseURL, getedatatext, "text/html", "utf-8", null);
            }else{
                getedatatext = "<style> html { color: #FFFFFF !important; } </style>" + text;
                mWebViews[mCurrentView].loadUrl("about:blank");
                mWebViews[mCurrentView].setBackgroundColor(0xd9000000);
                mWebViews[mCurrentView].loadDataWithBaseURL(baseURL, getedatatext, "text/html", "utf-8", null);
            }
            // Kept so the light/dark switch can reload the same page with the same base URL.
            getdatafromweb = baseURL;
            getedatatext = text;
            // Moving forward slides the new page in from the left, which suits right-to-left
            // reading.
            if (mMovingForward) {
	            mViewFlipper.setInAnimation(getActivity(), R.anim.left_in);
	            mViewFlipper.setOutAnimation(getActivity(), R.anim.right_out);
            } else {
            	mViewFlipper.setInAnimation(getActivity(), R.anim.right_in);
	            mViewFlipper.setOutAnimation(getActivity(), R.anim.left_out);
            }
            // The number in the field matches what gotoAction expects: the topic ID in mawad view,
            // the one-based page in books view, and the serial page in the default view.
            String pageNumber = mIsMawadView ? String.valueOf(mID) : mIsBooksView ? String.valueOf(mCurrentPage + 1) : String.valueOf(mFirstPageSerial + mCurrentPage);
            mEdtPage.setText(pageNumber);
            mViewFlipper.showNext();
            if (mBookMarks == null) loadBookmarks();
            // Looks up the same serial key the bookmark button stores.
            boolean isBookmark = mBookMarks.indexOf(mFirstPageSerial + mCurrentPage) != -1;
            mImgBookmark.setBackgroundResource(isBookmark ? R.drawable.bookmarks5 : R.drawable.bookmarks0);
        }
    }
    
    /**
     * Loads the result's topic, then replaces the page loadData picked with the result's
     * zero-based page, and loads with highlighting so the view scrolls to hit1. The stored page is
     * not range-checked.
     */
    private void moveToSearchResult(int index) {
    	if (mSearchTopics.size() != 0) {
    		mID = mSearchTopics.get(index);
    		loadData();  
    		mCurrentPage = mSearchPages.get(index);
    		loadPage(true);
    	}
    }
    
    /**
     * One step of the breadcrumb: a topic title, which may hold HTML, and its TopicID.
     */
    private class BreadCrumb {
    	public String mTitle;
    	public int mId;
    	public BreadCrumb(String title, int id) {
    		mTitle = title; mId = id;
    	}
    }
    
    /**
     * Renders each breadcrumb title as HTML in the large index list item.
     */
    private class BreadcrumbAdapter extends ArrayAdapter<BreadCrumb> {
		public BreadcrumbAdapter(ArrayList<BreadCrumb> titles) {
    		super(getActivity(), R.layout.fehres_list_item_big, titles);
		}
    	
    	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.fehres_list_item_big, parent, false);
			}
			((TextView) convertView.findViewById(R.id.text1)).setText(Html.fromHtml(getItem(position).mTitle));
			return convertView;
		}
    	
    	@Override
		public boolean isEnabled(int position) {
			return true;
		}
    }
    
    /**
     * Renders each result title as HTML in the app's font.
     */
    private class ResultAdapter extends ArrayAdapter<String> {
    	public ResultAdapter(ArrayList<String> titles) {
			super(getActivity(), android.R.layout.simple_list_item_1, titles);				
		}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		if (convertView == null) {
    			convertView = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
    		}
    		((TextView) convertView).setTypeface(FontChanger.get(getActivity()));
    		((TextView) convertView).setText(Html.fromHtml(getItem(position)));
    		return convertView;
    	}
    }
    
    /**
     * Builds a ListView of the topic's ancestors, root side first. Topic 30 with parent 12 whose
     * parent is 1 gives [12, 30]; the ID 1 itself is not listed.
     */
    private ListView getBreadCrumb(int fehresID) {
    	ArrayList<BreadCrumb> titles = new ArrayList<BreadCrumb>();
    	int id = fehresID;
    	// Walks ParentID links up to the root and stops once the ID is 1 or lower, or has no row.
    	while (id > 1) {
    		String query = "SELECT TopicName, ParentID FROM Topics WHERE TopicID = " + String.valueOf(id);
    		Cursor c = DBManager.get(getActivity()).query(query);
    		if (c.moveToFirst()) {
    			titles.add(new BreadCrumb(c.getString(0), id));
    			id = c.getInt(1);
    		} else id = 0;
    		c.close();
    	}
    	// The walk collects from the topic upward, so reversing puts the outermost ancestor first.
    	Collections.reverse(titles);
    	ListView lv = new ListView(getActivity());
    	lv.setAdapter(new BreadcrumbAdapter(titles));
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				BreadCrumb bc = (BreadCrumb) adapterView.getItemAtPosition(pos);
		        Activity activity = getActivity();
		        // In the two-pane host the index fragment navigates in place. Otherwise the chosen
		        // ID is returned as an activity result with code NAVIGATE_ID and this activity
		        // closes.
		        if (activity instanceof ActivityBoth) {
		        	FragmentManager fragMgr = ((ActivityBoth) activity).getSupportFragmentManager();
		        	for (Fragment frag : fragMgr.getFragments()) 
	        			if (frag instanceof FragFehres) 
	        				((FragFehres) frag).loadFehres(bc.mId);
		        } else {
		        	Intent intent = new Intent();
		        	intent.putExtra("id", bc.mId);
		        	activity.setResult(ActivityFehres.NAVIGATE_ID, intent);
		        	activity.finish();
		        }
			}		
    	});
    	return lv;
    }
    
    private GestureDetector mGestureDetector;
    /**
     * A swipe counts only when it moves more than 120 px sideways at more than 150 px/s.
     */
    private static final int SWIPE_MIN_DISTANCE = 120, SWIPE_THRESHOLD_VELOCITY = 150;

	/**
	 * A swipe from right to left goes to the previous page, falling back to the previous topic. A
	 * swipe from left to right goes forward. Starting at x=500, ending at x=300 with velocityX
	 * -800 passes both limits and goes back. Returning false lets the WebView handle the touch.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE) {
				if (movePrevPage()) {
					loadPage(false);
					return true;
				} else if (movePrevTopicID()) {
					loadData();
					loadPage(false);
					return true;
				}
			} else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE) {
				if (moveNextPage()) {
					loadPage(false);
					return true;
				} else if (moveNextTopicID()) {
					loadData();
					loadPage(false);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return mGestureDetector.onTouchEvent(motionEvent);
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) { return false; }

	@Override
	public void onShowPress(MotionEvent motionEvent) { }

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) { return false; }

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) { return false; }

	@Override
	public void onLongPress(MotionEvent motionEvent) { }

    /**
     * Index of the term shown in the multi-term dialog, shared by the query loop and the next,
     * prev and search handlers. It is set back to 0 after the list is built and when the dialog is
     * dismissed.
     */
    private int count = 0;
    /**
     * With several IDs, every query in queryArray is run and each row is collected as [column 0,
     * column 1]; the dialog then pages through them with next/prev. With one ID, the single cursor
     * is read at its first row and closed at the end. Term-ALAM links show a dialog whose search
     * button opens the pages that mention the term; other terms skip the dialog and search at
     * once.
     */
    private void Aalamdialog(String query,boolean isAlam,String id,Context context,String [] queryArrey, String [] ids){
        Cursor c = null;
        final ArrayList<ArrayList<Object>> dataArrays = new ArrayList<ArrayList<Object>>();
        if(queryArrey.length > 0) {
            for (int i = 0; i < queryArrey.length; i++) {
                // The loop reads the queryArray field by count, which goes from 0 to length-1
                // alongside i, so every query runs once in order.
                Cursor cc = DBManager.get(context).query(queryArray[count]);
                cc.moveToFirst();
                if (!cc.isAfterLast()) {
                    do {
                        ArrayList<Object> dataList = new ArrayList<Object>();
                        dataList.add(cc.getString(0));
                        dataList.add(cc.getString(1));
                        dataArrays.add(dataList);
                    } while (cc.moveToNext());
                }
                cc.close();
                count++;
            }
            count = 0;
        }else {
            c = DBManager.get(context).query(query);
            c.moveToFirst();
        }
        String html;
        if(queryArrey.length > 0) {
            html = "<div dir=rtl style='text-align: justify'>" + dataArrays.get(count).get(1) + "</div>";
        }else{
            html = "<div dir=rtl style='text-align: justify'>" + c.getString(1) + "</div>";
        }
        if (isAlam) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View viewdialog_term = inflater.inflate(R.layout.dialog_term, null);
            final TextView titletext = (TextView) viewdialog_term.findViewById(R.id.titleDialog);
            final TextView totalAalamCount = (TextView)viewdialog_term.findViewById(R.id.AalamTotalcount);
            final TextView AalamCount = (TextView) viewdialog_term.findViewById(R.id.Aalamcounter);
            final TextView AalamName = (TextView)viewdialog_term.findViewById(R.id.AalamName);
            final TextView slashAlam = (TextView)viewdialog_term.findViewById(R.id.slashAlam);
            final TableRow rowAlam = (TableRow)viewdialog_term.findViewById(R.id.rowAlam);
            slashAlam.setText(Html.fromHtml("<font color=#92b919>" + slashAlam.getText() + "</font>"));
            AalamName.setText(Html.fromHtml("<font color=#92b919>" + AalamName.getText() + "</font>"));
            // The total shown is the number of IDs, which is 0 for a single-ID link.
            totalAalamCount.setText(Html.fromHtml("<font color=#92b919>" + String.valueOf(queryArrey.length) + "</font>"));
            AalamCount.setText(Html.fromHtml("<font color=#92b919>" + String.valueOf(count + 1) + "</font>"));
            if(queryArrey.length > 0) {
                titletext.setText(Html.fromHtml("<font color=#92b919 >" + dataArrays.get(count).get(0).toString() + "</font>")); }
        else{
                titletext.setText(Html.fromHtml("<font color=#92b919 >" + c.getString(0) + "</font>"));
            }
            nextrowa = (Button) viewdialog_term.findViewById(R.id.buttonnext);
            prevrowa = (Button) viewdialog_term.findViewById(R.id.buttonprev);
            builder.setCustomTitle(viewdialog_term).setMessage(Html.fromHtml(html)).setNegativeButton("رجوع", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            count = 0;
                        }
                    })
                    .setPositiveButton("بحث", new DialogInterface.OnClickListener() {
                        // Sets mTermId before searching so the result pages highlight links to
                        // this term. With several IDs the term shown at count is used.
                        public void onClick(final DialogInterface dialogInterface, int i) {
                            if(queryArrey.length > 0) {
                                String idnew = ids[count];
                                mTermId = Integer.valueOf(idnew);
                                alamAndMostala7(isAlam, idnew);
                            }else{
                                mTermId = Integer.valueOf(id);
                                alamAndMostala7(isAlam, id);
                            }
                        }
                    });
            final AlertDialog dlg = builder.create();
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlg.show();
            // The next button and counter row are made visible only when there are several terms.
            if(queryArrey.length > 0) {
                nextrowa.setVisibility(View.VISIBLE);
                rowAlam.setVisibility(View.VISIBLE);
            }
            // Shows the next collected row; with three terms count goes 0→1→2, and next is hidden
            // at 2 while prev is shown.
            nextrowa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (queryArrey.length > 0) {
                        count=count+1;
                        titletext.setText(Html.fromHtml("<font color=#92b919 >" + dataArrays.get(count).get(0).toString() + "</font>"));
                        ((TextView) dlg.findViewById(android.R.id.message)).setText(Html.fromHtml("<div dir=rtl style='text-align: justify'> " + dataArrays.get(count).get(1).toString() + " </div>"));
                        if (count == queryArrey.length -1) {
                            nextrowa.setVisibility(View.GONE);
                        }
                        prevrowa.setVisibility(View.VISIBLE);
                    }
                    AalamCount.setText(Html.fromHtml("<font color=#92b919>" + String.valueOf(count + 1) + "</font>"));
                }
            });
            // Shows the previous row, hides prev once count drops below 1, and shows next again.
            prevrowa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (queryArrey.length > 0) {
                        count = count-1;
                        titletext.setText(Html.fromHtml("<font color=#92b919>" + dataArrays.get(count).get(0).toString() + "</font>"));
                        ((TextView) dlg.findViewById(android.R.id.message)).setText(Html.fromHtml("<div dir=rtl style='text-align: justify'>" + dataArrays.get(count).get(1).toString() + "</div>"));
                        if (count < 1) {
                            prevrowa.setVisibility(View.GONE);
                        }
                        nextrowa.setVisibility(View.VISIBLE);
                    }
                    AalamCount.setText(Html.fromHtml("<font color=#92b919>" + String.valueOf(count + 1) + "</font>"));
                }
            });
            titletext.setTextSize(22);
            titletext.setTypeface(FontChanger.get(getActivity()));
            ((TextView) dlg.findViewById(android.R.id.message)).setTextSize(22);
            ((TextView) dlg.findViewById(android.R.id.message)).setTypeface(FontChanger.get(getActivity()));
            ((Button) dlg.findViewById(android.R.id.button1)).setBackgroundResource(R.drawable.searchbutton_btn);
            ((Button) dlg.findViewById(android.R.id.button2)).setBackgroundResource(R.drawable.backbutton_btn);
            ((Button) dlg.findViewById(android.R.id.button1)).setText("  ");
            ((Button) dlg.findViewById(android.R.id.button2)).setText("  ");
        } else {
            alamAndMostala7(isAlam, id);
        }
        // Only the single-ID path opens c, and it is closed after its columns were read above.
        if (c != null) c.close();
    }
    /**
     * Returns the FiristPart values of the topic's sound files, one single-element list per row,
     * and also stores them in dataArrays. Callers flatten the result into a file name by removing
     * brackets from its string form.
     */
    private ArrayList<ArrayList<String>> getsoundlikeformDB(int TopicID) {
        String query = "SELECT FiristPart FROM TopicsMatnFiles Where TopicID ="+TopicID+"";
		dataArrays = new ArrayList<ArrayList<String>>();
        Cursor c = DBManager.get(getActivity()).query(query);
        if (c.moveToFirst()) {
            do {
                ArrayList<String> dataList = new ArrayList<String>();
                dataList.add(c.getString(0));
                dataArrays.add(dataList);
            }while (c.moveToNext()) ;
        }
        c.close();
        return dataArrays;
    }
    private ArrayList<ArrayList<String>> getsoundlikeNisrformDB(int TopicID) {
        String query = "SELECT FiristPart FROM TopicsMatnFiles Where TopicID ="+TopicID+"";
        dataArrays = new ArrayList<ArrayList<String>>();
        Cursor c = DBManager.get(getActivity()).query(query);
        if (c.moveToFirst()) {
            do {
                ArrayList<String> dataList = new ArrayList<String>();
                dataList.add(c.getString(0));
                dataArrays.add(dataList);
            }while (c.moveToNext()) ;
        }
        c.close();
        return dataArrays;
    }
    /**
     * Returns the topic's name as a one-element row, and stores it in dataArraysmate, which the
     * MTSound branch reads for the first caption.
     */
    private ArrayList<ArrayList<String>> getmatedataformDB(int TopicID) {
        String query = "SELECT TopicName FROM Topics Where TopicID ="+TopicID+"";
        dataArraysmate = new ArrayList<ArrayList<String>>();
        Cursor c = DBManager.get(getActivity()).query(query);
        if (c.moveToFirst()) {
            do {
                ArrayList<String> dataList = new ArrayList<String>();
                dataList.add(c.getString(0));
                dataArraysmate.add(dataList);
            }while (c.moveToNext()) ;
        }
        c.close();
        return dataArraysmate;
    }
    /**
     * Rows of [Name, FileName, ContentType] for files joined to one topic through JoinType 33;
     * lesson type 1 plays row 0 as FileName followed by ContentType.
     */
    private ArrayList<ArrayList<String>> getmatedatanisrbateformDB(int TopicID) {
        String query = "SELECT  distinct [Terms_Topics].[Name],  [TopicsFiles].[FileName], [TopicsFiles].[ContentType]" +
                " FROM [Terms_Topics] INNER JOIN  [TopicsFiles] ON [Terms_Topics].[JoinedTopicID] = [TopicsFiles].[TopicID] " +
                " WHERE JoinType=33 AND [Terms_Topics].JoinedTopicID="+TopicID;
        dataArraysnisr = new ArrayList<ArrayList<String>>();
        Cursor c = DBManager.get(getActivity()).query(query);
        if (c.moveToFirst()) {
            do {
                ArrayList<String> dataList = new ArrayList<String>();
                dataList.add(c.getString(0));
                dataList.add(c.getString(1));
                dataList.add(c.getString(2));
                dataArraysnisr.add(dataList);
            }while (c.moveToNext()) ;
        }
        c.close();
        return dataArraysnisr;
    }
    /**
     * Same columns as above, for the join rows whose TopicID is the given topic, ordered by
     * JoinedTopicID; used for lesson type 2.
     */
    private ArrayList<ArrayList<String>> getmatedataNisrformDB(int TopicID) {
        String query = "SELECT  distinct [Terms_Topics].[Name],  [TopicsFiles].[FileName], [TopicsFiles].[ContentType]" +
                " FROM [Terms_Topics] INNER JOIN  [TopicsFiles] ON [Terms_Topics].[JoinedTopicID] = [TopicsFiles].[TopicID] " +
                " WHERE JoinType=33 AND [Terms_Topics].TopicID="+TopicID+" order by JoinedTopicID";
        dataArraysnisr = new ArrayList<ArrayList<String>>();
        Cursor c = DBManager.get(getActivity()).query(query);
        if (c.moveToFirst()) {
            do {
                ArrayList<String> dataList = new ArrayList<String>();
                dataList.add(c.getString(0));
                dataList.add(c.getString(1));
                dataList.add(c.getString(2));
                dataArraysnisr.add(dataList);
            }while (c.moveToNext()) ;
        }
        c.close();
        return dataArraysnisr;
    }

    /**
     * Every JoinType 33 row across topics, ordered by SerialPageID; used for lesson type 3.
     */
    private ArrayList<ArrayList<String>> getmatedataNisrallformDB() {
        String query = "SELECT distinct [Terms_Topics].[Name],  [TopicsFiles].[FileName], [TopicsFiles].[ContentType]" +
                " FROM [Terms_Topics] INNER JOIN  [TopicsFiles] ON [Terms_Topics].[JoinedTopicID] = [TopicsFiles].[TopicID] " +
                " WHERE JoinType=33 order by SerialPageID";
        dataArraysnisr = new ArrayList<ArrayList<String>>();
        Cursor c = DBManager.get(getActivity()).query(query);
        if (c.moveToFirst()) {
            do {
                ArrayList<String> dataList = new ArrayList<String>();
                dataList.add(c.getString(0));
                dataList.add(c.getString(1));
                dataList.add(c.getString(2));
                dataArraysnisr.add(dataList);
            }while (c.moveToNext()) ;
        }
        c.close();
        return dataArraysnisr;
    }
    /**
     * Plays joined audio for the chosen lesson type, starting at row soundcount. Type 1 replays a
     * single file repeatNuNisr times. Types 2 and 3 build a file list, repeat the whole list
     * repeatNuNisr times, and chain through it in the completion listener. Each path releases any
     * earlier player first and, on any failure, drops the player and shows the start button again.
     */
    private void lisentfor(int lessontype ,int soundcount) {
        if (lessontype == 1 ){
            getmatedatanisrbateformDB(Integer.valueOf(idnisr));
            nisrtextview.setText(Html.fromHtml(dataArraysnisr.get(0).get(0).toString()));
            prewnsirbutton.setEnabled(false);
            prewnsirbutton.setAlpha(0.5f);
            nextnsirbutton.setEnabled(false);
            nextnsirbutton.setAlpha(0.5f);
            // Copied to a local so the listener keeps the count chosen when playback started.
            int repeatNufinal = repeatNuNisr;
            try {
                if (player != null) player.release();
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The path is the folder, then FileName, then ContentType taken as stored.
                player.setDataSource(soundlink + dataArraysnisr.get(0).get(1).toString() + dataArraysnisr.get(0).get(2).toString());
                player.prepare();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // n counts plays already done. With a repeat of 3 the file restarts after
                        // the first and second plays and stops after the third.
                        if(n < repeatNufinal){
                            mp.start();
                            n++;
                        }else{
                            playtbutton.setVisibility(View.GONE);
                            pausetbutton.setVisibility(View.GONE);
                            memorizerepeatbutton.setVisibility(View.VISIBLE);
                        }
                    }
                    int n = 1;
                });
                player.start();
            } catch (Exception e) {
                // Nothing plays, so the player is dropped and the start button comes back.
                player.release();
                player = null;
                playtbutton.setVisibility(View.GONE);
                pausetbutton.setVisibility(View.GONE);
                memorizerepeatbutton.setVisibility(View.VISIBLE);
            }
        }else if(lessontype == 2) {
            getmatedataNisrformDB(mID);
            Soundsarray = new String[dataArraysnisr.size()];
            for (int p = 0; p < dataArraysnisr.size(); p++) {
                // Types 2 and 3 always use the ".mp3" suffix, whatever ContentType holds.
                Soundsarray[p] = dataArraysnisr.get(p).get(1) + ".mp3";
            }
            // The whole list is repeated, not each file: rows [a, b] with 3 repeats give [a, b, a,
            // b, a, b].
            if (repeatNuNisr > 1) {
                Soundsarrayrepeat = new String[Soundsarray.length * repeatNuNisr];
                int repno = 0;
                for (int f = 0; f < Soundsarrayrepeat.length; f++) {
                    Soundsarrayrepeat[f] = Soundsarray[repno];
                    repno++;
                    if (repno == Soundsarray.length) {
                        repno = 0;
                    }
                }
                Soundsarray = Soundsarrayrepeat;
            }
            if ((player != null && player.isPlaying()) || (player != null)) {
                player.stop();
            }
            try {
                if (player != null) player.release();
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(soundlink + Soundsarray[soundcount]);
                player.prepare();
                // Caption indices run over dataArraysnisr rows, so soundcount must be a row index;
                // the step buttons keep it below the row count.
                nisrtextview.setText(Html.fromHtml(dataArraysnisr.get(soundcount).get(0).toString()));
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // n walks the repeated Soundsarray, while captionRow follows the matching row
                    // of dataArraysnisr for the caption. captionRow is set back to 0 once it equals
                    // the row count, before that row is read, and its value is copied to
                    // countersoundnisr so the prev/next buttons continue from the item now playing.
                    int n = soundcount;
                    int captionRow = soundcount;

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (n < Soundsarray.length - 1) {
                            n++;
                            captionRow++;
                            if (captionRow == dataArraysnisr.size()) {
                                captionRow=0;
                            }
                            try {
                                mp.reset();
                                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mp.setDataSource(soundlink + Soundsarray[n]);
                                mp.prepare();
                                nisrtextview.setText(Html.fromHtml(dataArraysnisr.get(captionRow).get(0).toString()));
                            } catch (IOException e) {
                                // A file that fails to load is skipped.
                                e.printStackTrace();
                                onCompletion(mp);
                                return;
                            }
                            mp.start();
                            countersoundnisr=captionRow;
                        } else {
                            playtbutton.setVisibility(View.GONE);
                            pausetbutton.setVisibility(View.GONE);
                            memorizerepeatbutton.setVisibility(View.VISIBLE);
                            playtbutton.setBackgroundResource(R.drawable.playbuttonoff);
                        }
                    }
                });
                player.start();
            } catch (Exception e) {
                // Nothing plays, so the player is dropped and the start button comes back.
                player.release();
                player = null;
                playtbutton.setVisibility(View.GONE);
                pausetbutton.setVisibility(View.GONE);
                memorizerepeatbutton.setVisibility(View.VISIBLE);
            }
        }else {
            getmatedataNisrallformDB();
            Soundsarray = new String[dataArraysnisr.size()];
            for (int p = 0; p < dataArraysnisr.size(); p++) {
                Soundsarray[p] = dataArraysnisr.get(p).get(1) + ".mp3";
            }
            if (repeatNuNisr > 1) {
                Soundsarrayrepeat = new String[Soundsarray.length * repeatNuNisr];
                int repno = 0;
                for (int f = 0; f < Soundsarrayrepeat.length; f++) {
                    Soundsarrayrepeat[f] = Soundsarray[repno];
                    repno++;
                    if (repno == Soundsarray.length) {
                        repno = 0;
                    }
                }
                Soundsarray = Soundsarrayrepeat;
            }
            if ((player != null && player.isPlaying()) || (player != null)) {
                player.stop();
            }
            try {
                if (player != null) player.release();
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(soundlink + Soundsarray[soundcount]);
                player.prepare();
                nisrtextview.setText(Html.fromHtml(dataArraysnisr.get(soundcount).get(0).toString()));
                // Same chain as for type 2, over all joined rows.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    int n = soundcount;
                    int captionRow = soundcount;

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (n < Soundsarray.length - 1) {
                            n++;
                            captionRow++;
                            if (captionRow == dataArraysnisr.size()) {
                                captionRow=0;
                            }
                            try {
                                mp.reset();
                                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mp.setDataSource(soundlink + Soundsarray[n]);
                                mp.prepare();
                                nisrtextview.setText(Html.fromHtml(dataArraysnisr.get(captionRow).get(0).toString()));
                            } catch (IOException e) {
                                // A file that fails to load is skipped.
                                e.printStackTrace();
                                onCompletion(mp);
                                return;
                            }
                            mp.start();
                            countersoundnisr=captionRow;
                        } else {
                            playtbutton.setVisibility(View.GONE);
                            pausetbutton.setVisibility(View.GONE);
                            memorizerepeatbutton.setVisibility(View.VISIBLE);
                            // At the end of the list the step position is set to the last row.
                            countersoundnisr = dataArraysnisr.size() - 1;
                        }
                    }
                });
                player.start();
            } catch (Exception e) {
                // Nothing plays, so the player is dropped and the start button comes back.
                player.release();
                player = null;
                playtbutton.setVisibility(View.GONE);
                pausetbutton.setVisibility(View.GONE);
                memorizerepeatbutton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plays SoundarrayLinks from counter to the end, one file after another, updating the caption
     * and countersoundid as each starts. In loop mode the list has 200 slots, so playback stops
     * after slot 199. At the end, or on a failure to start, only the first-play button is shown
     * again.
     */
    private void playsound(final int counter) {
        try {
            if (player != null) player.release();
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The caption is set before prepare, so it shows even when the file then fails to
            // load.
            player.setDataSource(soundlink + SoundarrayLinks[counter].toString());
            matentextview.setText(Html.fromHtml(dataArraysmates[counter].toString()));
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                int n=counter;
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // n is the slot just finished; the next slot is loaded into the same player
                    // after reset, and countersoundid follows it so prev/next continue from there.
                    if(n <  SoundarrayLinks.length -1){
                        n++;
                        try {
                            mp.reset();
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mp.setDataSource(soundlink + SoundarrayLinks[n]);
                            mp.prepare();
                            matentextview.setText(Html.fromHtml(dataArraysmates[n].toString()));
                            countersoundid = n;

                        } catch (IOException e) {
                            // A file that fails to load is skipped.
                            e.printStackTrace();
                            onCompletion(mp);
                            return;
                        }
                        mp.start();
                    }else{
                        firstmetnlisent.setVisibility(View.VISIBLE);
                        playbuttonmtn.setVisibility(View.GONE);
                        pausebuttonmtn.setVisibility(View.GONE);
                    }
                }
            });
            player.start();
        } catch (Exception e) {
            // Nothing plays, so the player is dropped and the start button comes back.
            player.release();
            player = null;
            firstmetnlisent.setVisibility(View.VISIBLE);
            playbuttonmtn.setVisibility(View.GONE);
            pausebuttonmtn.setVisibility(View.GONE);
        }
    }
}
