package com.ixtalin.ssg;

import android.content.Intent;
import android.graphics.Color;

import net.draroren.android.base.splash.YMFXSplashActivity;

/**
 * The launcher: plays the splash sequence, then opens the game's activity once.
 */
public class SplashActivity extends YMFXSplashActivity {

	private boolean started = false;

	@Override
	public int getBackgroundColor() {
		return Color.BLACK;
	}

	@Override
	public void onSplashStop() {
		// Every resume replays the sequence, so only the first stop opens the game.
		if (started) {
			return;
		}
		started = true;
		Intent intent = new Intent(this, LoadActivity.class);
		if (getIntent() != null && getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		finish();
	}
}
