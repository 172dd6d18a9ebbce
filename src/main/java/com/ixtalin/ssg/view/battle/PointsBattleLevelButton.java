/*
 * A level-select button for a points battle: the tier index chosen at construction picks its
 * background image and title, and a star icon drawn at its top-right corner shows whether the
 * level is passed. The star appears only after setPass has been called.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class PointsBattleLevelButton extends TextButton {
  private static final String[] FILE_NAME = {"stage-button-tong.png", "stage-button-yin.png", "stage-button-jin.png"};
  private static final String[] TITLE_NAME = {Language.LKString("UI_POINTS_BATTLE_LEVEL_1"), Language.LKString("UI_POINTS_BATTLE_LEVEL_2"), Language.LKString("UI_POINTS_BATTLE_LEVEL_3")};
  private static final Rect CHUNK = new Rect(50, 0, 50, 0);
  
  public boolean pass = false;
  public int level = 0;      
  private Drawable starImage = null;
  
  /**
   * The index is clamped into 0 to 2 so the arrays are never overrun; for example 5 becomes 2 and
   * −1 becomes 0. The stored level is then 1-based, so index 2 is kept as 3.
   */
  PointsBattleLevelButton(int level) { 
    if(level < 0){
      level = 0;
    }
    if(level >= FILE_NAME.length - 1){
      level = FILE_NAME.length - 1;
    }
    setBackgroundDrawable(DeviceInfo.getScaleImage(FILE_NAME[level], CHUNK));
    setText(TITLE_NAME[level]);
   
    this.level = level + 1;
    setTextSize(24);
    setTypeface(GAME_FONT);
    setGravity(Gravity.CENTER);
  }
  
  public void setPass(boolean pass){
    this.pass = pass;    
    // Picks one of two star images by pass state; postInvalidate asks for a redraw and can be
    // called from any thread.
    starImage = DeviceInfo.getScaleImage(pass?"stage-icon-start.png":"stage-icon-start2.png");
    this.postInvalidate();
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Draws a BUTTON_STAR_SIZE square flush with the top-right corner, over the text.
    if(null != starImage){
      int right = getWidth();
      int left = right - PointsBattleDetailView.BUTTON_STAR_SIZE;
      int top = 0;
      int bottom = top + PointsBattleDetailView.BUTTON_STAR_SIZE;
      
      starImage.setBounds(left, top, right, bottom);
      starImage.draw(canvas);
    }
  }  
}
