/*
 * Delivers one incoming mail: execute adds it to the context's mail box and shows a new-mail alert
 * naming the sender. If either the context or the mail is null, it returns false and does neither.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.mail.Mail;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.util.Language;

public class MailAlterControl extends ClientControl{
	private Mail mail = null;
	public MailAlterControl(Mail _mail){
		super();
		mail = _mail;
	}
	@Override
	public boolean execute(GameContext c){
		boolean ret = true;
		if(c != null 
				&& mail != null){
			c.mailBox.addMail(mail);
			AlertView.showAlert(String.format(Language.LKString("ALERT_HAVE_NEW_MAIL"), mail.senderName) ,7);
		}else{
			ret = false;
		}
		
		return ret;
	}
}
