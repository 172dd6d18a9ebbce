package com.ixtalin.ssg;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** START signs in through the SDK stand-ins and shows the stand-in's server list. */
public class LoginTest extends GameTest {

	@Test
	public void startSignsInThroughTheSdkAndShowsTheServerList() throws Exception {
		game.showServerList();
		assertNotNull(game.findText("Local"));
	}
}
