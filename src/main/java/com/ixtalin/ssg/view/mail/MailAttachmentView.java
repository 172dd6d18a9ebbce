/*
 * Shows a mail's attachments: resource amounts under an offer heading, and an item slot with a
 * received mark. The view hides itself when the mail is null or has no attachment. updateMail
 * rebuilds the children from the mail each time, then updateItemInfo adds or refreshes the item
 * slot and notifies a registered detail view through attachmentUpdated. itemAttached puts a player
 * item onto the current mail, refreshes the slot and removes the view that supplied it. Amounts on
 * an accepted mail are drawn in grey.
 */
package com.ixtalin.ssg.view.mail;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.mail.Mail;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class MailAttachmentView extends UIMainView
{
	/**
	 * Resource icons take consecutive IDs from 8192. With at most five resources they reach 8196,
	 * so they never collide with the label IDs 4096 and 12288.
	 */
	public static final int RES_ITEM_START_ID = 8192;
	public static final int RES_LABEL_ID = 4096;
	public static final int ITEM_LABEL_ID = 4096+8192;
	public static final int MAIL_ITEM_VIEW_ID = 8864;
	public static final int DEFAULT_COLOR = 0xff000000;
	public static final int ACCEPTED_COLOR = 0xff000000;
	
	TextView acceptedMarkLabel;
	ItemIconView iconView;
	Mail mail;
	MailDetailView mailUpdatedTarget;
	String mailUpdatedAction;
	
	public MailAttachmentView(Mail _mail)
	{
		super();
		updateMail(_mail);
	}
	
	public void updateMail(Mail _mail){	
	
		// A null mail only hides the view; the previous mail and children are kept.
		if (_mail==null)
		{
			setVisibility(GONE);
		}
		else 
		{
			mail=_mail;
			if (mail.hasAttachment()) 
			{		
				// Clearing children also detaches iconView, which is why updateItemInfo checks its
				// parent before reusing it.
				removeAllViews();
				setVisibility(VISIBLE);
				int viewID = RES_ITEM_START_ID;
				boolean hasResource = false;
				boolean accepted=mail.isAccepted();
				final int color = accepted ? 0xFF888888 : DEFAULT_COLOR;
				// Resource IDs 1..5
				for (int resourceID=1;resourceID<=5;resourceID++)
				{
					int resAcount= mail.getReceiveResource(resourceID);
					// Only zero amounts are skipped; any nonzero value, negative included, gets an
					// icon.
					if (resAcount!=0) 
					{
						if(!hasResource)
						{
							hasResource=true;
							RelativeLayout.LayoutParams rectTextLabel = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,0,Scale2x(4),0,0);		
							ViewHelper.addBorderTextViewTo(this, 0xffffffff, 16, Language.LKString("UI_OFFER"), Typeface.DEFAULT,rectTextLabel).setId(RES_LABEL_ID);							
						}
						
						ResourceItem resItemIcon =  new ResourceItem(Common.getIconWithResourceID(resourceID),String.valueOf(resAcount));
						resItemIcon.setTextColor(color);
						// Each icon sits right of the heading and below the previous ID. For
						// example, if resources 2 and 4 are nonzero, resource 2 gets ID 8192 and
						// is placed below 8191, and resource 4 gets ID 8193 and is placed below
						// 8192.
						RelativeLayout.LayoutParams rectResItem = ViewHelper.getParams2(Scale2x(80), ViewGroup.LayoutParams.WRAP_CONTENT,null,RelativeLayout.RIGHT_OF,RES_LABEL_ID,RelativeLayout.BELOW,viewID-1);
						resItemIcon.setId(viewID++);
						addView(resItemIcon,rectResItem);
					}
				}
				
				updateItemInfo();
			}
			else 
			{
				setVisibility(GONE);
			}			
		}	
	}
	
	/**
	 * Adds the attachment heading, the item icon and the received mark. The mark uses the same
	 * layout params as the icon and is added after it, so it is drawn on top of it; it starts
	 * invisible.
	 */
	private void addItemInfo()
	{	
		RelativeLayout.LayoutParams rectTextLabel = ViewHelper.getTLParams(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(24),Scale2x(4),Scale2x(85));
		RelativeLayout.LayoutParams rectAcceptCount = ViewHelper.getTLParams(Scale2x(44),Scale2x(44),Scale2x(57),Scale2x(72));
		ViewHelper.addBorderTextViewTo(this, 0xffffffff, 16, Language.LKString("UI_ATTACHMENT"), Typeface.DEFAULT,rectTextLabel).setId(ITEM_LABEL_ID);	
		iconView=new ItemIconView(true,false);
		addView(iconView,rectAcceptCount);				
		acceptedMarkLabel = ViewHelper.addBorderTextViewTo(this, 0xffff0000, DEFAULT_COLOR, 35,Language.LKString("MAIL_RECIEVE_MARK"),rectAcceptCount);
		acceptedMarkLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-circle-red.png"));
		acceptedMarkLabel.setGravity(Gravity.CENTER);
		acceptedMarkLabel.setVisibility(INVISIBLE);
	}
	
	
	/**
	 * Does nothing when no mail is set, and in that case the given view is left in place.
	 * Otherwise it stores the item with its full itemCount on the mail before refreshing.
	 */
	public void itemAttached(UIMainView view,PlayerItem pItem){
		if (mail!=null) 
		{
			mail.setAttachment(pItem,pItem.itemCount);
			updateItemInfo();
			view.removeFromSuperView();
		}
	}
	
	private static final String ATTACHMENT_ICON = "icon-troopsicon-base.png";
	private void updateItemInfo()
	{
		if (mail!=null)
		{
			if (mail.hasItem()) 
			{
				// Rebuilds the item section on first use or after updateMail cleared the children.
				if (iconView==null || iconView.getParent()!=this)
				{
					addItemInfo();
				}
				
				PlayerItem pItem=mail.getAttachItem();
				iconView.updateWithPlayerItem(pItem);
				acceptedMarkLabel.setVisibility(mail.isAccepted() ? VISIBLE : INVISIBLE);			
			}
			// The callback runs whether or not the mail has an item, so the detail view hears
			// about every refresh.
			callbackMailUpdated();
		}
	}
	
	//0--accept 1--send  2--confirmAccept 3--confirmSend
	public static final int MailAttachmentViewAccept = 0;
	public static final int MailAttachmentViewSend = 1;
	public static final int MailAttachmentViewConfirmAccept = 2;
	public static final int MailAttachmentViewConfirmSend = 3;

	/**
	 * Registers the detail view that callbackMailUpdated notifies after each refresh.
	 */
	public void setMailUpdatedCallback(MailDetailView _target,String _action)
	{
		mailUpdatedTarget=_target;
		mailUpdatedAction=_action;
	}
	
	private void callbackMailUpdated()
	{
		if (mailUpdatedTarget!=null) 
		{
			mailUpdatedTarget.attachmentUpdated(this);
		}
	}
}
