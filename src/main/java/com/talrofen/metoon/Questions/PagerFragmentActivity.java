/*
 * Shows a topic's questions as swipeable pages. onCreate reads the topic id and the review value
 * from the launching Intent. It then builds a list with one single-element entry per question,
 * holding that question's index, sized by counting the topic's rows in the chooseques and
 * truefalseques tables. The adapter receives this list along with both values, and the pager opens
 * at the first page.
 */
package com.talrofen.metoon.Questions;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.talrofen.metoon.R;
import com.talrofen.metoon.util.DBManager;

import java.util.ArrayList;

public class PagerFragmentActivity extends FragmentActivity {

	private ViewPager mPager;
	private int topicId, reviewQues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagerfragment);

		mPager = (ViewPager) findViewById(R.id.view_pager);
		Intent in = getIntent();
		// A missing extra defaults to 0 for both values.
		topicId = in.getIntExtra("topicId", 0);
		reviewQues = in.getIntExtra("reviewQues", 0);

		FragmentManager fm = getSupportFragmentManager();
		AdapterActivity FragAdapter = new AdapterActivity(fm);
		FragAdapter.addAll(getQuesList(), topicId, reviewQues);
		mPager.setAdapter(FragAdapter);
		mPager.setCurrentItem(0);

	}

	private ArrayList<ArrayList<Object>> getQuesList() {
		ArrayList<ArrayList<Object>> QuesList = new ArrayList<ArrayList<Object>>();
		// The bound is recomputed on every pass, so both count queries run for each iteration; for
		// example, 3 choice rows and 2 true/false rows give entries 0 through 4.
		for (int i = 0; i < getlistchoosequescount(topicId) + getlisttruefalsequescount(topicId); i++) {
			ArrayList<Object> myQuesList = new ArrayList<Object>();
			myQuesList.add(i);
			QuesList.add(myQuesList);
		}

		return QuesList;
	}

	private int getlistchoosequescount(int topicid) {
		int getcountques = 0;
		String query = "SELECT * FROM chooseques"
				+ " where TopicID = " + topicid + " order by Quesid";

		Cursor c = DBManager.get(this).query(query);
		// Only the row count is needed, so the cursor is closed straight after reading it.
		getcountques = c.getCount();
		c.close();

		return getcountques;
	}

	private int getlisttruefalsequescount(int topicid) {
		int getcountques = 0;
		String query = "SELECT * FROM truefalseques"
				+ " where TopicID = " + topicid + " order by Quesid";

		Cursor c = DBManager.get(this).query(query);
		getcountques = c.getCount();
		c.close();

		return getcountques;
	}

	/**
	 * Moves the pager to the given page, animating the change when smoothScroll is true.
	 */
	public void setCurrentItem(int item, boolean smoothScroll) {
		mPager.setCurrentItem(item, smoothScroll);
	}

}
