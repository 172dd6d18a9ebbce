/*
 * A traffic sprite that waits a number of logic ticks before moving. For airplanes, it also draws
 * extra copies beside itself as a formation. Direction picks one of four airplane animations or
 * one of three ground animations.
 */
package com.ixtalin.ssg.gameActor;

import com.ixtalin.engine.render.Renderer;

public class GroupTrafficActor extends TrafficActor {
	/**
	 * count is how many extra airplane copies are drawn. delay counts down one per logic call
	 * before movement starts.
	 */
	public int count = 1;
	public int delay = 0;
	
	public GroupTrafficActor(TrafficActorType _trafficType) {
		super(_trafficType);
		
		spriteName = "base";
		loadSprite();
		randomTrafficAnimationIndex();
	}
	
    @Override
    public void logic()
    {
    	if (delay > 0) {
    		delay--;
    	} else {
    		super.logic();
    	}
    }
	
	@Override
	public void updateAnimationByDir() {
		int aniId;
		// For airplanes, dir 0, 1 and 3 use animations 6, 5 and 7, and any other dir uses 8. For
		// other types, dir 0 and 3 use 0 and 1, and any other uses 2.
		if (this.trafficType == TrafficActorType.TrafficActorTypeAirPlane)
		{
            switch (dir) {
                case 0:
                    aniId = 6;
                    break;
                    
                case 1:
                    aniId = 5;
                    break;
                    
                case 3:
                    aniId = 7;
                    break;
                    
                default:
                	aniId = 8;
                    break;
            }
		}
		else {
			switch (dir) {
	            case 0:
	                aniId = 0;
	                break;
	                
	            case 3:
	                aniId = 1;
	                break;
	                
	            default:
	                aniId = 2;
	                break;
	        }
		}

        setAnimation(aniId);
	}
	
	@Override
	public void draw(Renderer r) {
		super.draw(r);
		if (trafficType == TrafficActorType.TrafficActorTypeAirPlane) {
			float px = this.position.x;
			float py = this.position.y;
			
			// Takes the position for moveCount 5 lower to get the trail direction, then restores
			// moveCount. The position stays at that back point until the end.
			int mc = this.moveCount;
			this.moveCount -= 5;
			this.setPositionByMoveCount();
			this.moveCount = mc;
			
			float sx = position.x;
			// The copies are offset by (oy, -ox) and (-oy, ox). For example, with the main sprite
			// at (100,50) and the back point at (94,50), ox is 2, oy is 0, and the copies land at
			// (94,48) and (94,52).
			float ox = (px - sx) / 3;
			
			float sy = this.position.y;
			float oy = py - sy;

			// The first copy goes to one side, and every later copy to the same spot on the other
			// side.
			for (int i = 0; i < this.count; i++) {
				if (i == 0) {
					this.setPosition(sx + oy, sy - ox);
				} else {
					this.setPosition(sx - oy, sy + ox);
				}
				super.draw(r);	
			}
			
			this.setPosition(px, py);
			
		}
	}
}
