package com.ixtalin.ssg.gameUI.common;

/**
 * Receives the slider and the view id when a value is picked.
 */
public interface IValueSliderListener {

	void	sliderValueSelected(ValueSlider slider, int viewId);
}
