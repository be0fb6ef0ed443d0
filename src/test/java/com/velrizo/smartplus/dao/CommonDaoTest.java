package com.velrizo.smartplus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrizo.smartplus.domain.Network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommonDaoTest {

	@Test
	public void webServerRowIsUpdatedAndReadBackFromTheCopiedDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		CommonDao dao = new CommonDao(context);
		Network nt = new Network();
		nt.setIp("home-server.example");
		nt.setPort(8098);
		dao.updateNetwork(nt, 2);
		Network read = dao.getLoginNetwork();
		assertEquals("home-server.example", read.getIp());
		assertEquals(Integer.valueOf(8098), read.getPort());
		// the file that SQLiteHelperWrapper copies is the one SQLiteOpenHelper opens
		assertEquals(context.getDatabasePath("ghome.db"), new File(SQLiteHelperWrapper.DATABASE_PATH));
		assertTrue(context.getDatabasePath("ghome.db").length() > 0);
	}
}
