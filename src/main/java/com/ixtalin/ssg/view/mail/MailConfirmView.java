package com.ixtalin.ssg.view.mail;

import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.gameData.mail.Mail;

public class MailConfirmView extends UIMainView {
	/**
	 * Holds null, so comparisons with it need a null-safe check.
	 */
	public static final String METHOD_SEND = null;

	public MailConfirmView(RelativeLayout.LayoutParams rp, Mail mail, boolean isDelete, MailDetailView mailDetailView, final String methodName){
	}
}
