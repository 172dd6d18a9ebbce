/*
 * An ImageView shows a city's icon, chosen by owner level, and adds a looping three-frame fire
 * animation when the city's seizeID is nonzero. Both drawables are built in the constructor, but
 * the animation starts only once the view is attached to a window. A null city leaves the view
 * empty.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.Locale;

public class SeizeCityIconView extends ImageView {

	public static final int FIRE_IMAGE_COUNT = 3;
	private AnimationDrawable drawable;
	private boolean attachedToWindow = false;

	private BaseCityData city;
	private final boolean useBigImage;

	public SeizeCityIconView(BaseCityData city, boolean useBigImage) {
		super(MainController.mainContext);
		this.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.city = city;
		this.useBigImage = useBigImage;
		refreshCityStatus();
	}

	public SeizeCityIconView(BaseCityData city) {
		this(city, false);
	}

	private void refreshCityStatus() {
		if (city == null) {
			return;
		}
		// Rounds the level up to tens and caps it at 3: 0 gives 0, 1–10 gives 1, 11–20 gives 2,
		// and 21 or more gives 3.
		int ownerLevel = (city.ownerLevel + 9) / 10;
		if (ownerLevel > 3) {
			ownerLevel = 3;
		}
		String format;
		if (useBigImage) {
			format = "b11_%d.png";
		}
		else {
			format = "icon-bm-city%d.png";
		}
		// Locale.ROOT keeps the formatted number in plain ASCII digits.
		String cityIcon = String.format(Locale.ROOT, format, ownerLevel);
		setBackgroundDrawable(DeviceInfo.getScaleImage(cityIcon));

		if (city.seizeID != 0) {

			drawable = new AnimationDrawable();
			for (int i = 0; i < FIRE_IMAGE_COUNT; i++) {
				format = "icon-bm-zhanling%d.png";
				String fireIcon = String.format(Locale.ROOT, format, i + 1);
				// Each fire frame shows for 250 ms.
				drawable.addFrame(DeviceInfo.getScaleImage(fireIcon), 250);
			}
			setImageDrawable(drawable);
		} else {
			setImageDrawable(null);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachedToWindow = true;
		startDrawable();
	}

	private void startDrawable() {
		// Starts only when attached, when a fire animation exists, and when it is not already
		// running.
		if (attachedToWindow && drawable != null
				&& !drawable.isRunning()) {
			drawable.setOneShot(false);
			drawable.start();
		}
	}
}
