/*
 * Lists a numbered range of leaf topics, plays each listed topic's sound file in order with
 * per-item and whole-list repeat counts, and scrolls to and highlights the row that is playing.
 * onCreate loads every leaf topic into dataArrays, and createlist builds one row per number from
 * startNU to endNU while setting the cat flag in Topics for exactly those topics. The start button
 * reads the sound file names of the flagged topics. fillarraysound expands them into the parallel
 * arrays Soundsfinal and tablerowhilightforall, and playsound plays one entry by index, chaining
 * on through its completion listener. soundcount is the shared index into both arrays, moved by
 * that listener and by the next and previous buttons.
 */
package com.talrofen.metoon;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.talrofen.metoon.util.DBManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class memorize_repeat_main extends Activity implements SeekBar.OnSeekBarChangeListener {
	
	private Button memorizerepeatbutton; 
	private Button colsebutton;
	private Button playtbutton;
	private Button pausetbutton;
	private int topicId;
	/**
	 * One entry per leaf topic, holding TopicID, TopicName and ParentID as strings in query order;
	 * the topic at index k is shown as number k+1.
	 */
	ArrayList<ArrayList<String>> dataArrays;  
	/**
	 * One entry per file row of a flagged topic, holding MN and FiristPart; FiristPart is the file
	 * name appended to soundlink.
	 */
	ArrayList<ArrayList<String>> dataArrayssound;
	ArrayList<ArrayList<String>> dataArraysmetoon;
	ArrayList<ArrayList<String>> dataArraysSpinner;  
    private LinearLayout subjectsLayout;
    private LinearLayout menuoptions;
    private LinearLayout soundcontrol;
    private CheckBox periodcheckBox;
    private TextView matendatatextview;
    private TextView matennumber;
    private TextView numberofrepatematen;
    private Spinner motoonrepeateNu;
    private Spinner repeateforonematen;
    private Spinner startlessonmaten;
    private Spinner endlessonmaten;
    private ScrollView scrollviewRows;
    private Button playprematn;
    private Button playnexmatn;
    private MediaPlayer player;
    private Timer timer;
    private Button menubutton;
    private Button okbutton;
    /**
     * File names after the per-item repeat; Soundsfinal is this list after the whole-list repeat
     * and is what actually plays.
     */
    private String[] soundofmotoonall;
    private String[] Soundsfinal;
    private int rowhieght = 0;
	/**
	 * Index into Soundsfinal and tablerowhilightforall of the entry now playing or loaded.
	 */
	private int soundcount = 0;
	/**
	 * startNU and endNU are the 1-based, inclusive range of topic numbers that are listed; 1 to 15
	 * until a spinner changes them.
	 */
	private int startNU = 1;
	private int endNU = 15;
	/**
	 * Both repeat counts are 1-based spinner values and are read only when the start button is
	 * pressed.
	 */
	private int repeateforonemate = 1;
	private int repeateforallmaten = 1;
	private String NuRepeatMaten;
	private View rowlayouview;
	private View rowlayouviewlesson;
	private TableRow getrow;
	private TableRow getrowlesson;
	private TableRow newrow;
	private TableRow newrowlesson;
	/**
	 * Rows built by createlist; index 0 holds the row for startNU, not for topic 1.
	 */
	private TableRow[] tablerow;
	/**
	 * Row for each entry of soundofmotoonall, at the same index; tablerowhilightforall does the
	 * same for Soundsfinal.
	 */
	private TableRow[] tablerowhilight;
	private TableRow[] tablerowhilightforall;
	private TableRow matendatalessontavlerow;
	private TableRow repeatRow;
	private SeekBar seekBarvoulm; // volume control
	AudioManager audioManager; 
	/**
	 * Folder under the public Downloads directory that file names from the database are appended
	 * to.
	 */
	private String soundlink = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
			+ "/" + ".NokhbaAlfekr/Sound Files/";
	
	 List<String> listspinner = new ArrayList<String>();
	 List<String> listspinnerrepeat = new ArrayList<String>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memorize_repeat_main);
		
		subjectsLayout = (LinearLayout) findViewById(R.id.subjectsLayout);
		memorizerepeatbutton =(Button) findViewById(R.id.memorizerepeatbutton);
		motoonrepeateNu = (Spinner) findViewById(R.id.motoonrepeateNu);
		colsebutton = (Button) findViewById(R.id.colsebutton);
		repeateforonematen = (Spinner) findViewById(R.id.repeateforonematen);
		startlessonmaten = (Spinner) findViewById(R.id.startlessonmaten);
		endlessonmaten = (Spinner) findViewById(R.id.endlessonmaten);
		pausetbutton = (Button) findViewById(R.id.pausetbutton);
		playtbutton = (Button) findViewById(R.id.playtbutton);
		periodcheckBox = (CheckBox) findViewById(R.id.periodcheckBox);
		scrollviewRows = (ScrollView) findViewById(R.id.scrollviewRows);
		seekBarvoulm = (SeekBar) findViewById(R.id.seekBarvoulm);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		seekBarvoulm.setOnSeekBarChangeListener(this);
		seekBarvoulm.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		
		playprematn = (Button)findViewById(R.id.playprematn);
		playnexmatn = (Button) findViewById(R.id.playnexmatn);
		menuoptions = (LinearLayout) findViewById(R.id.menuoptions);
		soundcontrol = (LinearLayout) findViewById(R.id.soundcontrol);
		menubutton = (Button) findViewById(R.id.menubutton);
		okbutton = (Button) findViewById(R.id.okbutton);
		
		topicId = getIntent().getIntExtra("topicId", 0);
		// dataArrays must be loaded here before createlist and filllistspinner, since both index
		// into it.
		getdatamatoonfromDB(topicId);
		createlist(startNU, endNU);
		filllistspinner();
		filllistspinnerrepeat();
		memorizerepeatbutton.setOnClickListener(

			new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The flagged topics are read again on each press, so the range currently shown is
				// the one played, with the repeat counts chosen at this moment, starting at entry
				// 0.
				getsoundlinkeformDB();
				rowhieght = 100;
				fillarraysound(repeateforonemate,repeateforallmaten);
				playsound(0);
				
			}

		});
		
	colsebutton.setOnClickListener(
			new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The player is stopped before the screen closes.
				if(player!=null&&player.isPlaying())
				{
					
					player.stop();
					
				}
				
				finish();

			}

		});
pausetbutton.setOnClickListener(
			new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Pausing applies only while sound is playing, and it swaps the pause button for
				// the play button.
				if(player!=null&&player.isPlaying())
				{
					
					player.pause();
					playtbutton.setVisibility(View.VISIBLE);
					playtbutton.setBackgroundResource(R.drawable.play_btn);
					pausetbutton.setVisibility(View.GONE);
			        pausetbutton.setBackgroundResource(R.drawable.pausebuttonover);
			        
				}

			}

		});
playtbutton.setOnClickListener(
			new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Resumes the existing player from where it paused; no new player is built.
				if(player!=null)
				{
					
					player.start();
					playtbutton.setVisibility(View.GONE);
					playtbutton.setBackgroundResource(R.drawable.playbuttonover);
					pausetbutton.setVisibility(View.VISIBLE);
			        pausetbutton.setBackgroundResource(R.drawable.pause_btn);

				}

			}

		});
playnexmatn.setOnClickListener(
		
		
		new Button.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			if(player!=null&&player.isPlaying())
			{
				
				// Moves forward only when an entry follows; with four entries and soundcount at 3
				// the press does nothing. playsound then builds a player for the new index.
				if(soundcount< Soundsfinal.length-1){
					
					player.stop();
					soundcount++;
					playsound(soundcount);
					rowhieght = rowhieght+100;
					 // getY is the row's offset inside subjectsLayout, which serves as the scroll
					 // position so the playing row comes to the top.
					 float gethieghtofrow = tablerowhilightforall[soundcount].getY();
					 scrollviewRows.scrollTo(0, Math.round(gethieghtofrow));
					  // All rows are cleared first, so only the current entry stays highlighted.
					  for(int j =0 ; j < tablerowhilightforall.length; j++)
						    {
						    	  tablerowhilightforall[j].setBackgroundResource(R.drawable.list_item_unselected);
						    }
					  
					tablerowhilightforall[soundcount].setBackgroundResource(R.drawable.list_item_selected_new);
				}
			}
		}

	});
playprematn.setOnClickListener(new Button.OnClickListener() {

	
	@Override
	public void onClick(View view) {
		
		if(player!=null&&player.isPlaying())
		{
			// Mirrors the next button, moving back only from index 1 or above.
			if(soundcount>0)
			{
				
				player.stop();
				soundcount--;
				playsound(soundcount);
				rowhieght = rowhieght+100;
				 float gethieghtofrow = tablerowhilightforall[soundcount].getY();
				 scrollviewRows.scrollTo(0, Math.round(gethieghtofrow));
				  for(int j =0 ; j < tablerowhilightforall.length; j++)
				    {
				    	  tablerowhilightforall[j].setBackgroundResource(R.drawable.list_item_unselected);
				    }
				  
				tablerowhilightforall[soundcount].setBackgroundResource(R.drawable.list_item_selected_new);
			}
		}
	}

});
startlessonmaten.setOnItemSelectedListener(

	
	new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Spinner positions are 0-based and topic numbers 1-based, so position 4 selects topic
			// 5.
			startNU = position+1;
			
			if(startNU>endNU){
				
				// Moves the end spinner forward to the start value when start passes it. Its own
				// listener then updates endNU and rebuilds the list.
				endlessonmaten.setSelection(startNU - 1);
				
			}
			createlist(startNU,endNU);
		}
	@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
		
		
});
endlessonmaten.setOnItemSelectedListener(
		
		new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				endNU = position+1;
				
				if(endNU<startNU)
				{
					// Moves the start spinner back to the end value when end falls below it. Its
					// listener then updates startNU and rebuilds the list.
					startlessonmaten.setSelection(endNU - 1);
				}
				createlist(startNU,endNU);
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				

			}
			
			
	});
repeateforonematen.setOnItemSelectedListener(
		
		new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 means each item plays once.
				repeateforonemate = position+1;
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				

			}
			
			
});
motoonrepeateNu.setOnItemSelectedListener(
		
		new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 means the whole list plays once.
				repeateforallmaten = position+1;
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				

			}
			
			
});


menubutton.setOnClickListener(

		new Button.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Shows the options, hides the sound controls and cancels any pending delayed start.
			menuoptions.setVisibility(View.VISIBLE);
			soundcontrol.setVisibility(View.GONE);
			if (timer != null) timer.cancel();
			// The condition holds whenever player is not null, so an existing player is stopped
			// and the buttons and highlights are reset whether or not it was playing.
			if(player!=null&&player.isPlaying()||player!=null){
			
			player.stop();
			memorizerepeatbutton.setVisibility(View.VISIBLE);
			playtbutton.setVisibility(View.GONE);
			pausetbutton.setVisibility(View.GONE);
			pausetbutton.setEnabled(false);
			playtbutton.setEnabled(false);
			memorizerepeatbutton.setEnabled(true);
			pausetbutton.setAlpha(0.5f);
			playtbutton.setAlpha(0.5f);
			playtbutton.setBackgroundResource(R.drawable.play_btn);
	        pausetbutton.setBackgroundResource(R.drawable.pause_btn);
	        
			  // tablerowhilightforall has been built by this point, because a player exists only
			  // after fillarraysound has run.
			  for(int j =0 ; j < tablerowhilightforall.length; j++)
			    {
			    	  tablerowhilightforall[j].setBackgroundResource(R.drawable.list_item_unselected);
			    }
			}
		}

	});
okbutton.setOnClickListener(

		new Button.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Only switches panels back; playback starts from the start button.
			menuoptions.setVisibility(View.GONE);
			soundcontrol.setVisibility(View.VISIBLE);
			
		}

	});
}
	
	@Override
	public void onBackPressed() {

			// Same as the close button: stop, then leave.
			if(player!=null&&player.isPlaying())
			{
				
				player.stop();
				
			}
		
			finish();
	    }

	@Override
	protected void onDestroy() {
		// The delayed start and the player end with the screen.
		if (timer != null) timer.cancel();
		if (player != null) player.release();
		super.onDestroy();
	}
	
	private ArrayList<ArrayList<String>> getdatamatoonfromDB(int topicID) {
    	
    	// Reads every leaf topic without using topicID; the parentid, sortid order fixes the
    	// numbering that spinners and rows use.
    	String query = "SELECT TopicID, TopicName,ParentID FROM Topics where  isLeaf = 1 order by  parentid ,sortid";
    	dataArrays  = new ArrayList<ArrayList<String>>();
		Cursor c = DBManager.get(this).query(query);
		// An empty result leaves dataArrays empty, and the range spinners then have no entries.
		if(c.moveToFirst()){
	         do{
	        	 ArrayList<String> dataList = new ArrayList<String>();
	        	 dataList.add(c.getString(0));
	        	 dataList.add(c.getString(1));
	        	 dataList.add(c.getString(2));
	        	 dataArrays.add(dataList);
	         } while(c.moveToNext());
		}
		c.close();
    	return dataArrays;
    }
	
	private ArrayList<ArrayList<String>> getsoundlinkeformDB(
			) {

		// sound files of the topics marked with cat = 1 by createlist
		String query = "SELECT  MN, FiristPart FROM Topics JOIN TopicsMatnFiles " +
				"Where Topics.cat = 1 and Topics.TopicID = TopicsMatnFiles.TopicID order by  Topics.parentid ,Topics.sortid";
		// Returns one entry for every file row of a flagged topic, ordered like dataArrays.
		// fillarraysound pairs entry i with tablerow[i], so rows and sounds line up when each
		// listed topic has exactly one file row.
		dataArrayssound = new ArrayList<ArrayList<String>>();

		Cursor c = DBManager.get(this).query(query);
		if(c.moveToFirst()){
	         do{
	        	 ArrayList<String> dataList = new ArrayList<String>();
	        	 dataList.add(c.getString(0));
	        	 dataList.add(c.getString(1));
	        	 dataArrayssound.add(dataList);
	         } while(c.moveToNext());
		}
		c.close();
    	return dataArrayssound;
		
	}
	
	private void playsound(final int SoundCount) {

		// Puts the controls in the playing state: start hidden, pause shown, play enabled but
		// hidden.
		memorizerepeatbutton.setEnabled(false);
		memorizerepeatbutton.setVisibility(View.GONE);
		playtbutton.setVisibility(View.GONE);
		playtbutton.setEnabled(true);
		pausetbutton.setVisibility(View.VISIBLE);
		pausetbutton.setEnabled(true);
		playtbutton.setAlpha(1);
		pausetbutton.setAlpha(1);
		playtbutton.setBackgroundResource(R.drawable.playbuttonover);
        pausetbutton.setBackgroundResource(R.drawable.pause_btn);
        // Stored so the completion listener and the next and previous buttons continue from this
        // index.
        soundcount = SoundCount;
		tablerow[0].setBackgroundResource(R.drawable.list_item_selected_new);
		try {

			// A new player is built on each call and the old one is released. Callers stop it
			// first.
			if (player != null) player.release();
			player = new MediaPlayer();
			// Uses the music stream, the same stream the volume bar controls.
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// Soundsfinal is empty when no topic is marked. The index error is then caught below,
			// nothing plays and the start button comes back.
			player.setDataSource(soundlink + Soundsfinal[soundcount]);
			// prepare blocks until the file is loaded; a missing file throws and lands in the
			// catch below.
			player.prepare();
			
			
			// Reuses the same player for each following entry. With three entries: after 0 comes
			// 1, after 1 comes 2, and after 2 the else branch restores the start button.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					if (soundcount < Soundsfinal.length-1) {
						soundcount++;

						try {
							// reset returns the player to its idle state, which setDataSource
							// needs.
							mp.reset();
							mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
							
							mp.setDataSource(soundlink
									+ Soundsfinal[soundcount]);
							mp.prepare();
							
							
						} catch (IOException e) {
							// A file that fails to load is skipped.
							e.printStackTrace();
							// Calling itself again moves on to the next index; if the failed file
							// was the last one, it reaches the else branch and stops.
							onCompletion(mp);
							return;
						}

						// With the box checked, each following entry starts after a 7 second
						// pause; the first entry always starts at once at the end of playsound.
						if (periodcheckBox.isChecked()) {

							newThread(mp);
						} else {
							mp.start();

						}
						
						// Scrolling and highlighting follow soundcount the same way the next
						// button does.
						rowhieght = rowhieght+100;
						 float gethieghtofrow = tablerowhilightforall[soundcount].getY();
						 scrollviewRows.scrollTo(0, Math.round(gethieghtofrow));
						  for(int j =0 ; j < tablerowhilightforall.length; j++)
						    {
						    	  tablerowhilightforall[j].setBackgroundResource(R.drawable.list_item_unselected);
						    }
						  
						tablerowhilightforall[soundcount].setBackgroundResource(R.drawable.list_item_selected_new);
					}
					else {
						
						memorizerepeatbutton.setEnabled(true);
						memorizerepeatbutton.setVisibility(View.VISIBLE);
						playtbutton.setVisibility(View.GONE);
						playtbutton.setEnabled(false);
						pausetbutton.setVisibility(View.GONE);
						pausetbutton.setEnabled(false);
						playtbutton.setAlpha(0.5f);
						pausetbutton.setAlpha(0.5f);
						playtbutton.setBackgroundResource(R.drawable.play_btn);
				        pausetbutton.setBackgroundResource(R.drawable.pause_btn);
						
					}
				}
			});
			player.start();

		} catch (Exception e) {
			// Nothing plays, so the player is dropped and the start button comes back.
			player.release();
			player = null;
			memorizerepeatbutton.setEnabled(true);
			memorizerepeatbutton.setVisibility(View.VISIBLE);
			pausetbutton.setVisibility(View.GONE);
		}
		
	}
	
	private void createlist(int start, int end)
    {
		// Clears the rows and sets cat to 0 for every topic, then sets it to 1 for each listed
		// topic. The flag therefore matches the visible range, and getsoundlinkeformDB depends on
		// it.
		subjectsLayout.removeAllViews();
		String query1 = "UPDATE Topics SET cat="
				+ 0;
		DBManager.get(this).update(query1);
		int tablerowcounter = 0;
		// Sized end+1, but only the first end-start+1 slots are filled; for the range 3 to 5,
		// slots 0 to 2 hold the rows for 3, 4 and 5.
		tablerow = new TableRow[end+1];
    for(int i =start ; i <= end; i++)
    {
    	rowlayouview = ((LayoutInflater) getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.memorize_repeat_row, null);
		
    	newrow = new TableRow(this);
		// The id i+10000 lets the row be found again within subjectsLayout on the next line.
		newrow.setId(i+10000);
		final int getidInt = newrow.getId();
		
		subjectsLayout.addView(newrow);
		getrow = (TableRow) subjectsLayout.findViewById(getidInt);
		
        rowlayouview.setId(i);
        
        tablerow[tablerowcounter] =getrow;
        tablerowcounter++;
         
        	matendatatextview = (TextView) rowlayouview
					.findViewById(R.id.matendatatextview);
        	// Numbers start at 1, so the row numbered i shows data row i-1.
        	matendatatextview.setText(Html.fromHtml(dataArrays.get(i - 1).get(1).toString()));
        	
        	matennumber = (TextView) rowlayouview
					.findViewById(R.id.matennumber);
        	matennumber.setText(String.valueOf(i));
        	
        getrow.addView(rowlayouview);
        
        // mark the listed topic so its sound file is picked up later
        String query = "UPDATE Topics SET cat="
				+ 1 + " WHERE TopicID ="
				+ Integer.valueOf(dataArrays.get(i - 1).get(0).toString());
        DBManager.get(this).update(query);
        
    }
    }
	
	private void filllistspinner() {

		
		
		// Offers values 1..size, one for each row. createlist reads dataArrays.get(i - 1) for
		// the value i.
		for (int i = 0; i < dataArrays.size(); i++) {

			listspinner.add(String.valueOf(i+1));

		}

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, listspinner);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		startlessonmaten.setAdapter(dataAdapter);
		// Both range spinners share one adapter, so they always offer the same numbers.
		endlessonmaten.setAdapter(dataAdapter);
		// The end spinner starts at endNU, the end of the list createlist built in onCreate.
		endlessonmaten.setSelection(endNU - 1);

	}
	
	private void filllistspinnerrepeat() {

		
		
		// Offers repeat counts from 1 to 20.
		for (int i = 0; i < 20; i++) {

			listspinnerrepeat.add(String.valueOf(i+1));

		}

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, listspinnerrepeat);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		repeateforonematen.setAdapter(dataAdapter);
		motoonrepeateNu.setAdapter(dataAdapter);
		// Both repeat spinners start at position 0, meaning a count of 1.
		repeateforonematen.setSelection(0);
		motoonrepeateNu.setSelection(0);

	}
	private void checkboxRepeationTime() {
		

		if(dataArraysmetoon!=null){
		for(int i =0 ; i < dataArraysmetoon.size(); i++)
	    {
			View getselectedview = subjectsLayout.getRootView().findViewById(i+1000);
			if (getselectedview != null) {
				TextView view = (TextView) getselectedview
				.findViewById(R.id.numberofrepatematen);
			}
			
			
	    }
		}
	}

	/**
	 * Builds the play list in two stages. For sounds A and B with a per-item count of 2 and a
	 * whole-list count of 3: soundofmotoonall is A A B B, and Soundsfinal is that list three times
	 * over, 12 entries in all. The row arrays are built in step with them.
	 */
	private void fillarraysound(int repeateforonemate , int repeateforallmaten){
		  int counter = 0;
		  int counterforall = 0;
		  int length = dataArrayssound.size()* repeateforonemate;
		 soundofmotoonall = new String[length];
		 tablerowhilight = new TableRow[length];
		 
		 for(int i =0 ; i<dataArrayssound.size(); i++){
			 
			 // For a count of 1 both branches give the same result; the spinner offers no value
			 // below 1.
			 if(repeateforonemate>1){
			 for(int l = 0 ; l< repeateforonemate; l++){
				 
				 soundofmotoonall[counter] = dataArrayssound.get(i).get(1).toString();
				 // Sound row i is paired with built row i.
				 tablerowhilight[counter] = tablerow[i];
				 counter++;
				 
			 }
			 }
			 else{
				 soundofmotoonall[counter] = dataArrayssound.get(i).get(1).toString();
				 tablerowhilight[counter] = tablerow[i];
				 counter++;
			 }
		}
		 
		 if (repeateforallmaten>1){
			 
			int lengthofarray = repeateforallmaten*soundofmotoonall.length;
			Soundsfinal = new String[lengthofarray];
			tablerowhilightforall = new TableRow[lengthofarray];
			
			for(int u = 0; u < lengthofarray; u++){
				
				Soundsfinal[u] = soundofmotoonall[counterforall];
				tablerowhilightforall[u] = tablerowhilight[counterforall];
				counterforall++;
				 // Wraps back to the first entry after each full pass over soundofmotoonall.
				 if (counterforall==soundofmotoonall.length){
					 
					 counterforall = 0;
				 }
			}
			 
		 }
		 else 
		 {
			 
			 // With a count of 1, both arrays are shared by reference instead of copied.
			 Soundsfinal = soundofmotoonall ;
				tablerowhilightforall = tablerowhilight;
		 }
		 
	}
	// starts the prepared player after a 7 second pause
	private void newThread(final MediaPlayer mp) {

		// The task runs on the Timer's own thread, not the UI thread. The menu and onDestroy
		// cancel the Timer, and it ends its thread once it has run.
		timer = new Timer();
		// Each call replaces the timer field, so the menu and onDestroy cancel only the newest
		// Timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Called on the Timer thread, not the UI thread.
				mp.start();
				timer.cancel();
			}
		}, 7000);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// progress runs from 0 to the music stream's maximum set in onCreate. Flag 0 shows no
		// system volume UI, and fromUser is ignored, so changes made in code also set the volume.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

	/**
	 * Required by the listener interface; no action is needed here.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	
}
