package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;

public class NumberLabel extends TextView 
{
	public static final int	DEFAULT_WIDTH  = UIMainView.Scale2x(26);
	public static final int	DEFAULT_HEIGHT = UIMainView.Scale2x(21);
	/**
	 * Starts at -1 so that the constructor's setNumber(0) differs from it and hides the label.
	 */
	public int				number = -1;
	public NumberLabel() {
		super(MainController.mainContext);
		Drawable bgImage = DeviceInfo.getScaleImage("icon-noread-base.png");
		setBackgroundDrawable(bgImage);
		setGravity(Gravity.CENTER);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		setTextSize(10);
		setVisibility(INVISIBLE);
		setNumber(0);
		ViewHelper.setDefaultShadow(this);
	}
	/**
	 * Applied on the UI thread, and a repeated value does nothing. Zero or negative hides the
	 * label. Values over 99 show "99+", for example 150.
	 */
	public void setNumber(final int number) {

        MainController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (number != NumberLabel.this.number) {

					NumberLabel.this.number = number;
					if (number <= 0) {
						NumberLabel.this.setVisibility(INVISIBLE);
					} else {
						NumberLabel.this.setVisibility(VISIBLE);
						if (number > 99)
							NumberLabel.this.setText("99+");
						else
							NumberLabel.this.setText(String.valueOf(number));
					}
				}
            }
        });
	}
}
