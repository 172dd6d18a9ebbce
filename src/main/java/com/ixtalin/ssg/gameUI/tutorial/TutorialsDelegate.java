/*
 * Callbacks a tutorial owner provides; TutorialsComponent looks up tutorialsActionEnd by
 * reflection, and its result decides whether the step closes.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import android.view.View;

public interface TutorialsDelegate {
    boolean tutorialsAction(TutorialsInfo tutorialsInfo);

    /*
     * true: show next
     * false: not show
     */
    boolean tutorialsActionEnd(TutorialsInfo tutorialsInfo);

    View tutorialActionView(TutorialsInfo tutorialsInfo);

    void tutorialsDelegateAction();
}
