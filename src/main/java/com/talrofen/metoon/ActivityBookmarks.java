/*
 * Lists bookmarked pages stored in the "bookmarks" SharedPreferences as a count under "size" plus
 * one serial page ID per key item0, item1 and so on. The adapter resolves each serial ID lazily
 * with a database join. It caches the topic ID, title and page ID in three maps keyed by serial
 * ID, so getView must have run for a row before a click on it can read those maps. Tapping a row
 * opens ActivityNass at that topic and page and closes this screen, and an empty list swaps in an
 * empty-state message.
 */
package com.talrofen.metoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrofen.metoon.util.DBManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityBookmarks extends AbstractActivity {

	private ListView mLstBookmarks;
	private TextView mTxtEmpty;
	private ArrayList<Integer> mSerialIDs;
	private HashMap<Integer, String> mTitles = new HashMap<Integer, String>();
	private HashMap<Integer, Integer> mFehresIDs = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> mPageIDs = new HashMap<Integer, Integer>();

	Button btnUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);


		btnUp=(Button) findViewById(R.id.btnUp);
		// Read bookmarked serial IDs from preferences
		mSerialIDs = new ArrayList<Integer>();
		SharedPreferences prefs = getSharedPreferences("bookmarks", MODE_PRIVATE);
		int size = prefs.getInt("size", 0);
		for (int i = 0; i < size; i++) {
			// A missing item key yields -1, which is still added as an entry and counted by
			// getCount.
			mSerialIDs.add(prefs.getInt("item" + i, -1));
		}

		mLstBookmarks = (ListView) findViewById(R.id.listBookmarks);
		mTxtEmpty = (TextView) findViewById(R.id.txtEmpty);
		mLstBookmarks.setAdapter(new BookmarkAdapter());
		mLstBookmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
				// The position indexes mSerialIDs directly, matching getCount. The map lookups
				// depend on getView having already filled the caches for this row.
				int serialID = mSerialIDs.get(pos);
				Intent i = new Intent(ActivityBookmarks.this, ActivityNass.class);
				i.putExtra("TopicID", mFehresIDs.get(serialID));
				i.putExtra("PageID", mPageIDs.get(serialID));
				startActivity(i);
				// Finishing removes the bookmarks screen from the back stack, so leaving the text
				// does not return here.
				finish();
			}
		});

		// Check for empty
		if (mSerialIDs.size() == 0) {
			mLstBookmarks.setVisibility(View.GONE);
			mTxtEmpty.setVisibility(View.VISIBLE);
		} else {
			mLstBookmarks.setVisibility(View.VISIBLE);
			mTxtEmpty.setVisibility(View.GONE);
		}




		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class BookmarkAdapter extends ArrayAdapter<String> {

		public BookmarkAdapter() {
			// Built with no backing list; getCount is overridden so the row count comes from
			// mSerialIDs instead.
			super(ActivityBookmarks.this, R.layout.fehres_list_item_big);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, and a new row is inflated only when none is offered.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.fehres_list_item_big, parent, false);
			}

			int serialID = mSerialIDs.get(position);
			// Each serial ID is queried at most once; later scrolling reads the cached values.
			if (!mTitles.containsKey(serialID)) {
				// The serial ID is part of the join condition, so serial 42 matches the
				// Topics_Data row with SerialPageID 42 and its topic's name. Only the first
				// returned row is read.
				String query = "SELECT Topics.TopicID, Topics.TopicName, Topics_Data.PageID FROM Topics INNER JOIN Topics_Data ON Topics.TopicID = Topics_Data.TopicID AND Topics_Data.SerialPageID = " + serialID;
				Cursor c = DBManager.get(ActivityBookmarks.this).query(query);
				c.moveToFirst();
				mFehresIDs.put(serialID, c.getInt(0));
				mTitles.put(serialID, c.getString(1));
				mPageIDs.put(serialID, c.getInt(2));
				c.close();
			}
			// Titles may contain HTML markup, so they are rendered through Html.fromHtml.
			String title = mTitles.get(serialID);
			((TextView) convertView.findViewById(R.id.text1)).setText(Html.fromHtml(title));
			return convertView;
		}

		@Override
		public int getCount() {
			return mSerialIDs.size();
		}

	}
}
