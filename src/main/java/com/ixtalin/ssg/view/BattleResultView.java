/*
 * Shows a battle's win or loss result. The constructor builds a fixed background with one text
 * view centred in the parent. update(boolean) then restyles that text view, so it can run any
 * number of times after construction.
 */
package com.ixtalin.ssg.view;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

/**
 * 战报页面
 * 
 */
public class BattleResultView extends UIMainView{

	/**战斗输赢的提示TextView*/
	private TextView resultTextView;
	
	public BattleResultView(){
		setClickable(false);
		
		// 战斗输赢显示文本
		setBackgroundDrawable(DeviceInfo.getScaleImage("icon-wonlost-base.png"));
		// These scaled values size the result text view. They are laid out relative to the
		// parent's centre.
		int tx = Scale2x(31);
		int ty = Scale2x(30);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(tx,ty,null,new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		resultTextView = ViewHelper.addBorderTextViewTo(this,24,"",params);
		resultTextView.setGravity(Gravity.CENTER);
	}

	/**刷新页面显示*/
	public void update(boolean isMyCityWin){
		
		int textColor;
		//背景图片
		String imageName;
		String text;
		
		//显示结果
		if(isMyCityWin){
			//胜利的时候文本颜色为蓝色
			text = Language.LKString("UI_BATTLE_WIN");
			// Opaque cyan-blue, with alpha 255 and RGB 16, 230, 255, used for the win text.
			textColor = Color.argb(255, 16, 230, 255);
			imageName = "icon-wonborder.png";
		}else{
			//失败的时候文本颜色为红色
			text = Language.LKString("UI_BATTLE_LOST");
			textColor = Color.RED;
			imageName = "icon-lostborder.png";
		}
		// Each call sets the background, text and colour together, so no styling from an earlier
		// result carries over.
		resultTextView.setBackgroundDrawable(DeviceInfo.getScaleImage(imageName));
		resultTextView.setText(text);
		resultTextView.setTextColor(textColor);
	}

}
