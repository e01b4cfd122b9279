/*
 * Shows a searchable list of index entries read from the app database, and opens the text
 * positions linked to a chosen entry. setTabContent picks a SELECT from query_source by index and
 * fills mFaharesTitles and the title-to-ID map mFaharesIDs. It then installs a TermAdapter, whose
 * constructor copies the titles into mDisplayItems, the list the rows and click handlers read.
 * Typing in the search box runs the adapter's Filter, which replaces mDisplayItems with the
 * matching titles. A tap formats the query_link entry with the same index and the item's ID, and
 * sends the resulting topics and pages to ActivityNass.
 */
package com.talrofen.metoon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrofen.metoon.config.FontChanger;
import com.talrofen.metoon.util.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ActivityIndices extends AbstractActivity implements View.OnClickListener {


    /**
     * One SELECT per index, looked up by the same number as mCurrentFehres; setTabContent reads
     * only column 0 as the displayed title and column 1 as the ID. Both this array and query_link
     * hold 21 entries, so an index is valid in both.
     */
    public static String[] query_source = {
            "SELECT TermName, TermID FROM Terms WHERE TermTypeID = 7 and isUsed=1 ORDER BY Name_Sort",
            "SELECT TermName, TermID FROM Terms WHERE TermTypeID = 9 and isUsed=1 ORDER BY Name_Sort",
            "SELECT Name, ID FROM Terms_Hadeth WHERE JoinType = 1 ORDER BY Name_Sort", // hadeth
            "SELECT Name, ID FROM Terms_Hadeth WHERE JoinType = 2 and ORDER BY Name_Sort",
            "SELECT Name, ID FROM Terms_Hadeth WHERE JoinType = 3 ORDER BY Name_Sort",
            "SELECT Name, ID FROM Books_References WHERE isUsed=1 ORDER BY Name_Sort",// kotob
            "SELECT Name, ID FROM Terms_Ayat ORDER BY SoraNO, AyaNO",// ayat
            "SELECT RootName, TopicName, Name, TopicID FROM Words_Roots_Join WHERE TopicName <> '' ORDER BY RootName",
            "SELECT BookName, BookID FROM Books ORDER BY Name_Sort",
            "SELECT Name, ID FROM Places ORDER BY Name_Sort",
            "SELECT TopicName, TopicID FROM TopicsFeqh ORDER BY SortID",
            "SELECT Name, ID FROM Ejma3at ORDER BY Name_Sort",
            "SELECT Name, ID FROM JudicialPrinciples ORDER BY Name_Sort",
            "SELECT Name, ID FROM ContractualTerms ORDER BY Name_Sort",
            "SELECT Name, ID FROM Bodies_Institutions ORDER BY Name_Sort" ,
            "SELECT TopicName, TopicID FROM TopicsJudicialSystems Order by SortID",
            "SELECT Name, ID FROM Judge ORDER BY Name_Sort",
            "SELECT Name, ID FROM Claimant ORDER BY Name_Sort",
            "SELECT Name, ID FROM Respondent ORDER BY Name_Sort",
            "SELECT Name, ID FROM Witnesses ORDER BY Name_Sort",
            "SELECT Name, ID FROM Experts ORDER BY Name_Sort"};

    /**
     * Parallel to query_source: entry i runs when an item of index i is tapped, with %d replaced
     * by that item's ID. Each entry returns TopicID, PageID and TopicName in that column order,
     * which onItemClick reads by position. Entry 8 (ma3lama) quotes the ID with a leading zero,
     * e.g. ID 42 becomes JoinedTopicID = '042'.
     */
    public static String[] query_link = {
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 7 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 9 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Hadeth.TopicID, " +
                    "Terms_Hadeth.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Hadeth " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Hadeth.TopicID " +
                    "WHERE " +
                    "JoinType = 1 " +
                    "AND ID = %d " +
                    "ORDER BY Terms_Hadeth.SerialPageID", // hadeth
            "SELECT DISTINCT " +
                    "Terms_Hadeth.TopicID, " +
                    "Terms_Hadeth.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Hadeth " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Hadeth.TopicID " +
                    "WHERE " +
                    "JoinType = 2 " +
                    "AND ID = %d " +
                    "ORDER BY Terms_Hadeth.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Hadeth.TopicID, " +
                    "Terms_Hadeth.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Hadeth " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Hadeth.TopicID " +
                    "WHERE " +
                    "JoinType = 3 " +
                    "AND ID = %d " +
                    "ORDER BY Terms_Hadeth.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 5 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID", // kotob
            "SELECT DISTINCT " +
                    "Terms_Ayat.TopicID, " +
                    "Terms_Ayat.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Ayat " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Ayat.TopicID " +
                    "WHERE ID = %d " +
                    "ORDER BY Terms_Ayat.SerialPageID", // ayat
            "",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 3 " +
                    "AND JoinedTopicID = '0%d' " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 10 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 16 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 17 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 18 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 19 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 21 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 22 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 24 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 25 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 26 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 27 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID",
            "SELECT DISTINCT " +
                    "Terms_Topics.TopicID, " +
                    "Terms_Topics.PageID, " +
                    "Topics.TopicName " +
                    "FROM Terms_Topics " +
                    "INNER JOIN Topics " +
                    "ON Topics.TopicID = Terms_Topics.TopicID " +
                    "WHERE " +
                    "JoinType = 28 " +
                    "AND JoinedTopicID = %d " +
                    "ORDER BY Terms_Topics.SerialPageID"
    };

    /**
     * Read only by RootAdapter, where a title that is not a key here is drawn as a header row;
     * setTabContent clears it on every load.
     */
    HashMap<String, ArrayList<String>> mMawadWords = new HashMap<String, ArrayList<String>>();
    EditText mTxtSearch;
    Button btnUp, tab1, tab2, tab3, tab4, tab5;
    ListView mListFahares;
    TextView mTxtEmpty;
    /**
     * The titles currently on screen, in list order. The adapter constructors and each published
     * filter result replace it, and both click handlers index it by list position, so it must
     * match what the adapter is showing.
     */
    List<String> mDisplayItems;
    // title -> ID
    HashMap<String, Integer> mFaharesIDs = new HashMap<String, Integer>();
    /**
     * Every title from the last query, in query order; filters always search this full list. If
     * two rows share a title, both appear here but mFaharesIDs keeps the later row's ID, so both
     * items resolve to that ID.
     */
    ArrayList<String> mFaharesTitles = new ArrayList<String>();

    /**
     * These are indexes into query_source and query_link. The two tabs pass aalam and kotob, aalam
     * alone enables long-press definitions, and ma3lama alone makes setTabContent parse the ID
     * from text.
     */
    public static final int aalam = 0;
    public static final int mostala7at = 1;
    public static final int ahadeth_qawlia = 2;
    public static final int kotob = 5;
    public static final int ayat = 6;
    public static final int ma3lama = 8;

    /**
     * Index of the list now shown; set only by setTabContent and used to choose the query_link
     * entry on a tap.
     */
    int mCurrentFehres = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indices);
        // The soft keyboard pans the window instead of resizing it, so the list keeps its height
        // while the search box has focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        btnUp = (Button) this.findViewById(R.id.btnUp);
        tab1 = (Button) this.findViewById(R.id.tab1);
        tab2 = (Button) this.findViewById(R.id.tab2);
        // Only these two tabs get this listener; onClick handles exactly their two IDs.
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIndices.this.finish();
            }
        });

        mListFahares = (ListView) findViewById(R.id.lstIDs);
        mTxtEmpty = (TextView) findViewById(R.id.txtEmpty);
        mTxtSearch = (EditText) findViewById(R.id.txtSearch);
        // Every edit re-filters the current adapter. The cast holds because setTabContent always
        // installs a TermAdapter before it touches the search text.
        mTxtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {

                ((ArrayAdapter) mListFahares.getAdapter()).getFilter().filter(text);

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });


        // Long press shows a definition dialog, but only for the aalam index.
        mListFahares.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int pos, long id) {


                // The position refers to the filtered mDisplayItems, so the title is looked up
                // first and then mapped to its ID. Every shown title comes from mFaharesTitles,
                // which is filled together with mFaharesIDs.
                int TermId = mFaharesIDs.get(mDisplayItems.get(pos));
                String message = "";
                String title = "";
                // For other indexes nothing is shown, yet the press is still consumed by the
                // return below.
                if(mCurrentFehres==aalam) {
                    Cursor c;
                    // TermTypeID 7 matches query_source[0], so this reads the definition of the
                    // same term the list shows; the integer ID is appended as text.
                    String query = "SELECT TermDefinitions FROM Terms WHERE TermTypeID = 7 and TermID = " + String.valueOf(TermId);

                    c = DBManager.get(ActivityIndices.this).query(query);

                    // Column 0 of the first row is the definition. With no row, a fixed no-results
                    // message and an index-search title are shown instead.
                    if (c.moveToFirst()) {
                        message = c.getString(0);
                        title = mDisplayItems.get(pos);
                    } else {
                        message = "لا توجد نتائج";
                        title = "بحث الفهارس";
                    }
                    // The cursor can be closed before the dialog because the message was already
                    // copied into a String.
                    c.close();

                    AlertDialog.Builder noResultDlg = new AlertDialog.Builder(ActivityIndices.this);
                    noResultDlg.setTitle(title).setMessage(message).setPositiveButton("رجوع", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                // Returning true consumes the long press, so the item-click listener does not also
                // fire for it.
                return true;
            }
        });


        mListFahares.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // Same title-to-ID lookup as the long press; the ID fills the %d of the matching
                // query_link entry.
                int TermId = mFaharesIDs.get(mDisplayItems.get(pos));

                String query;
                Cursor c;

                // Locale.US keeps the number in ASCII digits whatever the device locale, e.g.
                // index 0 with ID 42 gives "... JoinedTopicID = 42 ...".
                query = String.format(Locale.US, query_link[mCurrentFehres], TermId);
                c = DBManager.get(ActivityIndices.this).query(query);


                // moveToFirst fails when the item has no linked topics, which leads to the dialog
                // in the else branch.
                if (c.moveToFirst()) {
                    // The toast shows the number of linked rows followed by a word meaning
                    // positions.
                    Toast.makeText(ActivityIndices.this, c.getCount() + " موضع", Toast.LENGTH_LONG).show();
                    // Three parallel lists, sized to the row count: element k of each describes
                    // the same result row.
                    ArrayList<Integer> topics = new ArrayList<Integer>(c.getCount());
                    ArrayList<Integer> pages = new ArrayList<Integer>(c.getCount());
                    ArrayList<String> pages_text = new ArrayList<String>(c.getCount());

                    while (!c.isAfterLast()) {
                        topics.add(c.getInt(0));
                        // The stored PageID is passed as one less, e.g. PageID 1 is sent as 0.
                        pages.add(c.getInt(1) - 1);
                        pages_text.add(c.getString(2));
                        c.moveToNext();
                    }


                    // The ArrayLists go in as Serializable extras under these keys; ActivityNass
                    // also gets the ID and index so it knows which entry was opened.
                    Intent nass = new Intent(ActivityIndices.this, ActivityNass.class);
                    nass.putExtra("TOPICS", topics);
                    nass.putExtra("PAGES", pages);
                    nass.putExtra("PAGES_TEXT", pages_text);
                    nass.putExtra("TermId", TermId);
                    nass.putExtra("CurrentFehres", mCurrentFehres);
                    startActivity(nass);

                } else {
                    new AlertDialog.Builder(ActivityIndices.this).setTitle("بحث الفهارس").setMessage("لا توجد نتائج").setPositiveButton("رجوع", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }

                // Closed on both branches; every value needed later has already been copied into
                // the lists.
                c.close();


            }

        });

        // Loads index 0 first. The empty-list view is toggled only in onClick, not on this first
        // load.
        setTabContent(String.valueOf(aalam));
    }

    /**
     * Takes the index as a String and parses it back; callers pass String.valueOf of one of the
     * constants. The steps run as query, clear, fill, close, new adapter, reset search, and later
     * steps depend on earlier ones.
     */
    private void setTabContent(String strType) {

        mCurrentFehres = Integer.parseInt(strType);
        String query = query_source[mCurrentFehres];
        Cursor c;
        c = DBManager.get(this).query(query);
        // All three collections are cleared before refilling, so entries from the previously shown
        // index cannot remain.
        mFaharesIDs.clear();
        mFaharesTitles.clear();
        mMawadWords.clear();

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {

                // Column 0 becomes the title and column 1 its ID.
                mFaharesTitles.add(c.getString(0));
                // For ma3lama the ID column is read as a string and parsed; Integer.parseInt
                // throws NumberFormatException on non-numeric text.
                if (mCurrentFehres == ma3lama) {
                    // this source stores its ID as text
                    mFaharesIDs.put(c.getString(0), Integer.parseInt(c.getString(1)));
                } else {

                    mFaharesIDs.put(c.getString(0), c.getInt(1));
                }
                c.moveToNext();

            }
        }

        c.close();

        // The new adapter's constructor copies the fresh titles into mDisplayItems, so the list
        // shows the full index again.
        mListFahares.setAdapter(new TermAdapter());

        // Must follow setAdapter: setText fires the TextWatcher, which reads getAdapter() and runs
        // an empty filter that publishes the full title list.
        mTxtSearch.setText("");

    }


    @Override
    public void onClick(View v) {

        // Both branches load an index, switch between list and empty view, and recolour the two
        // tab buttons.
        switch (v.getId()) {
            case R.id.tab1:
                this.setTabContent(String.valueOf(aalam));
                // Right after setTabContent the count is the full title count from the
                // constructor's copy, since filter results arrive later. An index with no rows
                // shows mTxtEmpty in place of the list.
                if (mListFahares.getCount() == 0) {
                    mListFahares.setVisibility(View.GONE);

                    mTxtEmpty.setVisibility(View.VISIBLE);
                } else {
                    mListFahares.setVisibility(View.VISIBLE);

                    mTxtEmpty.setVisibility(View.GONE);
                }


                // The chosen tab gets headercolortwo and the other goes back to headercolor.
                findViewById(R.id.tab1)
                        .setBackgroundResource(R.color.headercolortwo);
                findViewById(R.id.tab2).setBackgroundResource(
                        R.color.headercolor);
                break;


            case R.id.tab2:
                // Tab 2 shows index 5 (kotob), whose tap uses the JoinType 5 query in query_link.
                this.setTabContent(String.valueOf(kotob));
                if (mListFahares.getCount() == 0) {
                    mListFahares.setVisibility(View.GONE);

                    mTxtEmpty.setVisibility(View.VISIBLE);
                } else {
                    mListFahares.setVisibility(View.VISIBLE);

                    mTxtEmpty.setVisibility(View.GONE);
                }


                findViewById(R.id.tab1).setBackgroundResource(
                        R.color.headercolor);
                findViewById(R.id.tab2).setBackgroundResource(
                        R.color.headercolortwo);
                break;


        }

    }

    /**
     * Built with no backing array: getCount and getView read the outer mDisplayItems, so
     * ArrayAdapter's own list stays empty and the outer list is the only data source.
     */
    private class TermAdapter extends ArrayAdapter<String> {
        private android.widget.Filter mFilter;
        public TermAdapter() {
            super(ActivityIndices.this, R.layout.fehres_list_item_big);
            // A shallow copy, so filtering and clearing mFaharesTitles later do not change this
            // starting list.
            mDisplayItems = (List<String>) mFaharesTitles.clone();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as it is; only its text is reset below.
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.fehres_list_item_big,
                        parent, false);
            }
            // The search text is read from the box on every bind, so each visible row highlights
            // the current query.
            String search_text = mTxtSearch.getText().toString();
            String text = mDisplayItems.get(position);
            CharSequence txt = text;
            if (search_text.length() > 0) {
                txt = highlight(new String[]{search_text}, text);
            }
            ((TextView) row.findViewById(R.id.text1)).setText(txt);
            ((TextView) row.findViewById(R.id.text1)).setTypeface(FontChanger.get(ActivityIndices.this));

            // Rows in this screen never show the sound or Osool buttons of the shared item layout.
            row.findViewById(R.id.soundbutton).setVisibility(View.GONE);
            row.findViewById(R.id.Osoolbutton).setVisibility(View.GONE);

            return row;
        }

        @Override
        public int getCount() {
            // Treats a null list as empty.
            return mDisplayItems == null ? 0 : mDisplayItems.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public android.widget.Filter getFilter() {
            // One filter for the adapter, so each new request replaces the pending one and
            // results arrive in the order typed.
            if (mFilter == null) mFilter = new android.widget.Filter() {

                // Runs on the UI thread after performFiltering, replacing the shown list and
                // redrawing it.
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    mDisplayItems = (List<String>) results.values; // has the filtered values
                    notifyDataSetChanged(); // notifies the data with new filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) { // runs on a background thread
                    FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values

                    List<String> FilteredList = new ArrayList<String>();
                    // An empty query publishes mFaharesTitles itself rather than a copy, so
                    // mDisplayItems then refers to the full list object.
                    if (constraint == null || constraint.length() == 0) {
                        results.values = mFaharesTitles;
                        results.count = mFaharesTitles.size();
                    } else {
                        String filterString = constraint.toString();

                        for (String value : mFaharesTitles) {
                            // Case-sensitive substring match in list order, e.g. "ab" keeps "cabd"
                            // but not "AB".
                            if (value.contains(filterString)) {
                                FilteredList.add(value);
                            }
                        }

                        results.values = FilteredList;
                        results.count = FilteredList.size();
                    }
                    return results;
                }
            };
            return mFilter;
        }
    }


    /**
     * Marks each occurrence of each search string with a light green background and returns the
     * styled text. Callers pass only non-empty search text, which keeps indexOf moving forward.
     */
    private CharSequence highlight(String[] search, String originalText) {
        Spannable s = new SpannableString(originalText);

        for (int i = 0; i < search.length; i++) {

            int start = originalText.indexOf(search[i]);

            if (start < 0) {
                continue;
            }

            // The next search starts at spanEnd, so matches do not overlap: "aa" in "aaaa" marks
            // 0–2 and 2–4 and nothing in between.
            while (start >= 0) {
                int spanStart = Math.min(start, originalText.length());
                int spanEnd = Math.min(start + search[i].length(),
                        originalText.length());

                // A new span is needed for each occurrence, because setting one span object again
                // would move it rather than add a second mark.
                BackgroundColorSpan bgcs = new BackgroundColorSpan(
                        Color.rgb(204, 255, 204));

                // Exclusive on both ends, so the mark covers exactly the matched characters.
                s.setSpan(bgcs, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                start = originalText.indexOf(search[i], spanEnd);

            }

        }

        return s;
    }

    /**
     * A list in which a title that is not a key of mMawadWords is drawn as a header; its filter
     * keeps header rows while other rows must match the query.
     */
    private class RootAdapter extends ArrayAdapter<String> {
        private android.widget.Filter mFilter;
        /**
         * Holds 28 Arabic letters in alphabetical order.
         */
        private char[] mSections = new char[]{
                'أ',
                'ب',
                'ت',
                'ث',
                'ج',
                'ح',
                'خ',
                'د',
                'ذ',
                'ر',
                'ز',
                'س',
                'ش',
                'ص',
                'ض',
                'ط',
                'ظ',
                'ع',
                'غ',
                'ف',
                'ق',
                'ك',
                'ل',
                'م',
                'ن',
                'ه',
                'و',
                'ي'
        };

        /**
         * Same shallow copy of the titles as TermAdapter, so both adapters start from the full
         * list.
         */
        public RootAdapter() {
            super(ActivityIndices.this, R.layout.fehres_list_item_big2);
            mDisplayItems = (List<String>) mFaharesTitles.clone();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String text = mDisplayItems.get(position);
            boolean header = false;
            // The row type is decided per title: absent from mMawadWords means header.
            if (!mMawadWords.containsKey(text)) {
                header = true;
            }


            // A fresh row is inflated on every call instead of reusing convertView, since headers
            // and items use different layouts.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = null;
            if (header) {
                // Header rows show the plain title with no search highlight.
                row = inflater.inflate(R.layout.header_list_item_big, parent, false);
                TextView t1 = (TextView) row.findViewById(R.id.text1);
                t1.setText(text);
                t1.setTypeface(FontChanger.get(ActivityIndices.this));
            } else {

                // Only item rows get the highlight of the current search text.
                String search_text = mTxtSearch.getText().toString();
                CharSequence txt = text;
                if (search_text.length() > 0) {
                    txt = highlight(new String[]{search_text}, text);
                }

                row = inflater.inflate(R.layout.fehres_list_item_big, parent, false);
                TextView t1 = (TextView) row.findViewById(R.id.text1);
                t1.setText(txt);
                t1.setTypeface(FontChanger.get(ActivityIndices.this));
            }


            return row;
        }

        @Override
        public int getCount() {
            // Same null guard as TermAdapter.
            return mDisplayItems == null ? 0 : mDisplayItems.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public android.widget.Filter getFilter() {
            // One filter for the adapter, so each new request replaces the pending one and
            // results arrive in the order typed.
            if (mFilter == null) mFilter = new android.widget.Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Runs on the UI thread with the list built by performFiltering below.
                    mDisplayItems = (List<String>) results.values; // has the filtered values
                    notifyDataSetChanged(); // notifies the data with new filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) { // runs on a background thread
                    FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values

                    List<String> FilteredList = new ArrayList<String>();
                    // As in TermAdapter, an empty query restores the full title list itself.
                    if (constraint == null || constraint.length() == 0) {
                        results.values = mFaharesTitles;
                        results.count = mFaharesTitles.size();
                    } else {
                        String filterString = constraint.toString();

                        for (String value : mFaharesTitles) {
                            // Null titles are skipped. The ID lookup below unboxes the map value
                            // to compare it with -1.
                            if (value != null) {
                                // header rows (ID -1) always stay visible
                                if (mFaharesIDs.get(value) == -1) {
                                    FilteredList.add(value);
                                } else if (value.contains(filterString)) {
                                    FilteredList.add(value);
                                }
                            }

                        }

                        results.values = FilteredList;
                        results.count = FilteredList.size();
                    }
                    return results;
                }
            };
            return mFilter;
        }
    }


}
