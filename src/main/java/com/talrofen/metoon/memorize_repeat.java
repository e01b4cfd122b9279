/*
 * Shows the child topics of one topic as a numbered list and plays their sound files in sequence.
 * Each file can be repeated a chosen number of times, the whole sequence can be repeated too, and
 * there is an optional seven-second pause between files. onCreate finds the starting topic in the
 * ordered list from GetAllids, loads its children into dataArrays with getdatamatoonfromDB and
 * draws them with createlist; the next and previous buttons move counter through that list, repeat
 * these steps and then call stopsound. The start button builds the playlist from dataArrays and
 * passes index 0 to playsound, whose completion listener walks soundcount through it on one
 * MediaPlayer. The click and completion handlers share counter, soundcount, player and timer,
 * while the delayed start in newThread runs on a Timer thread.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.talrofen.metoon.util.DBManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the seek bar listener itself so the volume bar can pass its position straight to
 * AudioManager.
 */
public class memorize_repeat extends Activity implements SeekBar.OnSeekBarChangeListener {

    private LinearLayout subjectsLayout;
    private Button memorizerepeatbutton;
    private Button colsebutton;
    private Button pausetbutton;
    private Button playtbutton;
    private LinearLayout soundcontrol;
    private LinearLayout menuoptions; 
    private CheckBox periodcheckBox;
    private Button nextmaten;
    private Button prevmaten;
    private Button menubutton;
    private Button playnexmatn;
    private Button playprematn;
    private Spinner repeateforonematen, motoonrepeateNu;
    private Button okbutton;
    AudioManager audioManager;
    private SeekBar seekBarvoulm;
    private MediaPlayer player;
    private Timer timer;
    /**
     * Playlists of full file paths. soundofmotoon holds each child's file repeated back to back,
     * and soundofmotoonall is that list tiled for whole-sequence repeats; playback indexes into
     * soundofmotoonall.
     */
    private String[] soundofmotoon, soundofmotoonall;
    /**
     * Index into soundofmotoonall of the file now loaded. playsound sets it, and the completion
     * listener and the next and previous sound buttons advance it.
     */
    private int soundcount = 0; 
    /**
     * Repeat counts chosen in the two spinners, kept in 1..20 by the listeners that map spinner
     * position p to p+1.
     */
    private int repeateforonemate = 1;
    private int repeateforallmaten = 1;
    /**
     * Position of the shown topic in AllIDS. It drives the lesson number label (counter+1) and
     * which navigation buttons are enabled.
     */
    private int counter = 0;
    private int topicId;
    private int arraylenth;
    private int[] checkedmate;
    private TextView lessonNumber, titlelesson;
    private ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
    /**
     * The trailing slash lets getMatanArraySound append the stored file name with no separator.
     */
    private String soundlink = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/.NokhbaAlfekr/Sound Files/";
    private TextView matennumber;
    private TextView matendatatextview;
    private TableRow getrow;
    private View rowlayouview;
    private TableRow newrow;
    List<String> listspinnerrepeat =  new ArrayList<String>();
    /**
     * Child rows of the shown topic as [TopicID, TopicName]. Each getdatamatoonfromDB call
     * replaces it, and createlist and getMatanArraySound read it.
     */
    ArrayList<ArrayList<String>> dataArrays ;
    /**
     * Result of the last getsoundlikeformDB call, one single-column row per file name.
     */
    ArrayList<ArrayList<String>> dataArrayssound ;
    ArrayList<ArrayList<String>> arrayofids;
    /**
     * Ordered rows [TopicID, ParentID, TopicName] of the topics that next and previous step
     * through.
     */
    ArrayList<ArrayList<String>> AllIDS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memorize_repeat);

        subjectsLayout = (LinearLayout) findViewById(R.id.subjectsLayout);
        memorizerepeatbutton = (Button) findViewById(R.id.memorizerepeatbutton);
        motoonrepeateNu = (Spinner) findViewById(R.id.motoonrepeateNu);
        colsebutton = (Button) findViewById(R.id.colsebutton);
        repeateforonematen = (Spinner) findViewById(R.id.repeateforonematen);
        pausetbutton = (Button) findViewById(R.id.pausetbutton);
        playtbutton = (Button) findViewById(R.id.playtbutton);
        periodcheckBox = (CheckBox) findViewById(R.id.periodcheckBox);
        nextmaten = (Button) findViewById(R.id.nextmaten);
        prevmaten = (Button) findViewById(R.id.prevmaten);
        lessonNumber=(TextView) findViewById(R.id.lessonNumber);
        titlelesson=(TextView) findViewById(R.id.titlelesson);

        seekBarvoulm = (SeekBar)findViewById(R.id.seekBarvoulm);
        // The bar's range is set to the music stream's own volume steps, so a progress value can
        // be passed to setStreamVolume unchanged.
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        seekBarvoulm.setOnSeekBarChangeListener(this);
        seekBarvoulm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        playprematn=(Button)findViewById(R.id.playprematn);
        playnexmatn=(Button)findViewById(R.id.playnexmatn);
        menuoptions = (LinearLayout) findViewById(R.id.menuoptions);
        soundcontrol = (LinearLayout) findViewById(R.id.soundcontrol);
        menubutton = (Button) findViewById(R.id.menubutton);
        okbutton = (Button) findViewById(R.id.okbutton);

        // Defaults to 0 when the intent has no topicId. If no AllIDS row matches, counter stays 0
        // and the first topic's title and number are shown, while the children of topicId are
        // still what gets loaded.
        topicId = getIntent().getIntExtra("topicId", 0);

        //get array ids to be scan
        arrayofids =   new ArrayList<ArrayList<String>>();
        AllIDS = new ArrayList<ArrayList<String>>();
        arrayofids.addAll(getarrayofIDs(1));
        AllIDS.addAll(GetAllids());

        // Linear search for topicId among the navigable topics; the first match wins.
        for(int i=0;i<AllIDS.size();i++)
        {
            if(topicId == Integer.valueOf(AllIDS.get(i).get(0)))
            {
                counter = i ;
                break;

            }
        }

        lessonNumber.setText(String.valueOf(counter+1));
        // The title goes through Html.fromHtml so any markup in TopicName is rendered.
        titlelesson.setText(Html.fromHtml(AllIDS.get(counter).get(2).toString()));
        // Previous is disabled at the first position and next at the last, both dimmed to half
        // alpha; with a single topic both end up disabled.
        if(counter>0){
            prevmaten.setEnabled(true);
            prevmaten.setAlpha(1);
        }
        else {
            prevmaten.setEnabled(false);
            prevmaten.setAlpha(0.5f);
        }
        if(counter>=(AllIDS.size()-1))
        {
            nextmaten.setEnabled(false);
            nextmaten.setAlpha(0.5f);
        }
        else {
            nextmaten.setEnabled(true);
            nextmaten.setAlpha(1);
        }
        // colect data Matan تجميع بيانات المتون
        getdatamatoonfromDB(topicId);
        // Order matters: createlist and the start button read dataArrays, which
        // getdatamatoonfromDB fills as a side effect, not through its return value.
        createlist();
        filllistspinnerrepeat();

        nextmaten.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The counter moves before the bounds check, and the button is disabled at the
                // last position. Example with 3 topics at counter 1: a click moves to 2, loads
                // that topic's children, shows 3 and disables next.
                counter ++ ;
                if(counter<AllIDS.size()) {
                    lessonNumber.setText(String.valueOf(counter + 1));
                    getdatamatoonfromDB(Integer.valueOf(AllIDS.get(counter).get(0).toString()));
                    createlist();
                    filllistspinnerrepeat();
                    prevmaten.setEnabled(true);
                    prevmaten.setAlpha(1);
                    if(counter==AllIDS.size()-1)
                    {
                        nextmaten.setEnabled(false);
                        nextmaten.setAlpha(0.5f);
                    }
                    titlelesson.setText(Html.fromHtml(AllIDS.get(counter).get(2).toString()));
                }
                // Called after every click, so sound from the old topic stops when the list
                // changes.
                stopsound();
            }
        });

        prevmaten.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Mirror of the next handler: with counter at 1 a click moves to 0, shows 1 and
                // disables previous.
                counter -- ;
                if(counter>=0) {
                    lessonNumber.setText(String.valueOf(counter + 1));
                    getdatamatoonfromDB(Integer.valueOf(AllIDS.get(counter).get(0).toString()));
                    createlist();
                    filllistspinnerrepeat();
                    nextmaten.setEnabled(true);
                    nextmaten.setAlpha(1);
                    if(counter==0)
                    {
                        prevmaten.setEnabled(false);
                        prevmaten.setAlpha(0.5f);
                    }
                    titlelesson.setText(Html.fromHtml(AllIDS.get(counter).get(2).toString()));
                }
                stopsound();
            }
        });
        //button Listener
        memorizerepeatbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                arraylenth = 0;
                // Builds soundofmotoon from the current dataArrays, with each file repeated
                // repeateforonemate times back to back.
                getMatanArraySound(repeateforonemate);
                //check if want to repeat all Matan
                int arraycount = 0 ;
                int arraylangth = 0 ;

                // Tiles the whole list repeateforallmaten times, wrapping arraycount back to 0 at
                // the end of soundofmotoon. Example: children A and B with a per-item repeat of 2
                // give [A, A, B, B]; a whole-list repeat of 2 then gives [A, A, B, B, A, A, B, B],
                // 8 entries.
                if(repeateforallmaten>1){
                    arraylangth=soundofmotoon.length * repeateforallmaten;
                    soundofmotoonall = new String[arraylangth];
                    for(int f = 0  ; f<arraylangth; f++){
                        soundofmotoonall[f] = soundofmotoon[arraycount] ;
                        arraycount ++ ;
                        if(arraycount==soundofmotoon.length){
                            arraycount=0;
                        }
                    }
                }
                else {
                    // soundofmotoonall now refers to the same array as soundofmotoon.
                    soundofmotoonall = soundofmotoon ;
                }
                // Playback always starts from the first entry; the completion listener reaches the
                // later ones.
                playsound(0);
            }
        });

        playnexmatn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while audio is actually playing, so it does nothing while paused or
                // during the seven-second gap. At the last entry the click is ignored; otherwise
                // playsound builds a fresh player for the next index.
                if (player != null && player.isPlaying()) {
                    if (soundcount < soundofmotoonall.length - 1) {
                        player.stop();
                        soundcount++;
                        playsound(soundcount);
                    }
                }
            }
        });

        playprematn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null && player.isPlaying()) {
                    // Same rule as the next sound button; at index 0 the click is ignored.
                    if (soundcount > 0) {
                        player.stop();
                        soundcount--;
                        playsound(soundcount);
                    }
                }
            }
        });

        colsebutton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Stops sound before leaving; finish then leads to onDestroy, which releases the
                // player.
                if (player != null && player.isPlaying()) {
                    player.stop();
                }
                finish();
            }
        });

        pausetbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Pause swaps the visible control to play; MediaPlayer.pause keeps the position,
                // so play resumes from there.
                if (player !=null && player.isPlaying()){
                    player.pause();
                    playtbutton.setVisibility(View.VISIBLE);
                    playtbutton.setBackgroundResource(R.drawable.play_btn);
                    pausetbutton.setVisibility(View.GONE);
                    pausetbutton.setBackgroundResource(R.drawable.pausebuttonover);

                }
            }
        });

        playtbutton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // start is called whenever a player exists. Only the pause handler makes the play
                // button visible, so in practice this resumes a paused file.
                if (player !=null) {
                    player.start();
                    playtbutton.setVisibility(View.GONE);
                    playtbutton.setBackgroundResource(R.drawable.playbuttonover);
                    pausetbutton.setVisibility(View.VISIBLE);
                    pausetbutton.setBackgroundResource(R.drawable.pause_btn);

                }
            }
        });

        repeateforonematen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the option "1", so the count is position plus one. The new value
                // takes effect the next time the start button is pressed.
                repeateforonemate = position+1 ;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        motoonrepeateNu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping for the whole-list repeat count, which is read only when the start
                // button builds the playlist.
                repeateforallmaten = position+1 ;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The options menu and the sound controls share the space; showing one hides the
                // other until OK is pressed.
                menuoptions.setVisibility(View.VISIBLE);
                soundcontrol.setVisibility(View.GONE);
            }
        });

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuoptions.setVisibility(View.GONE);
                soundcontrol.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onBackPressed(){
        // The condition reduces to player != null, so any existing player is stopped before the
        // screen closes.
        if(player!=null && player.isPlaying() || player !=null){
            player.stop();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The delayed start and the player end with the screen.
        if (timer != null) timer.cancel();
        if (player != null) player.release();
        super.onDestroy();
    }
    //Get Array of ID's to be scan
    private ArrayList<ArrayList<String>> getarrayofIDs(int topicID)
    {
        // Returns [TopicID, TopicName] rows for the direct children of topicID in SortID order,
        // without storing them in a field.
        String query = "SELECT TopicID, TopicName FROM Topics WHERE ParentID = " +String.valueOf(topicID)+ " ORDER BY SortID";
        ArrayList<ArrayList<String>> arrayid =   new ArrayList<ArrayList<String>>();
        Cursor c = DBManager.get(this).query(query);
        if (c.moveToFirst()) {
            do {
                ArrayList<String> dataList =   new ArrayList<String>();
                dataList.add(c.getString(0)); // topic id
                dataList.add(c.getString(1)); // topic name
                arrayid.add(dataList);
            } while (c.moveToNext());
        }
        c.close();
        return arrayid;
    }

    private  ArrayList<ArrayList<String>> getdatamatoonfromDB(int topicID){
        // Same query as getarrayofIDs, but the rows also replace dataArrays. An id with no
        // children gives an empty list: the screen list is blank, the playlist has zero entries,
        // and playsound(0) falls into its catch and restores the start button.
        String query = "SELECT TopicID, TopicName FROM Topics WHERE ParentID = " +String.valueOf(topicID)+ " ORDER BY SortID";
        dataArrays =  new ArrayList<ArrayList<String>>();
        Cursor c = DBManager.get(this).query(query);
        if (c.moveToFirst()) {
            do {
                ArrayList<String> dataList =   new ArrayList<String>();
                dataList.add(c.getString(0)); // topic id
                dataList.add(c.getString(1)); // topic name
                dataArrays.add(dataList);
            } while (c.moveToNext());
        }
        c.close();
        return dataArrays;
    }

    private ArrayList<ArrayList<String>> GetAllids(){
        // Selects topics whose IsLeaf is null and that are the parent of at least one topic with
        // IsLeaf 1, ordered by SortID. IsLeaf is fetched but not copied into the rows.
        String query =  "SELECT TopicID, ParentID, TopicName, IsLeaf FROM Topics WHERE TopicID IN(SELECT ParentID FROM Topics WHERE IsLeaf is 1)\n" +
                " AND IsLeaf is null ORDER BY SortID ASC";
        ArrayList<ArrayList<String>> arrayid =   new ArrayList<ArrayList<String>>();
        Cursor c = DBManager.get(this).query(query);
        if (c.moveToFirst()) {
            do {
                ArrayList<String> dataList =  new ArrayList<String>();
                dataList.add(c.getString(0)); // topic id
                dataList.add(c.getString(1)); // parent id
                dataList.add(c.getString(2)); // topic name
                arrayid.add(dataList);
            } while (c.moveToNext());
        }
        c.close();
        return arrayid;
    }

    private void getMatanArraySound(int repeateforonemate)
    {
        //Sounds of Matan array
        int NU = 0;
        // The array size is children times the per-item repeat, e.g. 3 children at a repeat of 4
        // give 12 slots; NU is the next free slot.
        soundofmotoon = new String[dataArrays.size()*repeateforonemate];
        for(int i=0;i<dataArrays.size();i++)
        {
            // Both branches store the same entries, since the loop with a repeat of 1 would run
            // once. Each entry uses only the first FiristPart row of the child, so every child
            // needs at least one row, because get(0) is read.
            if(repeateforonemate >1){
                for(int n = 0 ; n < repeateforonemate ; n++){
                    getsoundlikeformDB(Integer.valueOf(dataArrays.get(i).get(0).toString()));
                    soundofmotoon[NU]= soundlink + dataArrayssound.get(0).get(0).toString();
                    NU++;
                }

            }
            else{
                getsoundlikeformDB(Integer.valueOf(dataArrays.get(i).get(0).toString()));
                soundofmotoon[NU]= soundlink + dataArrayssound.get(0).get(0).toString();
                NU++;
            }
        }
    }

    private ArrayList<ArrayList<String>> getsoundlikeformDB(int topicID)
    {
        // Returns the FiristPart values from TopicsMatnFiles for one topic, one row each. They are
        // also stored in dataArrayssound for the caller to read.
        String query = "SELECT FiristPart FROM TopicsMatnFiles Where TopicID = "+ topicID;
        dataArrayssound =  new ArrayList<ArrayList<String>>();
        Cursor c = DBManager.get(this).query(query);
        if (c.moveToFirst()) {
            do {
                ArrayList<String> dataList =  new ArrayList<String>();
                dataList.add(c.getString(0)); // sound file name
                dataArrayssound.add(dataList);
            } while (c.moveToNext());
        }
        c.close();
        return dataArrayssound;
    }

    private void playsound(int SoundCount){
        // Hides the start button and shows pause for the whole playlist; the completion listener
        // restores them after the last entry.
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

        // The index is stored before loading so the completion listener and the next and previous
        // sound buttons continue from this entry.
        soundcount=SoundCount;
        try{
            // A new MediaPlayer is created on every call and the old one is released. The next and
            // previous handlers stop it first.
            if (player != null) player.release();
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(soundofmotoonall[soundcount]);
            // prepare is synchronous, so a missing or unreadable file throws here and lands in the
            // catch below.
            player.prepare();

            // play the next file when one ends, or reset the controls at the end
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Loads the next entry into the same player instead of calling playsound, so
                    // the control states set at the start stay as they are. With 8 entries, the
                    // else branch runs when soundcount is 7.
                    if(soundcount < soundofmotoonall.length-1)
                    {
                        soundcount ++ ;
                        try {
                            // reset() is required before setDataSource on a player that has
                            // already played. A file that fails to load is skipped.
                            mp.reset();
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mp.setDataSource(soundofmotoonall[soundcount]);
                            mp.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Recursing advances soundcount again, so a run of unreadable files is
                            // skipped one by one until one loads or the list ends.
                            onCompletion(mp);
                            return;
                        }

                        // The box is read at each transition, so ticking or clearing it during
                        // playback affects the next gap.
                        if(periodcheckBox.isChecked())
                        {
                            newThread(mp);
                        }
                        else{
                            mp.start();
                        }
                    }
                    else{
                        // End of the playlist: the start button returns and play and pause are
                        // hidden and dimmed. The player is kept until the next playsound or
                        // onDestroy releases it.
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

        }catch(Exception ex){
            // Nothing plays, so the player is dropped and the start button comes back.
            player.release();
            player = null;
            memorizerepeatbutton.setEnabled(true);
            memorizerepeatbutton.setVisibility(View.VISIBLE);
            pausetbutton.setVisibility(View.GONE);
        }
    }

    private void createlist()
    {
        // Rebuilds the list from scratch, one row per entry of dataArrays, so it must run after
        // getdatamatoonfromDB.
        subjectsLayout.removeAllViews();
        for(int i=0;i<dataArrays.size();i++)
        {
            // row layout
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            rowlayouview = inflater.inflate(R.layout.memorize_repeat_row, null);

            newrow = new TableRow(this);
            // Ids start at 200000, apart from the small ids 0, 1, 2 and so on given to the
            // inflated row views below. The id is then used to find the row again inside
            // subjectsLayout.
            newrow.setId(200000 + i);
            int getidInt = newrow.getId();

            subjectsLayout.addView(newrow);
            getrow = (TableRow) subjectsLayout.findViewById(getidInt);

            rowlayouview.setId(i);
            matendatatextview = (TextView) rowlayouview.findViewById(R.id.matendatatextview);
            // TopicName is rendered as HTML, and the rows are numbered from 1.
            matendatatextview.setText(Html.fromHtml(dataArrays.get(i).get(1)));

            matennumber= (TextView) rowlayouview.findViewById(R.id.matennumber);
            matennumber.setText(String.valueOf(i+1));
            //add to Row
            getrow.addView(rowlayouview);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Any change, from the user or from code, sets the music stream to the bar's value; flag 0
        // shows no system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,i,0);
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // start the player after a 7 second pause
    private void newThread(final MediaPlayer mp)
    {
        // TimerTask runs on the Timer's own thread, so mp.start is called off the main thread.
        // Each call creates a new Timer, which stopsound and onDestroy cancel and which ends its
        // thread once it has run.
        timer = new Timer();
        // A single run 7000 ms later. Cancelling the Timer first, as stopsound and onDestroy do,
        // stops the delayed start.
        timer.schedule(new TimerTask(){
            public void run(){mp.start(); timer.cancel();}
        },7000);
    }

    private void filllistspinnerrepeat(){
        // repeat count options 1..20
        listspinnerrepeat.clear();
        for(int i=0;i<20;i++)
        {
            listspinnerrepeat.add(String.valueOf(i+1));
        }

        // One adapter serves both spinners, so both show the same 20 options.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
                listspinnerrepeat);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repeateforonematen.setAdapter(dataAdapter);
        motoonrepeateNu.setAdapter(dataAdapter);
        // Selecting position 0 puts both spinners back on "1" whenever a topic is loaded.
        repeateforonematen.setSelection(0);
        motoonrepeateNu.setSelection(0);
    }

    private void stopsound()
    {
        // Cancelling the timer first keeps a pending delayed start from running.
        if (timer != null) timer.cancel();
        // As in onBackPressed, the test reduces to player != null. The player is stopped, not
        // released, and play and pause are disabled, so playback starts again only through the
        // start button, which calls playsound for a new player.
        if(player!=null && player.isPlaying() || player !=null){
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
        }
    }

}
