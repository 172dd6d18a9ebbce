/*
 * Shows an officer's speech for a number of frames. The first execute posts either the speech or a
 * cleared speech to the handler, and that choice sets the timeout. Later calls count frames up to
 * the timeout.
 */
package com.ixtalin.ssg.battle;

import android.graphics.PointF;

import com.ixtalin.ssg.gameData.taskforce.SkillInfo;

import java.util.List;

public class BattleOfficerController extends BattleActorController {
	public boolean isEnemy = false;
	public SkillInfo info;
	public List<PointF> tilePositions;
	public String dialogue;
	
	public int timeoutCounter = 24;
	
	public BattleOfficerController(SkillInfo info) {
		super(null);
		this.info = info;
	}
	
	/**
	 * On the first call, add or remove raises currentIndex to 1 and this method raises it to 2.
	 * With a timeout of 24, execute returns true once currentIndex reaches 25, while isFinished
	 * already reports true at 24.
	 */
	public boolean execute(BattleEffectHandler handler) {
		if (currentIndex == 0) {
			if (info != null && info.skillName != null && dialogue != null) {
				addSpeakEffectToController(handler);
			} else {
				removeSpeakEffectFromController(handler);
			}
		}
		if (currentIndex > timeoutCounter) {
			return true;
		}
		currentIndex++;
		return false;
	}
	
	private void addSpeakEffectToController(BattleEffectHandler handler){
		if (handler == null || currentIndex > 0) {
			return;
		}
		// A full speech lasts 24 frames.
		timeoutCounter = 24;
		currentIndex++;
		handler.addBattleSpeakEffect(info, dialogue, isEnemy, tilePositions);
	}
	
	private void removeSpeakEffectFromController(BattleEffectHandler handler) {
		// A cleared speech ends sooner, after 16 frames.
		timeoutCounter = 16;
		currentIndex++;
		handler.addBattleSpeakEffect(null, null, isEnemy, null);
	}
	
	@Override
	public boolean isFinished() {
		return currentIndex >= timeoutCounter;
	}
	
	public void reset() {
		super.reset();
		timeoutCounter = 24;
	}
}
