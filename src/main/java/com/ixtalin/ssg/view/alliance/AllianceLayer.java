/*
 * Map layer of a given size that draws the pre-actors, then the actors after sortedArray(true),
 * then, if its map is an AllianceTownView, that map's labels, and the post-actors last.
 */
package com.ixtalin.ssg.view.alliance;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.ui.map.ActorMapLayer;

public class AllianceLayer extends ActorMapLayer {

	public AllianceLayer(int w, int h) {
		super();
		this.width = w;
		this.height = h;
	}

	@Override
	public void logic() {
		super.logic();
	}

	@Override
	protected void drawMapContent(Renderer r) {
		this.drawPreActor(r);

		this.sortedArray(true);
		this.drawSortedActor(r);
		if (mapView instanceof AllianceTownView) {
			AllianceTownView townMap = (AllianceTownView)mapView;
			townMap.drawLabels(r);
			this.drawPostActor(r);
		} else {
			this.drawPostActor(r);	
		}
	}

}
