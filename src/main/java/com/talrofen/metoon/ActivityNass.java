/*
 * Shows one FragNass inside nassContainer and keeps its view settings across re-creation. On first
 * launch the fragment is built from the intent extras BOOKS_VIEW, MAWAD_VIEW and ID. After
 * re-creation those three values come from the saved state instead, and they are pushed into the
 * restored fragment through its setters. Back closes the screen with a slide animation.
 */
package com.talrofen.metoon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.List;

public class ActivityNass extends AbstractActivity
				implements FragNass.OnNassListener{
	
	private boolean mBooksView = false;
	private boolean mMawadView = false;
	private int mId = 0;
    private boolean activityQues=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nass);
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle){
				mBooksView = bundle.getBoolean("BOOKS_VIEW", false);
				mMawadView = bundle.getBoolean("MAWAD_VIEW", false);
				mId = bundle.getInt("ID", 0);
                activityQues=bundle.getBoolean("activityQues",false);
			}
		}
		// Only a fresh start adds the fragment; after re-creation the fragment manager has already
		// restored FragNass, so adding again would stack a second one.
		if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
				.add(R.id.nassContainer, new FragNass(mId, mBooksView, mMawadView)).commit();
		else {
			// Saved values take priority over the intent, which may be stale after re-creation.
			mBooksView = savedInstanceState.getBoolean("BOOKS_VIEW", false);
			mMawadView = savedInstanceState.getBoolean("MAWAD_VIEW", false);
			mId = savedInstanceState.getInt("ID", 0);
			List<Fragment> frags = getSupportFragmentManager().getFragments();
			for (Fragment frag: frags)
				if (frag instanceof FragNass){
					FragNass fragNass = (FragNass) frag;
					fragNass.setID(mId);
					fragNass.setBooksView(mBooksView);
					fragNass.setMawadView(mMawadView);
				}
		}

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != outState){
			outState.putBoolean("BOOKS_VIEW", mBooksView);
			outState.putBoolean("MAWAD_VIEW", mMawadView);
			outState.putInt("ID", mId);
		}
	}

	@Override	
	public void onBackPressed() {
		finish();
		// Called right after finish so the exit uses these animations instead of the default.
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public void onNassChanged(int id) {
	}
}
