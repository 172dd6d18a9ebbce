/*
 * Renders one friend entry as a list cell: an avatar, a country flag, a level label, a name, an
 * online-status badge, a scrolling signature, a chat/mail/edit button and a gift-action button.
 * The constructor creates and places the child views, and each one is positioned relative to its
 * siblings through the fixed ids below. updateByData copies a FriendInfoData into those views and
 * records whether the entry is the local player. draw uses that result to choose the cell's
 * background image, and it rebuilds the background only when something has changed. doAddAction
 * sends the gift request for the stored friend and greys out its button.
 */
package com.ixtalin.ssg.view.Friend;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.friend.FriendInfoData;
import com.ixtalin.ssg.gameUI.common.MarqueeTextView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.CommanderView;

import java.util.ArrayList;
import java.util.List;

public class FriendAvatarView extends UIMainView
{
	/**
	 * Stored in viewType; draw picks the "2" base image for SELF and the "1" base image otherwise.
	 */
	public static final int FRIEND_AVATAR_VIEW_TYPE_SELF = 1;
	public static final int FRIEND_AVATAR_VIEW_TYPE_OTHER = 2;

	/**
	 * Ids exist only so the RelativeLayout rules in the add* methods can anchor children to one
	 * another.
	 */
	private static final int AVATAR_VIEW_ID = 0xce00;
	private static final int COUNTRY_VIEW_ID = 0xce01;
	private static final int LEVEL_VIEW_ID = 0xce02;
	private static final int ONLINE_VIEW_ID = 0xce03;
	private static final int CHAT_BUTTON_VIEW_ID = 0xce04;
	private static final int WISH_ACTION_BUTTON_VIEW_ID = 0xce05;
	
	public static final int LIST_CELL_VIEW_HEIGHT = Scale2x(56);
	
	private CommanderView avatarView;
	private ImageView countryView;
	private TextView levelView;
	private TextView nameView;
	private TextView onlineView;
	private TextView signView;
	private UIButton friendAddActionButtonView;
	private UIButton chatButtonView;
	

	/**
	 * Recomputed by updateByData from the friend's playerID against the local player's avatarID.
	 */
	private int viewType = FRIEND_AVATAR_VIEW_TYPE_OTHER;
	/**
	 * Holds the viewType whose background was last built; -1 matches no type, so the first draw
	 * always rebuilds.
	 */
	private int drawViewType = -1;
	/**
	 * Size of the drawing rect when the background was last built; it is created lazily on the
	 * first draw.
	 */
	private Rect selfRect;
	/**
	 * Reused on every draw so that fetching the drawing rect allocates nothing.
	 */
	private final Rect tempRect = new Rect();
	
	private Drawable selectedDrawable = DeviceInfo.getScaleImage("icon-tick-big.png");
	
	/**
	 * Read only by draw, which adds a dark mask and a tick when it is set; callers must invalidate
	 * the view to show a change.
	 */
	public boolean viewSelected = false;
	/**
	 * Must be set before updateByData, because the gift button is shown or hidden only while this
	 * is true.
	 */
	public boolean needShowgiftBtn = false;
	public FriendInfoData infoData;
	
	public FriendAvatarView()
	{
		super();

		setBackgroundColor(0);
		
		addAvatarView();
		addPlayerDetailView();
		addSignView();
		addChatButtonView();
	}

	/**
	 * The chat button is pinned to the parent's right edge below the online badge, and the gift
	 * button sits to its left, hidden until updateByData shows it.
	 */
	private void addChatButtonView()
	{
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(45), Scale2x(30)
				, 0, Scale2x(2), -Scale2x(2), Scale2x(3), new int[]{RelativeLayout.BELOW, ONLINE_VIEW_ID,RelativeLayout.ALIGN_PARENT_RIGHT,-1});

		this.chatButtonView = ViewHelper.addButtonViewTo(this, null, null, 0, "btn-pen.png", null, params);
		this.chatButtonView.setBackgroundDrawable(null);
		this.chatButtonView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.chatButtonView.setId(CHAT_BUTTON_VIEW_ID);
		this.chatButtonView.setClickable(false);
		
		params = ViewHelper.getParams2(Scale2x(30), Scale2x(30)
				, 0, Scale2x(-5), -Scale2x(2), Scale2x(3), new int[]{RelativeLayout.BELOW, ONLINE_VIEW_ID,RelativeLayout.LEFT_OF,CHAT_BUTTON_VIEW_ID});

		this.friendAddActionButtonView = ViewHelper.addButtonViewTo(this, this, "doAddAction", 0, "icon-actionpoint.png", null, params);
		this.friendAddActionButtonView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Android's setOnClickListener makes a view clickable again, so the listener attached
		// below re-enables taps on this button.
		this.friendAddActionButtonView.setClickable(false);
		this.friendAddActionButtonView.setId(WISH_ACTION_BUTTON_VIEW_ID);
		this.friendAddActionButtonView.setVisibility(View.INVISIBLE);
		
		this.friendAddActionButtonView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doAddAction();
			}
		});
		
	}

	/**
	 * The ALIGN_LEFT and LEFT_OF rules fix both horizontal edges, so the signature spans from the
	 * flag's left edge to the gift button rather than using its small nominal width.
	 */
	private void addSignView()
	{
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(10), Scale2x(24)
				, 0, 0, Scale2x(2), Scale2x(8), new int[]{RelativeLayout.ALIGN_LEFT, COUNTRY_VIEW_ID,RelativeLayout.LEFT_OF,WISH_ACTION_BUTTON_VIEW_ID,RelativeLayout.BELOW,COUNTRY_VIEW_ID});
		
		this.signView = new MarqueeTextView();
		signView.setTextSize(9);
		signView.setTextColor(0xff000000);
        signView.setTypeface(Typeface.DEFAULT);
		
		addView(signView, params);
		signView.setGravity(Gravity.CENTER_VERTICAL);
		signView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-bg-sml.png",DeviceInfo.DEFAULT_CHUCK_RECT));
		signView.setPadding(Scale2x(2), 0, Scale2x(2), 0);
	}
	
	/**
	 * Lays out the top row to the right of the avatar: flag, then level, then the name, which
	 * stretches until it reaches the online badge at the parent's right edge.
	 */
	private void addPlayerDetailView()
	{
		int tempWidth = 0, tempHeight = 0, tempMarginRight = 0, tempMarginBottom = 0;
		
		tempWidth = Scale2x(20);
		tempHeight = Scale2x(20);
		tempMarginRight = Scale2x(2);
		
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(tempWidth, tempHeight
				, tempMarginRight, tempMarginBottom, Scale2x(2), 0, new int[]{RelativeLayout.ALIGN_TOP, AVATAR_VIEW_ID,RelativeLayout.RIGHT_OF,AVATAR_VIEW_ID});

		this.countryView = ViewHelper.addImageViewTo(this, Common.getImageByCountryID(0), params);
		this.countryView.setId(COUNTRY_VIEW_ID);
		
		
		
		params = ViewHelper.getParams2(tempWidth, tempHeight
				, tempMarginRight, tempMarginBottom, 0, 0, new int[]{RelativeLayout.ALIGN_TOP , COUNTRY_VIEW_ID,RelativeLayout.RIGHT_OF,COUNTRY_VIEW_ID});
		
		this.levelView = ViewHelper.addLevelLabel(this, params);
		this.levelView.setId(LEVEL_VIEW_ID);
		
		int tempMarginTop = Scale2x(5);
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, tempHeight
				, tempMarginRight, Scale2x(5), 0, 0, new int[]{RelativeLayout.ALIGN_TOP, LEVEL_VIEW_ID,RelativeLayout.RIGHT_OF,LEVEL_VIEW_ID, RelativeLayout.LEFT_OF, ONLINE_VIEW_ID});
		
		int hPadding = Scale2x(12);
		this.nameView = ViewHelper.addTextViewTo(this, 0xff000000, 9, "", null, params);
		this.nameView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base.png",DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		this.nameView.setPadding(hPadding, 0, hPadding, 0);
		this.nameView.setGravity(Gravity.CENTER_VERTICAL);
		
		
		params = ViewHelper.getParams2(Scale2x(50), tempHeight - Scale2x(4)
				, 0, tempMarginTop, Scale2x(2), 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1,RelativeLayout.ALIGN_TOP, LEVEL_VIEW_ID});
		
		this.onlineView = ViewHelper.addTextViewTo(this, 0xffffffff, 8, Language.LKString("UI_ONLINE") , null, params);
		this.onlineView.setId(ONLINE_VIEW_ID);
		this.onlineView.setBackgroundDrawable(this.getOnlineViewDrawable(true));
		this.onlineView.setGravity(Gravity.CENTER);
		
	}
	
	/**
	 * Gives a green badge for online and a gray one for offline; updateByData calls it with
	 * lastTime == 0 as the online flag.
	 */
	private Drawable getOnlineViewDrawable(boolean online)
	{
		return ViewHelper.getDefaultBackground(online ? DataConvertUtil.getColor(0.119f, 0.589f, 0.164f, 1) : Color.GRAY, Scale2x(2));
	}
	
	/**
	 * Builds a square avatar 45 scaled units wide, vertically centred, with a left margin of 7
	 * scaled units.
	 */
	private void addAvatarView()
	{
		int buttonWidth = Scale2x(45);
		int buttonHeight = buttonWidth;

		int tempMarginLeft = Scale2x(7);
		
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(buttonWidth, buttonHeight, tempMarginLeft, 0, 0
				, 0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
		
		this.avatarView = new CommanderView(0,0);
		this.avatarView.setId(AVATAR_VIEW_ID);
		addView(avatarView,params2);		
	}

	@Override
	public void draw(Canvas canvas)
	{
		this.getDrawingRect(this.tempRect);
		
		if(this.selfRect == null)
		{
			this.selfRect = new Rect(this.tempRect);
		}
		
		// drawViewType starts at -1, so the first draw always builds the background. After that it
		// is rebuilt when viewType changes or when the drawing rect differs from the one last
		// used.
		if(!this.selfRect.equals(this.tempRect) || this.drawViewType != this.viewType)
		{	
			// Padding is saved first because replacing the background can overwrite it with the
			// new drawable's own padding; it is restored just after.
			final int paddingLeft = getPaddingLeft();
			final int paddingTop = getPaddingTop();
			final int paddingRight = getPaddingRight();
			final int paddingBottom = getPaddingBottom();
			
			this.drawViewType = this.viewType;
			this.selfRect.set(this.tempRect);
			
			// The image is scaled to the current width and height, which is why a change in size
			// also forces a rebuild.
			Drawable shadowDrawable = ViewHelper.getScaleDrawable(this.viewType == FRIEND_AVATAR_VIEW_TYPE_SELF ? "hy-playerbase2.png" : "hy-playerbase1.png", 
					this.getWidth(), this.getHeight(), DeviceInfo.DEFAULT_CHUCK_RECT, null);

			setBackgroundDrawable(shadowDrawable);
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
		
			
		super.draw(canvas);

		if (viewSelected)
		{
			// 加遮罩
			canvas.drawColor(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

			// The tick fills 70% of the height and is centred; '-' binds tighter than '>>'.
			// Example: width 300 and height 112 give size 78, l = 222>>1 = 111, t = 34>>1 = 17.
			int size = (int) (getHeight() * 0.7);

			int l = getWidth() - size >> 1;
			int t = getHeight() - size >> 1;

			selectedDrawable.setBounds(l, t, l + size, t + size);
			selectedDrawable.draw(canvas);
			

		}
	}
	
	public void setAvatarViewClickListener(View.OnClickListener listener)
	{
		this.avatarView.setOnClickListener(listener);
	}
	
	public void setChatButtonViewClickListener(View.OnClickListener listener)
	{
		this.chatButtonView.setOnClickListener(listener);
	}
	
	public void doAddAction()
	{
			// Requires a stored friend with a nonzero cangift, so nothing happens before
			// updateByData or after a gift has been sent.
			if(infoData != null && infoData.cangift != 0)
			{
				final List<Integer> playerIDList = new ArrayList<Integer>();
				playerIDList.add(infoData.playerID);
				
				boolean ret = RequestSender.requestFriendAddAction(playerIDList);
				if (ret)
				{
					startLoading();
					friendAddActionButtonView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-actionpoint-bw.png"));
					// Clearing the flag makes repeat taps do nothing; if the request could not be
					// sent, the button stays live and can be tried again.
					infoData.cangift = 0;
				}
			}
	}
	
	public void updateByData(FriendInfoData data)
	{
		// A null argument leaves every view and infoData unchanged.
		if(data != null)
		{
			this.infoData = data;
			this.avatarView.setIcon(data.icon);
			this.avatarView.setVipLevel(data.vip);
		
			int avatarID = GameContext.getInstance().player.avatarID;
			
			this.viewType = data.playerID == avatarID ? FRIEND_AVATAR_VIEW_TYPE_SELF : FRIEND_AVATAR_VIEW_TYPE_OTHER;
			
			this.countryView.setImageDrawable(DeviceInfo.getScaleImage(Common.getImageByCountryID(data.country)));
			this.levelView.setText(String.valueOf(data.level));
			this.nameView.setText(data.name);
			
			String onlineString = null;
			// A positive lastTime means offline, and the badge shows the time elapsed since that
			// moment. Example: a diff of 5,400,000 ms gives 90 minutes and 1 hour, so the hour
			// form "1" is used. A diff of 1,800,000 ms gives hour 0, so the badge shows "30"
			// minutes.
			if(data.lastTime > 0)
			{
				long diff = MainController.gameTime - data.lastTime;
				long minute = diff / (60 * 1000);
				int hour = (int) (diff / (60 * 60 * 1000));

				if (hour <= 0)
				{
					// 显示分钟
					onlineString = String.format("%d%s", minute, Language.LKString("TIME_MINUTE"));
				}
				else
				{
					// 显示小时
					onlineString = String.format("%d%s", hour, Language.LKString("TIME_HOUR"));
				}
			}
			
			// lastTime 0 means the friend is online. A negative value matches neither branch and
			// leaves onlineString null.
			if(data.lastTime == 0)
			{
				onlineString = Language.LKString("UI_ONLINE");
			}
			
			this.onlineView.setText(onlineString);
			this.onlineView.setBackgroundDrawable(this.getOnlineViewDrawable(data.lastTime == 0));
			
			this.signView.setText(data.sign);
			// The local player gets the pen icon, an online friend gets the chat-box icon, and an
			// offline friend gets the mail icon.
			if(data.playerID == avatarID)
			{
				chatButtonView.setImageDrawable(DeviceInfo.getScaleImage("btn-pen.png"));
			}
			else
			{
				if(data.lastTime == 0 )
				{
					chatButtonView.setImageDrawable(DeviceInfo.getScaleImage("bg-chatbox-button.png"));
				}
				else
				{
					chatButtonView.setImageDrawable(DeviceInfo.getScaleImage("btn-mail.png"));
				}
			}
			
			
			// The gift button is hidden for the local player. For other players it is shown in
			// full colour when cangift is 1 and in grey when it is 0. Any other cangift value
			// leaves its visibility as it was before.
			if(needShowgiftBtn && data.playerID == avatarID)
			{
				friendAddActionButtonView.setVisibility(View.INVISIBLE);
			}
			
			if(needShowgiftBtn && data.playerID != avatarID && data.cangift == 1)
			{
				this.friendAddActionButtonView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-actionpoint.png"));
				this.friendAddActionButtonView.setVisibility(View.VISIBLE);
			}
			if(needShowgiftBtn && data.playerID != avatarID && data.cangift == 0)
			{
				this.friendAddActionButtonView.setVisibility(View.VISIBLE);
				this.friendAddActionButtonView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-actionpoint-bw.png"));
			}
			
		}
	}
}
