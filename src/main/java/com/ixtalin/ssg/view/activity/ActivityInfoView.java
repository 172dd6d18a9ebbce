/*
 * Builds an activity card with a name banner, a topic image, either an auto-notice row with a push
 * tick box or a countdown label, a scrolling block of time, reward and rule text, and a bottom
 * slot where a red status line or a go button appears. The constructor only lays out placeholder
 * views and tags them with fixed ids. update(data) later finds each view by id and fills it from
 * ActivityInfoData. In countdown mode update starts a loop in which updateRemainTime posts this
 * Runnable every 800 ms while time remains, and run() calls it again.
 */
package com.ixtalin.ssg.view.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.ActivityInfoData;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.Locale;

class ActivityInfoView extends UIMainView implements Runnable
{
	/**
	 * Set by update and null until then, so updateRemainTime, doEnablePush and doViewGo do nothing
	 * before the first update.
	 */
	private ActivityInfoData data;
	/**
	 * Starts out holding the name banner. The constructor then reassigns it to the auto-notice
	 * label (id +2), or without auto notice to the empty countdown label (id +7). updateRemainTime
	 * writes to whichever label it ends on.
	 */
	private TextView remainTimeLabel;
	public ScrollView limitScrollView;
	public final TextButton textButton;
	/**
	 * Taken from the constructor argument; decides whether update refreshes the push tick box or
	 * starts the countdown.
	 */
	private final boolean showAutoNotice;
	/**
	 * Click method of the go button; ActivityNoticeView also passes it as its confirm method.
	 */
	public final static String METHOD_NAME = "doViewGo";
	
	public ActivityInfoView(boolean showOpenTime)
	{
		setClickable(false);
		this.setBackgroundDrawable(DeviceInfo.getScaleImage("zb-qh-basecsml-2.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		
		int h_pad = Scale2x(15), v_pad = h_pad;
		// Keeps a 369:241 width-to-height ratio with integer division; for example a width of 340
		// gives 340*241/369 = 222.
		int img_width = Scale2x(200) - h_pad * 2, img_height = img_width * 241 / 369;
		// Anchors to the name banner by id even though that view is added later; RelativeLayout
		// resolves rules by id at layout time, so only the ids matter, not the add order.
		RelativeLayout.LayoutParams pr = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, img_height, h_pad, v_pad, -Scale2x(5), 0,
				new int[]{RelativeLayout.BELOW, _NAME_ICON_ID, RelativeLayout.ALIGN_LEFT, _NAME_ICON_ID, RelativeLayout.ALIGN_RIGHT, _NAME_ICON_ID});
		// The default image is the same one update produces for icon 2.
		ImageView topicIcon = ViewHelper.addImageViewTo(this, "activitiy-cg02.png", pr);
		topicIcon.setId(_NAME_ICON_ID + 1);
		
		int name_width = Scale2x(200), name_height = Scale2x(35);
		pr = ViewHelper.getParams2(name_width, name_height, 40, 0, 12, 0, new int[0]);
		// Placeholder text until update sets data.name.
		remainTimeLabel = ViewHelper.addTextViewTo(this, Color.WHITE, 17, "xxxxxx", GAME_FONT, pr);
		remainTimeLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-wonlost-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		remainTimeLabel.setId(_NAME_ICON_ID);
		remainTimeLabel.setGravity(Gravity.CENTER);
		
		show_open_time:
		{
			
			this.showAutoNotice = showOpenTime;
			if(showOpenTime)
			{
				// Auto-notice mode: static notice text with a push tick box placed to its right.
				int width = -2, height = -2, margin = 10, padding = Scale2x(margin);
				pr = ViewHelper.getParams2(width, height, Scale2x(10), 0, padding, 0,
						new int[]{RelativeLayout.BELOW, _NAME_ICON_ID + 1, RelativeLayout.ALIGN_LEFT, _NAME_ICON_ID + 1});
				
				remainTimeLabel = ViewHelper.addTextViewTo(this, Color.BLACK, 13, Language.LKString("ACTIVITY_AUTO_NOTICE"), GAME_FONT, pr);
				int id = _NAME_ICON_ID + 2;
				remainTimeLabel.setId(id);
				remainTimeLabel.setPadding(0, Scale2x(5), 0, Scale2x(5));
				
				width = Scale2x(25);
				height = Scale2x(25);
				pr = ViewHelper.getParams2(width, height, Scale2x(20), 0, 0, 0,
						new int[]{RelativeLayout.RIGHT_OF, id, RelativeLayout.ALIGN_TOP, id});
				UIButton button = ViewHelper.addButtonViewTo(this, this, "doEnablePush", 0, "icon-tickbase.png", null, pr);

				// Only the selected state has a drawable, so the tick image shows just while the
				// button is selected; update and doEnablePush set that state from the push flag.
				StateListDrawable sd = new StateListDrawable();
				sd.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage("icon-tick.png"));
				button.setImageDrawable(sd);
				
				button.setId(_NAME_ICON_ID + 5);
			}
			else
			{			
				// Countdown mode: an empty label under the image, which updateRemainTime fills.
				int width = -2, height = -2, margin = 10, padding = Scale2x(margin);
				RelativeLayout.LayoutParams pr1 = ViewHelper.getParams2(width, height, Scale2x(10), 0, padding, 0,
						new int[]{RelativeLayout.BELOW, _NAME_ICON_ID + 1, RelativeLayout.ALIGN_LEFT, _NAME_ICON_ID + 1});
				remainTimeLabel = ViewHelper.addTextViewTo(this, Color.BLACK, 13, "", Typeface.DEFAULT, pr1);
				remainTimeLabel.setId(_NAME_ICON_ID + 7);
			}
		}
		
		int lw = -1, lh = -2, h_offset = 40;
		pr = ViewHelper.getParams2(lw, lh, 0, h_offset, -Scale2x(10), -Scale2x(14),
				new int[]{RelativeLayout.RIGHT_OF, _NAME_ICON_ID + 1, RelativeLayout.ALIGN_TOP, _NAME_ICON_ID + 1, RelativeLayout.ALIGN_BOTTOM, _NAME_ICON_ID + 1});
		
		// Super still processes every event, but ACTION_DOWN is reported as unconsumed, so the
		// down event also goes on to the parent views; other actions return super's result.
		limitScrollView = new ScrollView(getContext())
		{
			private boolean lastReturn;
			
			@Override
			public boolean onTouchEvent(MotionEvent e)
			{
				this.lastReturn = super.onTouchEvent(e); 
				
				if(e.getAction() == MotionEvent.ACTION_DOWN)
				{
					lastReturn = false;
				}
				
				return lastReturn;
			}
		};
		addView(limitScrollView, pr);
		
		// The status label and go button below are placed relative to this id.
		limitScrollView.setId(_NAME_ICON_ID + 3);
		
		pr = ViewHelper.getParams2(lw, lh, null, new int[0]);
		ViewGroup mainView = ViewHelper.addUIView(limitScrollView, 0, pr);
		
		pr = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[0]);
		// The scroll content is three rows of title/value pairs. Titles take even offsets from
		// _LIMIT_TITLE_ID and values the next odd id; update fills the values with openningString,
		// rewardString and desc.
		int titleID = _LIMIT_TITLE_ID, titleFontSize = 11;
		TextView title = ViewHelper.addTextViewTo(mainView, Color.BLACK, titleFontSize, Language.LKString("ACTIVITY_LIMIT_TIME"), null, pr);
		title.setId(titleID);
		
		int valueW = -1, valueH = -2, valueMarginStart = 10, valueMarginEnd = valueMarginStart / 2;
		// Each value sits right of its title and stretches to the remaining width.
		pr = ViewHelper.getParams2(valueW, valueH, Scale2x(valueMarginStart / 2), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, titleID});
		title = ViewHelper.addTextViewTo(mainView, Color.BLACK, titleFontSize, "xxx", null, pr);
		title.setId(titleID + 1);
		
		// Each next title goes below the previous value, not the previous title, so a value that
		// wraps pushes the later rows down.
		pr = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(valueMarginEnd), 0, new int[]{RelativeLayout.BELOW, title.getId()});
		title = ViewHelper.addTextViewTo(mainView, Color.BLACK, titleFontSize, Language.LKString("ACTIVITY_LIMIT_REWARD"), null, pr);
		title.setId(titleID + 2);
		
		pr = ViewHelper.getParams2(valueW, valueH, Scale2x(valueMarginStart / 2), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, titleID + 2, RelativeLayout.ALIGN_TOP, titleID + 2});
		title = ViewHelper.addTextViewTo(mainView, Color.BLACK, titleFontSize, "xxx", null, pr);
		title.setId(titleID + 3);
		
		pr = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(valueMarginEnd), 0, new int[]{RelativeLayout.BELOW, title.getId()});
		title = ViewHelper.addTextViewTo(mainView, Color.BLACK, titleFontSize, Language.LKString("ACTIVITY_LIMIT_RULE"), null, pr);
		title.setId(titleID + 4);
		
		pr = ViewHelper.getParams2(valueW, valueH, Scale2x(valueMarginStart / 2), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, titleID + 4, RelativeLayout.ALIGN_TOP, titleID + 4});
		title = ViewHelper.addTextViewTo(mainView, Color.BLACK, titleFontSize, "xxx", null, pr);
		title.setId(titleID + 5);
		
		int bottomVerticalMargin = 16, buttonHorMargin = 5;
		// The status label and go button share the same anchor under the scroll view; update makes
		// exactly one of them visible.
		pr = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(bottomVerticalMargin), 0, new int[]{RelativeLayout.ALIGN_RIGHT, _NAME_ICON_ID + 3, RelativeLayout.BELOW, _NAME_ICON_ID + 3});
		TextView statusLabel = ViewHelper.addTextViewTo(this, Color.RED, 13, Language.LKString("ACTIVITY_OPEN_TIME"), GAME_FONT, pr);
		statusLabel.setId(_NAME_ICON_ID + 4);
		
		pr = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(buttonHorMargin), 0, new int[]{RelativeLayout.ALIGN_RIGHT, _NAME_ICON_ID + 3, RelativeLayout.BELOW, _NAME_ICON_ID + 3});
		textButton = ViewHelper.addTextButtonTo(this, _NAME_ICON_ID + 6, this, METHOD_NAME, Language.LKString("UI_GO"), pr);
	}
	
	/**
	 * Returns new params matching the go button's placement below the scroll view.
	 */
	public RelativeLayout.LayoutParams getButtonRect()
	{

		int buttonHorMargin = 5;
		
		return ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(buttonHorMargin), 0, new int[]{RelativeLayout.ALIGN_RIGHT, _NAME_ICON_ID + 3, RelativeLayout.BELOW, _NAME_ICON_ID + 3});
	}
	
	/**
	 * NAME
	 * 		ID
	 * ICON
	 * 		ID + 1
	 * AUTO_NOTICE
	 * 		ID + 2
	 * SCROLL
	 * 		ID + 3
	 * STATUS
	 * 		ID + 4
	 * PUSH_BUTTON
	 * 		ID + 5
	 * BUTTON
	 * 		ID + 6
	 * !AUTO_NOTICE
	 * 		ID + 7
	 */
	private static final int _NAME_ICON_ID = 7936;
	/** First id of the title / value labels inside the scroll view. */
	private static final int _LIMIT_TITLE_ID = 11008;
	/**
	 * Views show placeholders until this runs. It stores data and calls data.update(false) before
	 * any field is read. It then fills each view found by id and skips any lookup that returns
	 * null.
	 */
	public void update(final ActivityInfoData data)
	{
		this.data = data;
		this.data.update(false);
		
		ImageView topicIcon = (ImageView) findViewById(_NAME_ICON_ID + 1);
		
		if(topicIcon != null)
		{
			// Locale.ROOT keeps ASCII digits whatever the device locale; for example icon 3 gives
			// activitiy-cg03.png.
			topicIcon.setImageDrawable(DeviceInfo.getScaleImage(String.format(Locale.ROOT, "activitiy-cg%02d.png", data.icon)));
		}
		
		if(showAutoNotice)
		{
			UIButton button = (UIButton) findViewById(_NAME_ICON_ID + 5);
			
			if(button != null)
			{
				button.setSelected(data.getIsEnablePush());
			}
		}
		else
		{			
			// Starts the countdown loop; in this mode remainTimeLabel is the id +7 label.
			updateRemainTime();
		}
		
		TextView title = (TextView) findViewById(_NAME_ICON_ID);
		
		if(title != null)
		{
			title.setText(data.name);
		}
		
		title = (TextView) findViewById(_LIMIT_TITLE_ID + 1);
		
		if(title != null)
		{
			title.setText(data.openningString);
		}
		
		title = (TextView) findViewById(_LIMIT_TITLE_ID + 3);
		
		if(title != null)
		{
			title.setText(data.rewardString);
		}
		
		title = (TextView) findViewById(_LIMIT_TITLE_ID + 5);
		
		if(title != null)
		{
			title.setText(data.desc);
		}
		
		boolean check1 = data.isUnlockRequest(), check2 = data.isTimeRange();
		
		// The status is hidden only when the activity is both unlocked and in range. Unlocked but
		// out of range shows the open-time text, and locked shows getStatusLock() whatever the
		// range.
		boolean showStatus = !(check1 && check2);
		
		TextView status = (TextView) findViewById(_NAME_ICON_ID + 4);
		
		if(status != null)
		{
			status.setVisibility(showStatus ? View.VISIBLE : View.INVISIBLE);
			
			if(showStatus)
			{
				status.setText(check1 ? Language.LKString("ACTIVITY_OPEN_TIME") : data.getStatusLock());
			}
		}
		
		// The local shadows the field but finds the same button, which the constructor adds with
		// id +6; it has no null check.
		TextButton textButton = (TextButton) findViewById(_NAME_ICON_ID + 6);
		textButton.setVisibility(showStatus ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * Returns early before update has run. While the remaining time is positive it reposts itself
	 * through run() every 800 ms; once getRemainTime() is zero or less, the last text is set and
	 * the loop stops.
	 */
	private void updateRemainTime()
	{
		if(data == null || remainTimeLabel == null)
		{
			return ;
		}
		
		long remainTime = data.getRemainTime();
		
		String text = Common.getRemainTimeString(remainTime, true);
		
		remainTimeLabel.setText(text);
		
		if(remainTime > 0)
		{
			postDelayed(this, 800);
		}
	}
	
	/**
	 * Flips the stored push flag, then mirrors the new value onto the clicked tick box; ignored
	 * before update.
	 */
	public void doEnablePush(View view)
	{
		if(data != null)
		{
			data.setIsEnablePush(!data.getIsEnablePush());
			
			view.setSelected(data.getIsEnablePush());
		}
	}
	
	/**
	 * Queues the activity's goto action with ActionManager; ignored before update.
	 */
	public void doViewGo(View view)
	{
		if(data != null)
		{
			ActionManager.addAction(data.getGotoClassStage());
		}
	}

	/**
	 * Tick target of the postDelayed loop in updateRemainTime.
	 */
	@Override
	public void run()
	{
		updateRemainTime();
	}
}
