/*
 * Builds a small looping arrow for a guide step. The constructor picks an image by side, loads it
 * scaled through DeviceInfo and sets it as an ImageView background. It then starts a translate
 * animation sized from the image's intrinsic size and adds the view at Scale2x(44) square.
 * Position values are the GuideAction side constants.
 */
package com.ixtalin.ssg.gameUI.guide;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.util.DeviceInfo;

public class ArrowAnimationView extends UIMainView{
	
	public ArrowAnimationView(int position) {
		super();
		
		// The image and the animation are picked from the same position value, so the arrow moves
		// along the direction it points.
		String arrowImgPath = getImageFromPosition(position);
		Drawable d = DeviceInfo.getScaleImage(arrowImgPath);
		// The intrinsic size sets only how far the arrow travels, not the layout size, which is
		// fixed below.
		int imgWidth = d.getIntrinsicWidth();
		int imgHeight = d.getIntrinsicHeight();
		
		ImageView view = new ImageView(MainController.mainContext);
		view.setBackgroundDrawable(d);
		
		Animation animation = getAnimationByPos(position, imgWidth, imgHeight);
        view.startAnimation(animation);
		
		this.addView(view, Scale2x(44), Scale2x(44));
	}
	
	// the arrow points away from the side it is placed on
	private String getImageFromPosition(int position)
	{
		String path = "";
		switch(position)
		{
		case GuideAction.PositionTop:
			path = "arrow-down.png";
			break;
		case GuideAction.PositionDown:
			path = "arrow-up.png";
			break;
		case GuideAction.PositionLeft:
			path = "arrow-right.png";
			break;
		case GuideAction.PositionRight:
			path = "arrow-left.png";
			break;
		// Unknown positions get the same image as PositionDown.
		default:
			path = "arrow-up.png";
			break;
		}
		return path;
	}
	
    private Animation getAnimationByPos(int position, int width, int height) {
		TranslateAnimation animation = null;

		
		switch(position) {
		case GuideAction.PositionLeft:
			// Travel is half the image size, using integer division: a width of 41 moves 20 pixels
			// right and back.
			animation = new TranslateAnimation(0.0f, width/2, 0.0f, 0.0f);
			break;
		case GuideAction.PositionRight:
			animation = new TranslateAnimation(0.0f, -(width/2), 0.0f, 0.0f);
			break;
		case GuideAction.PositionDown:
			animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -(height/2));
			break;
		case GuideAction.PositionTop:
		default:
			animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, height/2);
			break;
		}
		
		// Each leg takes 500 ms, and REVERSE with INFINITE plays out and back forever, so one full
		// bounce takes 1000 ms.
		animation.setDuration(500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}
}
