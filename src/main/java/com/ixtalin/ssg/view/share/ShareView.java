/*
 * Builds the sharing screen: a panel showing the player's invitation code with a copy button, a
 * two-by-two grid of share buttons below it, and bottom-right buttons for the invitation list and
 * the terms. Each share button queues an ACTION_SHARE_ACTION whose int0 is its share code; the
 * list button queues ACTION_SHARE_LIST, and the back key or close queues ACTION_BACK. Grid cells
 * are positioned relative to each other by consecutive ids taken from viewID, so they must be
 * added in grid order. The code panel has to exist first, because the grid's group is laid out
 * below its id.
 */
package com.ixtalin.ssg.view.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.setting.AboutView;

public class ShareView extends GameView {
	public static final int SHARE_RATE_ACTION = 1;
	public static final int SHARE_SINAWEIBO_ACTION = 2;
	public static final int SHARE_MAIL_ACTION = 3;
	public static final int SHARE_TXWEIBO_ACTION = 4;

	/**
	 * Id given to the code label so handleCopyInvitationCode can find it again with findViewById.
	 */
	public static final int TAG_TEXTVIEW_CODE = 16386283;

	private static final int ID_SHARE_VIEW = 2730;

	/**
	 * Next id to give a share cell; addOnButton takes it and increments it, so the four cells get
	 * 1011 to 1014.
	 */
	int viewID = 1011;

	public ShareView() {
		super.initWithTitle(Language.LKString("UI_SHARE_TITLE"), false);

		hasBottomView = false;
		this.setBottomHidden();


		// Order matters: addActionButton places its group BELOW ID_SHARE_VIEW, which
		// addInvitationCode assigns.
		addInvitationCode();
		addActionButton();
	}

	private void addActionButton() {
		// add OnButton header --

		RelativeLayout myOnButtonGroup = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams groupRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, RelativeLayout.BELOW, ID_SHARE_VIEW,
				RelativeLayout.CENTER_HORIZONTAL, -1);
		this.mainContentView.addView(myOnButtonGroup, groupRect);

		String[] titleList = { "分享", "新浪微博", "评分", "腾讯微博" };
		String[] iconList = { "icon-share-email.png", "icon-share-sina.png", "icon-share-rate.png",
				"icon-share-qq.png" };
		int[] actionList = { SHARE_MAIL_ACTION, SHARE_SINAWEIBO_ACTION, SHARE_RATE_ACTION,
				SHARE_TXWEIBO_ACTION };

		// layout cell subviews
		for (int idx = 0; idx < 4; ++idx) {
			RelativeLayout.LayoutParams cellRect = ViewHelper.getParams2(Scale2x(140), Scale2x(50), Scale2x(10), 0,
					Scale2x(10), 0);

			// Even cells go below the cell two ids back, odd cells right of and bottom-aligned
			// with the previous one: idx 1 (1012) sits right of 1011, idx 2 (1013) below 1011, idx
			// 3 (1014) right of 1013; for idx 0 the anchor 1009 is no cell in this group.
			if (idx % 2 == 0) {
				cellRect.addRule(RelativeLayout.BELOW, viewID - 2);
			} else {
				cellRect.addRule(RelativeLayout.RIGHT_OF, viewID - 1);
				cellRect.addRule(RelativeLayout.ALIGN_BOTTOM, viewID - 1);
			}

			// actionList gives each button the share action code sent in int0, in titleList order.
			addOnButton(myOnButtonGroup, cellRect, titleList[idx], iconList[idx], actionList[idx]);
		}

		RelativeLayout.LayoutParams viewRect = ViewHelper.getParams2(Scale2x(90), Scale2x(40), 0, Scale2x(5), 0,
				Scale2x(3), RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_PARENT_RIGHT,
				-1);
		ViewHelper.addTextButtonTo(this.mainContentView, Color.TRANSPARENT, this,
				"openInvitationList", Language.LKString("UI_SHARE_LIST"), viewRect);

		// add term button
		viewRect = ViewHelper.getParams2(Scale2x(120), Scale2x(40), 0, Scale2x(95), 0, Scale2x(3),
				RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		ViewHelper.addTextButtonTo(this.mainContentView, Color.TRANSPARENT, this, "openTermsView",
				Language.LKString("UI_TERMS"), viewRect);
	}

	private void addOnButton(RelativeLayout parent, RelativeLayout.LayoutParams rect, String string, String icon,
			final int index) {
		// create background cell
		RelativeLayout myButtonLayout = new RelativeLayout(this.getContext()) {
			private Drawable FRONT_GROUND = DeviceInfo
					.getScaleImage("icon-missionbase-pattern.png");

			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);

				// The pattern spans the padded height stretched 5 px up and down and is
				// right-aligned, its width scaled by the same ratio; e.g. height 100 with padding
				// 12 gives top 7, bottom 93, oh 86, and a 30x43 image scales by 2 to 60 wide,
				// ending 4 px from the right edge.
				int bottom = this.getHeight() - this.getPaddingBottom() + 5;
				int top = this.getPaddingTop() - 5;
				float oh = bottom - top;

				// 选择基本比例
				float scale = oh / (float) FRONT_GROUND.getIntrinsicHeight();
				int right = this.getWidth() - this.getPaddingRight();
				float w = FRONT_GROUND.getIntrinsicWidth() * scale;
				int left = (int) (right - w);

				FRONT_GROUND.setBounds(left, top, right, bottom);
				// Alpha 50 out of 255 keeps the pattern faint behind the label.
				FRONT_GROUND.setAlpha(50);
				FRONT_GROUND.draw(canvas);
			}
		};

		final int RADIUS = Scale2x(25);
		myButtonLayout.setId(viewID);
		// The layout rules for this cell were computed from viewID before the call, so they point
		// at earlier cells; incrementing afterwards gives the next cell a fresh id.
		viewID++;

		parent.addView(myButtonLayout, rect);

		Drawable drawable = DeviceInfo.getScaleImage("icon-missionbase.png", new Rect(15, 10, 15, 10));
		myButtonLayout.setBackgroundDrawable(drawable);
		myButtonLayout.setPadding(0, 12, 4, 12);

		// add icon
		RelativeLayout.LayoutParams imageRect = ViewHelper.getParams2(Scale2x(37), RelativeLayout.LayoutParams.FILL_PARENT, 8, 0,
				0, 0, RelativeLayout.CENTER_VERTICAL, -1);

		ImageView shareIcon = ViewHelper.addImageViewTo(myButtonLayout, icon, imageRect);
		shareIcon.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-sharebase.png"));
		// The label's RIGHT_OF rule below anchors on this id; each cell has its own icon with
		// 4321, and rules resolve only among siblings in the same cell.
		shareIcon.setId(4321);

		// add label
		RelativeLayout.LayoutParams labelRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 3, 0, 0, 0, RelativeLayout.RIGHT_OF, 4321,
				RelativeLayout.CENTER_IN_PARENT, -1);

		ViewHelper.addBorderTextViewTo(myButtonLayout, 20, string, labelRect);

		// add clicked event
		myButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// index here is the share action code from actionList, not the grid position.
				handleActionButton(index);
			}
		});
	}

	private void addInvitationCode() {

		RelativeLayout.LayoutParams contentRect = ViewHelper.getParams2(Scale2x(340), Scale2x(110), 0,
				Scale2x(25), 0, 0, RelativeLayout.CENTER_HORIZONTAL, -1);

		Drawable tempImage = DeviceInfo.getScaleImage("bg-table-detail.png", new Rect(25, 25, 25, 25));
		ViewGroup viewGroup = ViewHelper.addStretchableImage(mainContentView, tempImage,
				contentRect);
		viewGroup.setId(ID_SHARE_VIEW);

		// add title
		RelativeLayout.LayoutParams titleRect = ViewHelper.getParams2(Scale2x(260), Scale2x(30), 0, 0, Scale2x(10),
				0, RelativeLayout.CENTER_HORIZONTAL, -1);
		ViewHelper.addImageLabelTo(viewGroup, Language.LKString("UI_SHARE_CODE_TITLE"), 14,
				Color.WHITE, Color.BLACK, "bg-table-detail-title.png", new Rect(20, 20, 20, 20),
				titleRect);

		RelativeLayout.LayoutParams myTipRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(30), 0, 0,
				Scale2x(50), 0, RelativeLayout.CENTER_HORIZONTAL, -1);
		ViewHelper.addBorderTextViewTo(viewGroup, Color.WHITE, 18,
				Language.LKString("UI_SHARE_CODE_TIP"), myTipRect);

		RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(Scale2x(120), Scale2x(26), Scale2x(60),
				Scale2x(80));
		TextView myCodeLabel = ViewHelper.addBorderTextViewTo(viewGroup, Color.WHITE, 16, "",
				GAME_FONT, rect);
		Drawable drawable = DeviceInfo.getScaleImage("slider-bar.png", new Rect(16, 6, 16, 6));

		myCodeLabel.setBackgroundDrawable(drawable);
		myCodeLabel.setGravity(Gravity.CENTER);
		// With no invitation code in GameContext the label shows six dashes.
		myCodeLabel.setText(getPlayerInvitationCode());
		myCodeLabel.setId(TAG_TEXTVIEW_CODE);

		// add copy button
		RelativeLayout.LayoutParams buttonRect = ViewHelper.getParams2(Scale2x(60), Scale2x(40), Scale2x(185), 0,
				0, 0, RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

		ViewHelper.addTextButtonTo(viewGroup, Color.TRANSPARENT, this, "handleCopyInvitationCode",
				Language.LKString("COPY"), buttonRect);

	}

	/**
	 * 获得当前用户的分享码
	 */
	private String getPlayerInvitationCode() {
		String code = GameContext.getInstance().invitationCode;
		if (code == null) {
			code = "------";
		}
		return code;
	}

	public void handleCopyInvitationCode(View v) {
		// Copies whatever the label shows, so the dash placeholder is copied when the player has
		// no code yet.
		TextView view = (TextView) this.findViewById(TAG_TEXTVIEW_CODE);
		if (view != null) {
			String code = view.getText().toString();

			// 设置剪切板
			ClipboardManager cbm = (ClipboardManager) MainController.mainActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cbm.setText(code);

			ActionConfirmView confirmView = new ActionConfirmView();
			confirmView.showWithTitle(this, Language.LKString("INVITATION_CODE"), Language.LKString("UI_SHARE_COPY_TIP"), "doConfirmToSure", null, 1024);
		}
	}
	
	protected void doConfirmToSure(View view){
		
	}
	

	protected void handleActionButton(int index) {
		Action action = new Action(GameAction.ACTION_SHARE_ACTION);
		action.int0 = index;
		ActionManager.addAction(action);
	}

	/**
	 * This overload sends the sender's view id as the share code, unlike the int overload used by
	 * the grid cells.
	 */
	public void handleActionButton(View sender) {
		Action action = new Action(GameAction.ACTION_SHARE_ACTION);
		action.int0 = sender.getId();
		ActionManager.addAction(action);
	}

	public void openInvitationList(View v) {
		Action action = new Action(GameAction.ACTION_SHARE_LIST);
		ActionManager.addAction(action);
	}

	public void openTermsView(View v) {
		AboutView view = AboutView.initTerms();
		// The terms view is attached as a child of this screen rather than opened through a queued
		// action.
		addView(view);
	}

	@Override
	public void viewLogic() {
	}

	@Override
	public void render(Renderer r) {
	}

	@Override
	public void clean() {
	}

	@Override
	public void closeView(View sender) {
		Action action = new Action(GameAction.ACTION_BACK);
		ActionManager.addAction(action);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key behaves exactly like closing the view.
			closeView(this);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

}
