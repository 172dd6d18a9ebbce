/*
 * Empty class with no fields or methods.
 */
package com.ixtalin.ssg.gameUI.guide;

public class GuideActionDelegate {
}
