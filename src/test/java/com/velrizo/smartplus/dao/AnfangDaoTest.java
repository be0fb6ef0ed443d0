/*
 * Exercises AnfangDao's arming operations together with AnfangModeDao on a freshly copied
 * database. Four devices and two modes are imported for one user. The bulk and id-list operations
 * are then applied in sequence, and each device's enable flag is read back by its address.
 */
package com.velrizo.smartplus.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnfangDaoTest extends DaoTestSupport {

	@Test
	public void armDisarmAndArmByIdsSetDevicesAndTheCurrentMode() {
		importConfig("alice",
				"INSERT INTO anfang_sb (anfangId, name, addres, anfangType, enable, userId) VALUES (1, 'door', 'A1', 1, 1, 'alice')",
				"INSERT INTO anfang_sb (anfangId, name, addres, anfangType, enable, userId) VALUES (2, 'win', 'A2', 2, 1, 'alice')",
				"INSERT INTO anfang_sb (anfangId, name, addres, anfangType, enable, userId) VALUES (3, 'pir', 'A3', 1, 1, 'alice')",
				"INSERT INTO anfang_sb (anfangId, name, addres, anfangType, enable, userId) VALUES (4, 'smoke', 'A4', 3, 1, 'alice')",
				"INSERT INTO anfang_mode (anfangModeId, modeType, modeName, isNow, userId) VALUES (1, 1, 'away', 1, 'alice')",
				"INSERT INTO anfang_mode (anfangModeId, modeType, modeName, isNow, userId) VALUES (2, 3, 'night', 0, 'alice')");
		AnfangDao dao = new AnfangDao(context);
		AnfangModeDao modeDao = new AnfangModeDao(context);

		// DataHanlderUtil.securityExeHandle: mode type 1 arms all, 2 disarms all, else arms the ids
		dao.allbufang();
		// The expected flags show that allbufang sets the type-1 and type-2 devices to 0, while
		// the type-3 device still reads 1.
		assertEnable(dao, 0, 0, 0, 1);
		dao.allCefang();
		assertEnable(dao, 1, 1, 1, 1);
		// The ids form an '@'-terminated list. Starting from all ones, "1@3@" leaves devices 1 and
		// 3 at 0 and the others at 1.
		dao.bufang("1@3@");
		modeDao.updateModeNow(2);
		assertEnable(dao, 0, 1, 0, 1);
		// After updateModeNow(2), mode 1 no longer reads isNow 1, so only one mode is current at a
		// time.
		assertEquals(Integer.valueOf(0), modeDao.getAnfangModeById(1).getIsNow());
		assertEquals(Integer.valueOf(1), modeDao.getAnfangModeById(2).getIsNow());
	}

	/**
	 * Position i of the expected flags maps to address "A" + (i + 1), which matches the imported
	 * addres values A1 to A4. The message names the device that failed.
	 */
	private static void assertEnable(AnfangDao dao, int... enable) {
		for (int i = 0; i < enable.length; i++) {
			assertEquals("device " + (i + 1), Integer.valueOf(enable[i]), dao.getAnfang("A" + (i + 1)).getEnable());
		}
	}
}
