/*
 * Tests CommonDao's network, user, host-device, import and delete operations, plus how
 * SQLiteClientDaoHelper behaves when a query or a row mapper fails. Each test starts from a newly
 * copied database, so the seeded network rows are present and nothing carries over between tests.
 * The import tests check that importConfig replaces only the named user's rows and keeps the
 * stored rows when any line fails.
 */
package com.velrizo.smartplus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.velrizo.smartplus.domain.Floor;
import com.velrizo.smartplus.domain.Network;
import com.velrizo.smartplus.domain.User;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDaoTest extends DaoTestSupport {

	@Test
	public void webServerRowIsUpdatedAndReadBackFromTheCopiedDatabase() {
		CommonDao dao = new CommonDao(context);
		Network nt = new Network();
		nt.setIp("home-server.example");
		nt.setPort(8098);
		// updateNetwork rewrites the row of the given type, and getLoginNetwork reads that same
		// type back. The port returns as an Integer.
		dao.updateNetwork(nt, CommonDao.NETWORK_TYPE_LOGIN);
		Network read = dao.getLoginNetwork();
		assertEquals("home-server.example", read.getIp());
		assertEquals(Integer.valueOf(8098), read.getPort());
		// the file that SQLiteHelperWrapper copies is the one SQLiteOpenHelper opens
		assertEquals(context.getDatabasePath("ghome.db"), new File(SQLiteHelperWrapper.DATABASE_PATH));
		// A non-empty file shows that the copy exists on disk at the path SQLiteOpenHelper uses.
		assertTrue(context.getDatabasePath("ghome.db").length() > 0);
	}

	@Test
	public void loginStoresTheUserRowAndItIsReadByName() {
		CommonDao dao = new CommonDao(context);
		// A fresh database holds no user row, so the no-argument getUser returns null before any
		// login.
		assertNull(dao.getUser());
		User user = new User();
		user.setId(1);
		user.setUserName("alice");
		user.setPassword("pw");
		user.setRemember(1);
		user.setProductId("P1");
		user.setUserId(42);
		user.setEnable(1);
		dao.updateUser(user);
		// The data version is keyed by user name and stored as text, so it reads back as "7".
		dao.updateDataVersion("alice", "7");
		User read = dao.getUser("alice");
		assertEquals("pw", read.getPassword());
		assertEquals("7", read.getDataVersion());
		assertEquals("P1", dao.getUser().getProductId());
	}

	@Test
	public void hostDevicesAreSavedByUuIdListedAndDeleted() {
		CommonDao dao = new CommonDao(context);
		dao.saveHostDev(JSON.decode("{\"ip\":\"127.0.0.2\",\"name\":\"hall\",\"uuId\":\"U1\",\"nodeFlag\":\"2\"}", Network.class));
		// A second save with uuId U1 replaces the first row instead of adding one. The list
		// therefore has two rows, and U1 carries the later ip.
		dao.saveHostDev(JSON.decode("{\"ip\":\"127.0.0.3\",\"name\":\"hall\",\"uuId\":\"U1\",\"nodeFlag\":\"2\"}", Network.class));
		dao.saveHostDev(JSON.decode("{\"ip\":\"127.0.0.4\",\"name\":\"attic\",\"uuId\":\"U2\",\"nodeFlag\":\"1\"}", Network.class));
		List<Network> list = dao.getHostDevS();
		assertEquals(2, list.size());
		// The assertions rely on U1 being listed before U2.
		assertEquals("127.0.0.3", list.get(0).getIp());
		assertEquals("U2", list.get(1).getUuId());
		// Deleting by uuId removes U1 and leaves U2 as the only row.
		dao.delHostDev("U1");
		assertEquals("U2", dao.getHostDevS().get(0).getUuId());
		assertEquals(1, dao.getHostDevS().size());
	}

	@Test
	public void importConfigReplacesOnlyThatUsersRowsAndRollsBackOnAFailingLine() {
		// A second user's floor is imported first, so the assertions below can show that the first
		// user's imports leave it alone.
		importConfig("bob", "INSERT INTO boxfloor (floorid, floorname, userId) VALUES (9, 'B1', 'bob')");
		importConfig("alice", "INSERT INTO boxfloor (floorid, floorname, userId) VALUES (1, 'old', 'alice')");
		// Re-importing for the same user deletes that user's earlier 'old' floor, so only F1
		// remains.
		importConfig("alice",
				"INSERT INTO boxfloor (floorid, floorname, userId) VALUES (2, 'F1', 'alice')",
				"INSERT INTO location (locationId, locationName, floorId, userID) VALUES (21, 'hall', 2, 'alice')");
		assertFloors("alice", "F1");
		assertEquals("hall", new LocationDao(context).getLocations("alice").get(0).getLocationName());
		assertFloors("bob", "B1");

		// The second line fails, so the whole import is rolled back, including the deletion of
		// existing rows. F1 and the single location survive.
		importConfig("alice",
				"INSERT INTO boxfloor (floorid, floorname, userId) VALUES (3, 'F2', 'alice')",
				"INSERT INTO nosuchtable VALUES (1)");
		assertFloors("alice", "F1");
		assertEquals(1, new LocationDao(context).getLocations("alice").size());
	}

	@Test
	public void importConfigWithAFailingLineKeepsTheStoredData() {
		importConfig("alice", "INSERT INTO boxfloor (floorid, floorname, userId) VALUES (1, 'F1', 'alice')");
		// The overload without a user id also leaves the stored floor intact when a line fails.
		new CommonDao(context).importConfig(new String[]{
				"INSERT INTO boxfloor (floorid, floorname, userId) VALUES (3, 'F2', 'alice')",
				"INSERT INTO nosuchtable VALUES (1)"});
		assertFloors("alice", "F1");
	}

	@Test
	public void aFailingQueryKeepsTheStoredData() {
		importConfig("alice", "INSERT INTO boxfloor (floorid, floorname, userId) VALUES (1, 'F1', 'alice')");
		// The unknown column makes the query fail. No exception is expected here, and the stored
		// floor must remain.
		SQLiteClientDaoHelper.getInstance(context).getAll("boxfloor", new String[]{"nosuchcolumn"},
				null, null, null, null, null, cursor -> cursor.getString(0));
		assertFloors("alice", "F1");
	}

	@Test
	public void aFailingRowOfALimitedQueryReachesTheCallerAndKeepsTheStoredData() {
		importConfig("alice", "INSERT INTO boxfloor (floorid, floorname, userId) VALUES (1, 'F1', 'alice')");
		// With limit "1", the mapper reads index 1 of a one-column projection. That failure must
		// reach the caller as a RuntimeException.
		assertThrows(RuntimeException.class, () -> SQLiteClientDaoHelper.getInstance(context).getAll("boxfloor",
				new String[]{"floorid"}, null, null, null, null, null, "1", cursor -> cursor.getString(1)));
		assertFloors("alice", "F1");
	}

	@Test
	public void deletingAUserKeepsTheOtherUsersData() {
		importConfig("bob", "INSERT INTO boxfloor (floorid, floorname, userId) VALUES (9, 'B1', 'bob')");
		importConfig("alice", "INSERT INTO boxfloor (floorid, floorname, userId) VALUES (1, 'F1', 'alice')");
		// delUser removes only the named user's rows, so the other user's floor is still found.
		new CommonDao(context).delUser("alice");
		assertEquals(0, new FloorDao(context).getFloors("alice").size());
		assertFloors("bob", "B1");
	}

	@Test
	public void savedHostDevicesDoNotCountAsNetworkRows() {
		CommonDao dao = new CommonDao(context);
		// a database that also holds the outer-host row (type 3) next to the seeded types 1 and 2
		ContentValues outer = new ContentValues();
		outer.put("type", CommonDao.NETWORK_TYPE_OUTER_HOST);
		SQLiteClientDaoHelper.getInstance(context).insert("network", outer);
		// With network types 1, 2 and 3 present, the database counts as complete.
		assertTrue(dao.isDatabaseComplete());
		// Saving a host device afterwards must not change that result.
		dao.saveHostDev(JSON.decode("{\"ip\":\"127.0.0.2\",\"name\":\"hall\",\"uuId\":\"U1\",\"nodeFlag\":\"2\"}", Network.class));
		assertTrue(dao.isDatabaseComplete());
	}

	/**
	 * Requires exactly one floor for the user, with the given name.
	 */
	private void assertFloors(String user, String name) {
		List<Floor> floors = new FloorDao(context).getFloors(user);
		assertEquals(1, floors.size());
		assertEquals(name, floors.get(0).getFloorname());
	}
}
