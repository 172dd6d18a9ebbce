/*
 * Callback that closeView calls just before removing the dialog from its parent.
 */
package com.ixtalin.engine.widget;

public interface DialogViewListener
{
	public void dialogWillClose(DialogView _sourceView);
}
