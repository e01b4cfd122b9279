/*
 * Hosts the table-of-contents fragment and the text fragment together and relays between them. A
 * selection in FragFehres is pushed to FragNass as a new ID, and a page change in FragNass makes
 * FragFehres reload the parent of the reported ID. View flags and the starting ID come from intent
 * extras. On recreation the fragment manager restores both fragments, and only FragNass gets the
 * saved flags and ID reapplied.
 */
package com.talrofen.metoon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.List;

public class ActivityBoth extends AbstractActivity implements FragFehres.OnFehresListener, FragNass.OnNassListener{

	boolean mIsBooksView = false;
	boolean mIsMawadView = false;
	int mFehresID = 0;
	FragNass mFragNass;
	FragFehres mFragFehres;

	private boolean activityQues=false;
	private boolean activityOsol=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_both);

		// Read the values passed in the intent
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				mIsBooksView = bundle.getBoolean("BOOKS_VIEW", false);
				mIsMawadView = bundle.getBoolean("MAWAD_VIEW", false);
				mFehresID = bundle.getInt("ID", 0);
				// These two flags are not saved in onSaveInstanceState; after recreation they
				// again take the intent values read here.
				activityQues=intent.getExtras().getBoolean("activityQues",false);
				activityOsol=intent.getExtras().getBoolean("activityOsol",false);
			}
		}
		// Fragments are created only on first launch; after recreation the framework has already
		// re-added them, and adding them again would duplicate them.
		if (savedInstanceState == null) {
			// Fehres fragment
			mFragFehres = new FragFehres(mIsBooksView,activityQues,activityOsol);

			// Nass fragment
			mFragNass = new FragNass(mFehresID, mIsBooksView, mIsMawadView);

			getSupportFragmentManager().beginTransaction().add(R.id.nassContainer, mFragNass).add(R.id.fehresContainer, mFragFehres).commit();

		} else {
			// Recover properties
			mIsBooksView = savedInstanceState.getBoolean("BOOKS_VIEW", false);
			mIsMawadView = savedInstanceState.getBoolean("MAWAD_VIEW", false);
			mFehresID = savedInstanceState.getInt("ID", 0);

			// mFragNass and mFragFehres stay null on this path, which is why the callbacks look
			// fragments up through the manager instead of using the fields.
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (Fragment frag : fragments) {
				if (frag instanceof FragNass) {
					FragNass fragNass = (FragNass) frag;
					fragNass.setBooksView(mIsBooksView);
					fragNass.setMawadView(mIsMawadView);
					fragNass.setID(mFehresID);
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
		}
	}

	@Override
	public void onFehresSelected(int id) {
		// Stored so the selection survives recreation through onSaveInstanceState.
		mFehresID = id;
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment frag : fragments) {
			if (frag instanceof FragNass) {
				((FragNass) frag).setID(id);
			}
		}
	}

	@Override
	public void onNassChanged(int id) {
		// The ID goes only to FragFehres through loadFehresParent; mFehresID is left as it was.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment frag : fragments) {
			if (frag instanceof FragFehres) {
				((FragFehres) frag).loadFehresParent(id);
			}
		}
	}

}
