/*
 * Checks under Robolectric that LinkageUtil lists the default user's linkage rules as JSON, each
 * with its factor and action lists. It also checks that switching a rule off switches off its
 * factors too, while another user's rows stay as they were. Rows for two users are inserted with
 * importConfig first, and the default user is set before the util is built and queried.
 */
package com.velrizo.smartplus.linkage;

import static org.junit.Assert.assertEquals;

import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.smartplus.dao.DaoTestSupport;
import com.velrizo.smartplus.dao.LinkageFactorDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkageUtilTest extends DaoTestSupport {

	@Test
	public void rulesAreListedWithFactorsAndActionsAndSwitchedOnAndOff() throws Exception {
		// Bob's rule 2 and factor 3 are loaded only to show that both the listing and the
		// switch-off keep to the default user.
		importConfig("bob",
				"INSERT INTO linkage (linkageId, linkageName, userId, linkageEnable) VALUES (2, 'other', 'bob', 1)",
				"INSERT INTO linkageFactor (factorId, linkageId, factorType, linkageCmd, userId, enable) VALUES (3, 2, 0, 'c3', 'bob', 1)");
		importConfig("alice",
				"INSERT INTO linkage (linkageId, linkageName, userId, linkageEnable) VALUES (1, 'night', 'alice', 1)",
				"INSERT INTO linkageFactor (factorId, linkageId, factorType, linkageCmd, userId, enable) VALUES (1, 1, 0, 'c1', 'alice', 1)",
				"INSERT INTO linkageFactor (factorId, linkageId, factorType, linkageCmd, userId, enable) VALUES (2, 1, 2, 'A1', 'alice', 1)",
				"INSERT INTO linkageExe (exeId, linkageId, exeType, exeCmd, cmdType, userId) VALUES (1, 1, 1, 'S5', 1, 'alice')");
		CommonUtil.setDefaultUser(context, "alice");
		LinkageUtil util = new LinkageUtil(context);

		JSONArray rules = util.getLinkageData();
		assertEquals(1, rules.length());
		JSONObject rule = rules.getJSONObject(0);
		assertEquals("night", rule.getString("linkageName"));
		// Factor 2 ("A1") is expected at index 1, after factor 1.
		assertEquals("A1", rule.getJSONArray("factorList").getJSONObject(1).getString("linkageCmd"));
		assertEquals("S5", rule.getJSONArray("exeList").getJSONObject(0).getString("exeCmd"));

		// Ids and states go in as strings; "0" switches rule 1 off.
		util.updateLinkState("1", "0");
		rule = util.getLinkageData().getJSONObject(0);
		assertEquals(0, rule.getInt("linkageEnable"));
		assertEquals(0, rule.getJSONArray("factorList").getJSONObject(0).getInt("enable"));
		assertEquals(0, rule.getJSONArray("factorList").getJSONObject(1).getInt("enable"));
		// Bob's factor is read through LinkageFactorDao, since getLinkageData only shows alice's
		// rules; it must still be enabled.
		assertEquals(Integer.valueOf(1), new LinkageFactorDao(context).getLinkageFactors("bob", 2).get(0).getEnable());
	}
}
