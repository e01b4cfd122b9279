/*
 * Feeds a ViewPager with one QuestionFragment for each entry of a question list. The adapter uses
 * that list only for its size and gives each page its position and the topic id. Each page queries
 * the database itself: it merges the topic's chooseques and truefalseques rows, sorts them by kind
 * and then Quesid, and takes the row at its position. Tapping a choice shows whether it matched
 * the Answer column and moves the hosting PagerFragmentActivity to the next page.
 */
package com.talrofen.metoon.Questions;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrofen.metoon.R;
import com.talrofen.metoon.util.DBManager;

import java.util.ArrayList;

/**
 * One page per question of a topic: its multiple-choice questions in Quesid order, then its
 * true/false ones.
 */
public class AdapterActivity extends FragmentPagerAdapter {

	/**
	 * Only its size is read; the pages never read its entries.
	 */
	private final ArrayList<ArrayList<Object>> mQuesList = new ArrayList<ArrayList<Object>>();
	private int mTopicId;
	private int mReviewQues;

	public AdapterActivity(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Appends, so a second call adds more pages, while the topic id is overwritten.
	 */
	public void addAll(ArrayList<ArrayList<Object>> quesList, int topicId, int reviewQues) {
		mQuesList.addAll(quesList);
		mTopicId = topicId;
		mReviewQues = reviewQues;
		// Makes the pager read getCount again.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mQuesList.size();
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("topicId", mTopicId);
		QuestionFragment page = new QuestionFragment();
		page.setArguments(args);
		return page;
	}

	public static class QuestionFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.question_page, container, false);
			// Used as the OFFSET into the merged rows, so the page count must match the number of
			// rows. A position past the end gives an empty cursor.
			final int position = getArguments().getInt("position");
			// Example: a topic with two chooseques rows and one truefalseques row sorts the Kind 0
			// rows first by Quesid, so position 2 is the true/false question.
			String topicId = String.valueOf(getArguments().getInt("topicId"));
			// A true/false question offers its two answers as choices 1 and 2.
			Cursor c = DBManager.get(getActivity()).query("SELECT Question, Choice1, Choice2, Choice3, Choice4, Answer FROM"
					+ " (SELECT 0 AS Kind, Quesid, Question, Choice1, Choice2, Choice3, Choice4, Answer FROM chooseques WHERE TopicID = ?"
					+ " UNION ALL SELECT 1, Quesid, Question, 'صح', 'خطأ', NULL, NULL, Answer FROM truefalseques WHERE TopicID = ?)"
					+ " ORDER BY Kind, Quesid LIMIT 1 OFFSET ?", topicId, topicId, String.valueOf(position));
			// An empty cursor leaves the page with no question and no choices.
			if (c.moveToFirst()) {
				((TextView) view.findViewById(R.id.txtQuestion)).setText(c.getString(0));
				// Answer is a 1-based choice column number, so true/false rows compare it with 1
				// or 2.
				final int answer = c.getInt(5);
				LinearLayout choices = (LinearLayout) view.findViewById(R.id.choices);
				// Stops at the first NULL choice. A true/false row therefore makes two buttons,
				// and so does a row whose Choice3 is NULL, even when Choice4 is set.
				for (int i = 1; i <= 4 && !c.isNull(i); i++) {
					// Example: with Answer 2, only the button made for i = 2 (the second one)
					// counts as right.
					final boolean right = i == answer;
					Button choice = new Button(getActivity());
					choice.setText(c.getString(i));
					// After the toast, the tap moves the host pager to position + 1; this cast
					// requires the host to be PagerFragmentActivity.
					choice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(getActivity(), right ? "إجابة صحيحة" : "إجابة خاطئة", Toast.LENGTH_SHORT).show();
							((PagerFragmentActivity) getActivity()).setCurrentItem(position + 1, true);
						}
					});
					choices.addView(choice);
				}
			}
			// Closed whether or not a row was found.
			c.close();
			return view;
		}
	}
}
