/*
 * Called by ItemPowerView after a row tap has toggled that row's lock.
 */
package com.ixtalin.ssg.view.item;

import com.ixtalin.engine.widget.TextButton;

public interface ItemPowerViewLockButtonListener
{
    public void lockButtonOnClick(TextButton button);
}
