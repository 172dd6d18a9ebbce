/*
 * Callback interface with one method that receives an int slide direction.
 */
package com.ixtalin.engine.widget;

public interface LayoutSlideListener {
	void changeSlider(int direct);
}
