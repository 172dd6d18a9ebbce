/*
 * Shows a confirm-style dialog for private chat input, with a tip label above a restricted text
 * field. When the keyboard's Next or Done action fires and the field reports no error, the text
 * goes back through the delegate and selector stored by setDelegate, and the dialog then removes
 * itself. Call setDelegate before the user can submit.
 */
package com.ixtalin.ssg.gameUI.chat;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.util.AppUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

public class ChatPrivateInputView extends ActionConfirmView
{
	private RestrictionsTextField textField;
	ChatView logicDelegate;
	String logicSelector;
	public ChatPrivateInputView()
	{
		addTitleView(Language.LKString("UI_CHAT_PRIVATE_INPUT_TITLE"));

		RelativeLayout.LayoutParams lp = ViewHelper.getParams2(Scale2x(283), Scale2x(18), 0, 0, Scale2x(30), 0,
				new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		Typeface typeface = GAME_FONT;
		ViewHelper.addBorderTextViewTo(mainView, 0xffffffff, 15, Language.LKString("UI_CHAT_PRIVATE_INPUT_TIP"), typeface, lp);

		RelativeLayout.LayoutParams lp2 = ViewHelper.getParams2(Scale2x(283), Scale2x(35), 0, 0, Scale2x(50), 0,
				new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		textField = ViewHelper.addEditTextTo(mainView, 0x22b, 3, true, "", Language.LKString("UI_CHAT_PRIVATE_INPUT_TIP2"), lp2);
		textField.setTextSize(15);
		// Field initializers run before the constructor body, so editListener is already set here.
		textField.setOnEditorActionListener(editListener);

		viewType = 128;
		addActionButton();
	}
	
	private TextView.OnEditorActionListener editListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			boolean handled = false;

			if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)
			{
				if (!textField.checkErr())
				{
					// The callback receives this dialog and the typed text.
					AppUtil.callbackWithTarget(logicDelegate, logicSelector, ChatPrivateInputView.this, v.getText().toString());
					removeFromSuperView();
				}
				// Valid and invalid input both consume the action; on error the dialog stays open.
				handled = true;
			}
			return handled;
		}
	};

	public void setDelegate(ChatView delegate, String selector)
	{
		logicDelegate = delegate;
		logicSelector = selector;
	}
}
