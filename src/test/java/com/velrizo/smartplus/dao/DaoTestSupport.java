/*
 * Gives every DAO test an application context. Before each test it closes and clears both database
 * singletons. It also offers a helper that imports configuration lines for a user through
 * CommonDao.
 */
package com.velrizo.smartplus.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Each Robolectric test has a fresh data dir, but the DAO singletons are static and would keep
 * the first test's database file: drop them so getInstance copies ghome.db for this test.
 */
public abstract class DaoTestSupport {
	protected Context context;

	@Before
	public void freshDatabase() throws Exception {
		Field wrapper = SQLiteHelperWrapper.class.getDeclaredField("instance");
		Field client = SQLiteClientDaoHelper.class.getDeclaredField("instance");
		wrapper.setAccessible(true);
		client.setAccessible(true);
		// Closing the previous helper releases its open database before the reference is dropped.
		SQLiteOpenHelper old = (SQLiteOpenHelper) wrapper.get(null);
		if (old != null) {
			old.close();
		}
		// Both fields are cleared together, so neither singleton keeps a handle to the previous
		// test's database.
		wrapper.set(null, null);
		client.set(null, null);
		context = RuntimeEnvironment.getApplication();
	}

	/** Server configuration lines for a user, as MainActivity.downLoad imports them. */
	protected void importConfig(String user, String... lines) {
		new CommonDao(context).importConfig(lines, user);
	}
}
