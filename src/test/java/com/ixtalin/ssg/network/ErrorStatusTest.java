/*
 * Calls ResponseHandler's static checks directly, with no game running. checkErrorStatus turns a
 * reply's status and request id into the list of actions the client would run, or null when the
 * reply passes. handleRewardFromControl reads a list of reward controls. Each test builds a
 * minimal reply holding the status and only the fields that status reads.
 */
package com.ixtalin.ssg.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.control.OfficerAlterControl;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statuses that every reply is checked for before its handler runs. */
@RunWith(RobolectricTestRunner.class)
public class ErrorStatusTest {

	@Before
	public void setUp() {
		// the game's texts are looked up through the activity that the start sets here
		MainController.mainContext = RuntimeEnvironment.getApplication();
	}

	/**
	 * Holds only the status key; callers add fields such as ugl or msg when the status under test
	 * reads them.
	 */
	private static Map<String, Object> reply(int status) {
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("status", status);
		return json;
	}

	@Test
	public void wrongPasswordShowsThePasswordNotice() {
		List<Action> actions = ResponseHandler.checkErrorStatus(reply(ResponseHandler.RESP_PASSWORD_ERROR), 1001);
		assertEquals(1, actions.size());
		assertEquals(GameAction.ACTION_SHOW_ALERT, actions.get(0).actionID);
		// The alert text pairs the message with the status value, each in brackets; here the
		// status is -418.
		assertEquals("[Wrong user name or password.]: [-418]", actions.get(0).string0);
	}

	@Test
	public void outdatedClientIsSentToTheUpdateAddress() {
		Map<String, Object> json = reply(ResponseHandler.RESP_VERSION_ERROR);
		json.put("ugl", "market://details?id=ssg");
		List<Action> actions = ResponseHandler.checkErrorStatus(json, 1003);
		// The update action carries the reply's ugl value as its string.
		assertEquals(GameAction.RESP_ACTION_ENTER_GAME_NEED_UPDATE, actions.get(0).actionID);
		assertEquals("market://details?id=ssg", actions.get(0).string0);
	}

	@Test
	public void invalidSessionAlertsAndReturnsToTheStart() {
		Map<String, Object> json = reply(ResponseHandler.RESP_SESSIONID_ERROR);
		json.put("msg", "SESSION");
		List<Action> actions = ResponseHandler.checkErrorStatus(json, 1205);
		// A bad session gives two actions in order: first the alert built from the reply's msg and
		// -1051, then a stage change.
		assertEquals(2, actions.size());
		assertEquals("[SESSION]: [-1051]", actions.get(0).string0);
		assertEquals(GameAction.ACTION_CHANGE_STAGE, actions.get(1).actionID);
		assertEquals(GameStage.STAGE_GAME_START, actions.get(1).stageClass);
	}

	/** A reply that grants seven officers at once is read to its end (a fixed room for six rewards overflowed). */
	@Test
	public void aReplyOfSevenRewardsIsRead() {
		ArrayList<ClientControl> controls = new ArrayList<ClientControl>();
		for (int i = 1; i <= 7; i++) {
			controls.add(new OfficerAlterControl(7, 1, 6300 + i));
		}
		// There is no assertion: the test passes when all seven controls are read without
		// throwing.
		ResponseHandler.handleRewardFromControl(controls, false);
	}

	@Test
	public void successAndTheOptedOutRequestPassUnchecked() {
		// Null means no error actions: a status of 0 passes for request 1003, and request 1503
		// passes even with status -5.
		assertNull(ResponseHandler.checkErrorStatus(reply(0), 1003));
		assertNull(ResponseHandler.checkErrorStatus(reply(-5), 1503));
	}
}
