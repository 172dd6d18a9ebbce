/*
 * Maps a stage class to a new stage; returning null aborts the switch.
 */
package com.ixtalin.engine.main;

public interface StageCreator {
	public Stage create(Class<? extends Stage> stageID);

}
