/*
 * Draws a quest's enemy formation over a ground picture: the constructor loads the background and
 * keeps its native size, updateBattleFormation fetches the mission's formation and asks for a
 * redraw, and onDraw places a unit icon on each occupied cell of a 5×5 tile grid. The formation
 * map is the state those two methods share. Grid positions are in background-image pixels and are
 * scaled and offset the same way FIT_CENTER places the image.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.Locale;

public class QuestFormationView extends ImageView implements GameConstant {
	
	/**
	 * Step vectors in unscaled image pixels: x steps along OFFSETX, y steps along OFFSETY from
	 * FIRST. Cell y=1, x=2 lands at (216 − 43.5 + 137, −4 + 40 + 50) = (309.5, 86).
	 */
	public static final PointF BATTLE_TILE_OFFSETX_POINT = new PointF(68.5f, 25f);
	public static final PointF BATTLE_TILE_OFFSETY_POINT = new PointF(-43.5f, 40f);
	public static final PointF BATTLE_TILE_FIRST_POINT = new PointF(216f, -4f);
	
	
	private SparseArray<FormationItem> formation = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	public QuestFormationView() {
		super(MainController.mainContext);
		this.setScaleType(ScaleType.FIT_CENTER);

		Bitmap b = DeviceInfo.getScaleBitmap("bg-ground.png");
		if(b != null) {
			Drawable d = new BitmapDrawable(b);
			imageWidth = b.getWidth();
			imageHeight = b.getHeight();
			this.setImageDrawable(d);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A zero width or height means the background never loaded, so there is no scale to map
		// tiles with.
		if((imageWidth * imageHeight == 0) || (formation == null)) {
			return;
		}
		
		int w = getWidth(); 
		int h = getHeight(); 
		
		float wscale = w / (float)imageWidth;
		float hsacle = h / (float)imageHeight;
		
		// The smaller scale reproduces FIT_CENTER. A 800×300 view with a 400×200 image gives scale
		// 1.5, drawn size 600×300, ox = 100 and oy = 0.
		float scale = Math.min(wscale, hsacle);

		float nw = imageWidth * scale;
		float nh = imageHeight * scale;
		float ox = (w - nw) * 0.5f;
		float oy = (h - nh) * 0.5f;
		
		ox += BATTLE_TILE_FIRST_POINT.x * scale;
		oy += BATTLE_TILE_FIRST_POINT.y * scale;
		
		float oyy = BATTLE_TILE_OFFSETY_POINT.y * scale;
		float oyx = BATTLE_TILE_OFFSETY_POINT.x * scale; // OFFSETY_X
		
		float oxx = BATTLE_TILE_OFFSETX_POINT.x * scale;
		float oxy = BATTLE_TILE_OFFSETX_POINT.y * scale; // OFFSETX_Y
		
		// Unit icons are 70 image pixels square, scaled with the background.
		float iw = 70 * scale;
		float ih = 70 * scale;
		
		for(int y = 0; y < 5; ++y) {
			float yoffsx = ox + y * oyx;
			float yoffsy = oy + y * oyy;
			for(int x = 0; x < 5; ++x) {
				// Cells without an entry in the sparse array are empty and draw nothing.
				int index = FormationItem.getIndex(y, x);
				FormationItem item = formation.get(index);
				if(item != null) {
					
					String r = String.format(Locale.ROOT, "formation_redunit-%d.png", item.armyType);
					
					Drawable d = DeviceInfo.getScaleImage(r);
					if(d != null) {
						float posox = yoffsx + x * oxx;
						float posoy = yoffsy + x * oxy;
						
						d.setBounds((int)posox, (int)posoy, (int)(posox + iw), (int)(posoy + ih));
						d.draw(canvas);
					}
				}
			}			
		}
		
	}
	
	/**
	 * Zero or negative IDs only hide the view and keep the previous formation. postInvalidate lets
	 * this be called off the UI thread.
	 */
	public void updateBattleFormation(int missionID){
		if(missionID <= 0){
			this.setVisibility(INVISIBLE);
			return;
		}
		this.setVisibility(VISIBLE);

		DesignData dd = DesignData.getInstance();
		MissionInfo info = dd.getMissionInfo(missionID);
		formation = info.formation;
		this.postInvalidate();
	}

}
