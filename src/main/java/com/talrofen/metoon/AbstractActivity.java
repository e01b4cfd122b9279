package com.talrofen.metoon;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host support fragments.
 */
public abstract class AbstractActivity extends FragmentActivity {
}
