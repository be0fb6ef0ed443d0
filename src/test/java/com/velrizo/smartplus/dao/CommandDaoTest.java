/*
 * Checks the CommandDao lookups that voice control relies on. Floor, location, command and scene
 * rows are imported for one user, then found by name within that user, and the keyword lists are
 * read back. Every lookup is scoped to the user id it is given, so the same names asked for under
 * another user give -1 or null. Two more tests read complete command rows through the productId
 * stored on a location row.
 */
package com.velrizo.smartplus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velrizo.smartplus.domain.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandDaoTest extends DaoTestSupport {

	/**
	 * Shared INSERT prefix. Each use appends one values tuple in the column order cmdId, userId,
	 * locationId, name, nameKey, soundKey, type, command, nodeFlag, nodeName.
	 */
	private static final String CMD = "INSERT INTO command (cmdId, userId, locationId, name, nameKey, soundKey, type, command, nodeFlag, nodeName) VALUES ";

	@Test
	public void voiceLookupsAndGrammarKeysComeFromTheImportedNames() {
		importConfig("alice",
				"INSERT INTO boxfloor (floorid, floorname, userId) VALUES (1, '一楼', 'alice')",
				"INSERT INTO location (locationId, locationName, floorId, userID) VALUES (11, '客厅', 1, 'alice')",
				CMD + "(101, 'alice', 11, '灯', '开', '灯开', 1, 'ON', 'n1', 'lamp')",
				CMD + "(102, 'alice', 11, '灯', '关', '灯关', 1, 'OFF', 'n1', 'lamp')",
				CMD + "(103, 'alice', 11, '空调', '26', '空调制冷,空调26度', 30, 'AC26', 'n2', 'ac')",
				"INSERT INTO scene (sceneId, userId, name, type, SendOrder) VALUES (5, 'alice', '回家', 1, 'S5')");
		CommandDao dao = new CommandDao(context);

		assertEquals(1, dao.getFloorId("一楼", "alice"));
		// A name with no matching row for the user gives -1, not an exception.
		assertEquals(-1, dao.getFloorId("一楼", "bob"));
		assertEquals(11, dao.getLocationId(1, "客厅", "alice"));
		// The location lookup also requires the floor id to match. Floor 2 has no '客厅', so the
		// result is -1.
		assertEquals(-1, dao.getLocationId(2, "客厅", "alice"));

		// ResultListenerImp sends nodeFlag$command$nodeName of the command found by target+action
		assertEquals("n1$ON$lamp", cmd(dao.getCommandByParentId(11, "灯" + "开", "alice")));
		// A match by the action word alone is expected: '关' equals the nameKey of row 102. Row 103
		// is found by one comma-separated entry of its soundKey.
		assertEquals("n1$OFF$lamp", cmd(dao.getCommandByParentId(11, "关", "alice")));
		assertEquals("n2$AC26$ac", cmd(dao.getCommandByParentId(11, "空调26度", "alice")));
		// The bare name '灯' is the name of two rows but the nameKey of neither, and it yields
		// null.
		assertNull(dao.getCommandByParentId(11, "灯", "alice"));
		assertNull(dao.getCommandByParentId(11, "灯开", "bob"));
		assertEquals("S5", dao.getSceneOne("回家", "alice").getCommand());
		assertNull(dao.getSceneOne("回家", "bob"));

		// the word lists MainActivity.buildGrammar gets through BnfUtil
		assertEquals(Arrays.asList("一楼"), dao.getFloorKeyList());
		assertEquals(Arrays.asList("客厅"), dao.getLocationKeyList());
		// Wrapping the list in a HashSet ignores order and repeats, so '灯', which comes from two
		// rows, counts once.
		assertEquals(set("灯", "空调"), new HashSet<>(dao.getCommandNameKeyList()));
		assertEquals(set("开", "关", "26"), new HashSet<>(dao.getCommandActionList()));
		assertEquals(Arrays.asList("回家"), dao.getSceneKeyList());
	}

	@Test
	public void stateCommandsAreReadByTheParentOfTheirLocation() {
		importConfig("alice",
				"INSERT INTO location (locationId, productId, locationName, floorId, userID) VALUES (11, '7', '客厅', 1, 'alice')",
				"INSERT INTO command (cmdId, userId, productId, locationId, name, nameKey, command, type, soundString, creatDate) VALUES (201, 'alice', 'P1', 11, '窗帘', '开', 'CUR1', 5, '打开窗帘', '2024-01-01')",
				CMD + "(202, 'alice', 11, '灯', '开', '灯开', 1, 'ON', 'n1', 'lamp')");
		// Both commands sit in location 11, whose productId is '7', yet only 201 is returned. Row
		// 202 differs in having no productId and type 1.
		List<Command> list = new CommandDao(context).getStateCommands(7);
		assertEquals(1, list.size());
		Command command = list.get(0);
		assertEquals(Integer.valueOf(201), command.getCmdId());
		assertEquals("P1", command.getProductId());
		assertEquals(Integer.valueOf(11), command.getLocationId());
		assertEquals("窗帘", command.getName());
		assertEquals("CUR1", command.getCommand());
		assertEquals("打开窗帘", command.getSoundString());
		assertEquals("2024-01-01", command.getCreatDate());
	}

	@Test
	public void aCommandIsFoundBySoundStringUnderTheGivenLocations() {
		importConfig("alice",
				"INSERT INTO location (locationId, productId, locationName, floorId, userID) VALUES (11, '7', '客厅', 1, 'alice')",
				"INSERT INTO command (cmdId, userId, productId, locationId, name, nameKey, command, type, soundString, creatDate) VALUES (201, 'alice', 'P1', 11, '窗帘', '开', 'CUR1', 5, '打开窗帘', '2024-01-01')");
		CommandDao dao = new CommandDao(context);
		// The list holds location productIds. With 7 present, row 201 is found through location 11
		// and its soundString. With only 3, the lookup gives null.
		Command command = dao.getCommand(Arrays.asList(3, 7), "打开窗帘");
		assertEquals(Integer.valueOf(201), command.getCmdId());
		assertEquals("P1", command.getProductId());
		assertEquals("窗帘", command.getName());
		assertEquals("CUR1", command.getCommand());
		assertEquals("2024-01-01", command.getCreatDate());
		assertNull(dao.getCommand(Arrays.asList(3), "打开窗帘"));
	}

	/**
	 * Rebuilds the nodeFlag$command$nodeName string so that one assertion checks all three fields.
	 */
	private static String cmd(Command command) {
		return command.getNodeFlag() + "$" + command.getCommand() + "$" + command.getNodeName();
	}

	private static HashSet<String> set(String... values) {
		return new HashSet<>(Arrays.asList(values));
	}
}
