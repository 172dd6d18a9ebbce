package com.ixtalin.ssg.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.util.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tutorial conditions on plain game state: an officer who has no taskforce counts as at home
 * with no troops.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialConditionTest {

	@Test
	public void anOfficerWithoutTaskforceHasNoTroopsForConditionMinus507() {
		MainController.mainContext = RuntimeEnvironment.getApplication();
		Officer officer = new Officer();
		officer.avatarID = 9001;
		GameContext.getInstance().officers.add(officer);	// and no taskforce for it

		// A trigger "no officer at home with 1 troop or more" (request -1), reached when the
		// loaded part's only node ends it at once.
		TutorialsManager tutorials = TutorialsManager.getInstance();
		tutorials.loadTutorialsProofreadNode(JSONUtil.convert2Map(
				"{\"tutorials-proofread\":[{\"i\":0,\"n\":0,\"p\":1,\"s\":-507,\"t\":6,\"rc\":1,\"rc1\":1,\"rc2\":-1}]}"));
		tutorials.loadTutorialsInfo(JSONUtil.convert2Map(
				"{\"mainline-part\":1,\"tutorials\":[[{\"i\":0,\"n\":999,\"p\":0,\"s\":0,\"t\":1,\"msg\":\"m\"}]]}"));
		assertEquals(1, tutorials.tutorialsStatus);	// the trigger held and chose part 1

		TutorialsInfo jump = new TutorialsInfo();
		jump.parseInfoByJSON(JSONUtil.convert2Map("{\"s\":-507,\"t\":6,\"rc\":1,\"rc1\":1,\"rc2\":0}"));
		assertTrue(TutorialsManager.checkTutorialsJumpStep(jump));
	}
}
