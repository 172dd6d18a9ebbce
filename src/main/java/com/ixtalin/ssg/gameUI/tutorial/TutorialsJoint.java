/*
 * Plain holder for three package-visible step indices, with no behaviour of its own.
 */
package com.ixtalin.ssg.gameUI.tutorial;

public class TutorialsJoint {
    int startIndex;
    int backIndex;
    int endIndex;

}
