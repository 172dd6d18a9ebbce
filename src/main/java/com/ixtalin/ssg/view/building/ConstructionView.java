/*
 * A game view that takes a slot number in its constructor; its logic, render and clean overrides
 * have empty bodies.
 */
package com.ixtalin.ssg.view.building;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.main.GameView;

public class ConstructionView extends GameView {

	public ConstructionView(int slot) {

	}

	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer r) {

	}

	@Override
	public void clean() {

	}
}
