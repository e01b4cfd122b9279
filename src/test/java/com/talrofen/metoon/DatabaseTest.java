/*
 * Gives each subclass test a freshly built sample database and drops DBManager's shared instance
 * after every test.
 */
package com.talrofen.metoon;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests that start with the sample database installed. */
@RunWith(RobolectricTestRunner.class)
public abstract class DatabaseTest {

	@Before
	public void database() throws Exception {
		Screens.installDatabase();
	}

	@After
	public void forget() throws Exception {
		Screens.forgetDatabase();
	}
}
