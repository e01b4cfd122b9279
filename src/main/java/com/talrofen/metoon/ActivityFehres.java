/*
 * Shows the table of contents alone. When an entry is picked, it opens ActivityNass for that entry
 * with the current view flags and waits for a result. When that screen returns a positive id, the
 * fragment reloads around that entry's parent, so the list follows where the reader ended up. The
 * books and mawad flags, the ID, activityQues and activityOsol are all saved across recreation and
 * reapplied to the restored FragFehres.
 */
package com.talrofen.metoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.List;

public class ActivityFehres extends AbstractActivity implements FragFehres.OnFehresListener {

	/**
	 * Request code that ties the startActivityForResult call in onFehresSelected to the check in
	 * onActivityResult.
	 */
	public static int NAVIGATE_ID = 1;

	private boolean mIsBooksView = false;
	private boolean mIsMawadView = false;
	int mFehresID = 0;

	private boolean activityQues=false;
	private boolean activityOsol=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fehres);

		// Read the values passed in the intent
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				mIsBooksView = bundle.getBoolean("BOOKS_VIEW", false);
				mIsMawadView = bundle.getBoolean("MAWAD_VIEW", false);
				mFehresID = bundle.getInt("ID", 0);
				activityQues=intent.getExtras().getBoolean("activityQues",false);
				activityOsol=intent.getExtras().getBoolean("activityOsol",false);
			}
		}
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fehresContainer,
					new FragFehres(mIsBooksView,activityQues,activityOsol)).commit();
		} else {
			// Recover properties
			mIsBooksView = savedInstanceState.getBoolean("BOOKS_VIEW", false);
			mIsMawadView = savedInstanceState.getBoolean("MAWAD_VIEW", false);
			mFehresID = savedInstanceState.getInt("ID", 0);
			// Saved values replace the ones read from the intent above.
			activityQues=savedInstanceState.getBoolean("activityQues",false);
			activityOsol=savedInstanceState.getBoolean("activityOsol",false);

			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (Fragment frag : fragments) {
				if (frag instanceof FragFehres) {
					FragFehres fragFehres = (FragFehres) frag;
					fragFehres.setBooksView(mIsBooksView);
					fragFehres.loadFehres(mFehresID);
					fragFehres.setQusesView(activityQues);
					fragFehres.setOsolView(activityOsol);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("BOOKS_VIEW", mIsBooksView);
			outState.putBoolean("MAWAD_VIEW", mIsMawadView);
			outState.putInt("ID", mFehresID);
			outState.putBoolean("activityQues", activityQues);
			outState.putBoolean("activityOsol", activityOsol);
		}
	}





	@Override
	public void onFehresSelected(int id) {
		Intent intent =  new Intent(ActivityFehres.this, ActivityNass.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("ID", id);
		intent.putExtra("BOOKS_VIEW", mIsBooksView);
		intent.putExtra("MAWAD_VIEW", mIsMawadView);
		// Only activityQues is forwarded to the text screen; activityOsol is not passed on.
		intent.putExtra("activityQues",activityQues);
		startActivityForResult(intent, NAVIGATE_ID);
		// Swaps the default transition, already suppressed by FLAG_ACTIVITY_NO_ANIMATION, for the
		// left_in/right_out animation pair.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	// Shows in the fehres the topic returned by the nass screen
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result, such as a back press that sets no result, skips the update, so data
		// is read only for other result codes.
		if( resultCode != Activity.RESULT_CANCELED ) {
			if (requestCode == NAVIGATE_ID) {
				int id = data.getExtras().getInt("id");
				// An id of 0 or less leaves the list unchanged; a missing "id" key also reads as
				// 0.
				if (id > 0) {
					List<Fragment> fragments = getSupportFragmentManager().getFragments();
					for (Fragment frag : fragments) {
						if (frag instanceof FragFehres) {
							((FragFehres) frag).loadFehresParent(id);
						}
					}
				}
			}
		}
	}

}
