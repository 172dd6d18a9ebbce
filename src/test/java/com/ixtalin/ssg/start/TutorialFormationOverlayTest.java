/*
 * Lifts a formation grid into a full-screen TutorialsFormationView and checks that its on-screen
 * place stays the same inside the overlay. It then checks that the grid returns to its first
 * parent, still in the same place, once the overlay is clicked. Each change to the view tree is
 * followed by a fixed layout pass, so the positions that are read are current.
 */
package com.ixtalin.ssg.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsFormationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The formation lesson lifts the unit and the formation grid into a dimmed overlay: both stay
 * where they were on screen, and go back to their parents when the step is done.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialFormationOverlayTest {

	@Test
	public void theFormationGridKeepsItsScreenPlaceInTheOverlayAndGoesBack() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		MainController.mainContext = activity;
		RelativeLayout root = new RelativeLayout(activity);	// at the screen's origin, as the game's screens are
		activity.setContentView(root);
		View unit = addAt(activity, root, 0, 0);
		RelativeLayout gridParent = new RelativeLayout(activity);
		RelativeLayout.LayoutParams parentLp = new RelativeLayout.LayoutParams(400, 400);
		parentLp.leftMargin = 100;
		parentLp.topMargin = 150;
		root.addView(gridParent, parentLp);
		// The grid sits at (30, 40) inside a parent at (100, 150), so it is at (130, 190) from the
		// root's origin; the overlay has to add the parent's offset to keep it there.
		View grid = addAt(activity, gridParent, 30, 40);
		// getLocationOnScreen reads the last layout's positions, so a pass is needed before the
		// first reading.
		layout(root);
		int[] before = new int[2];
		grid.getLocationOnScreen(before);

		TutorialsFormationView overlay = new TutorialsFormationView(unit, grid, null, null, false, null, null);
		// -1 is MATCH_PARENT for both sides, so the overlay covers the whole root.
		root.addView(overlay, -1, -1);
		layout(root);
		int[] inOverlay = new int[2];
		grid.getLocationOnScreen(inOverlay);
		assertSame(overlay, grid.getParent());
		assertArrayEquals(before, inOverlay);

		// Touch is allowed first; the click on the overlay itself then closes the step.
		overlay.setAllowTouch(true);
		overlay.onClick(overlay);
		layout(root);
		int[] back = new int[2];
		grid.getLocationOnScreen(back);
		assertSame(gridParent, grid.getParent());
		assertArrayEquals(before, back);
	}

	/**
	 * Places a 60 by 60 view at the given margins in a RelativeLayout parent.
	 */
	private static View addAt(Activity activity, android.view.ViewGroup parent, int left, int top) {
		View view = new View(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(60, 60);
		lp.leftMargin = left;
		lp.topMargin = top;
		parent.addView(view, lp);
		return view;
	}

	/**
	 * Exact 800 by 800 specs make every pass give the same positions, whatever size the window
	 * has.
	 */
	private static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 800);
	}
}
