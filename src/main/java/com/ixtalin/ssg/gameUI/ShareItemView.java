/*
 * Builds a share panel for one game object and shows it, centred over the current screen, through
 * showShareItemView. The object ID picks between an item icon and an officer portrait, and the
 * object's name both labels the icon and fills the share message placed in the editable text box.
 * The bottom bar shows either a tip, when the share reward count is zero or less, or a reward icon
 * and amount parsed from GameContext. The close button removes the panel from its parent.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

public class ShareItemView extends UIMainView {

	/**
	 * Shared by the icon in the item box and the reward label in the bottom bar; they have
	 * different parents, and RelativeLayout rules only look among siblings, so each use resolves
	 * within its own box.
	 */
	public static final int ITEM_VIEW_ID = 0x0100;
	/**
	 * IDs referenced by RelativeLayout rules: the title and close button align to the panel, and
	 * setBarRewardInfo places its tip above the bottom bar.
	 */
	private static final int MAIN_CONTENT_VIEW_ID = 0xD100;
	private static final int EDIT_TEXT_VIEW_ID = 0xD101;
	private static final int SHARE_BOTTOM_VIEW_ID = 0xD102;
	private ViewGroup mainContentView;
	private View itemView;
	private TextView itemNameView;
	private EditText editText;

	public ShareItemView(int shareObjectID) {
		this.setId(0x2076);
		// The panel is 300 by 200 scaled units, centred in this view.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(300), Scale2x(200), null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		mainContentView = ViewHelper.addUIView(this, Color.TRANSPARENT, params);
		mainContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-b.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		mainContentView.setId(MAIN_CONTENT_VIEW_ID);	
		
		//设置主界面背景图
		params = ViewHelper.getParams2(Scale2x(248), Scale2x(134), null, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		ImageView img = ViewHelper.addImageViewTo(mainContentView, "bg-clouda.png", params);
		// ImageView alpha here is on a 0 to 255 scale, so 50 leaves the cloud image at about 20
		// percent opacity.
		img.setAlpha(50);

		//设置标题
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(40), -Scale2x(2), -Scale2x(2), -Scale2x(5), 0, new int[]{RelativeLayout.ALIGN_TOP, MAIN_CONTENT_VIEW_ID,RelativeLayout.ALIGN_LEFT, MAIN_CONTENT_VIEW_ID,RelativeLayout.ALIGN_RIGHT, MAIN_CONTENT_VIEW_ID});
		// The title is added to this view rather than the panel so that, as the panel's sibling,
		// it can align to the panel's top, left and right edges.
		TextView titleView = ViewHelper.addTextViewTo(this, Color.WHITE, 22, Language.LKString("UI_SHARE_TITLE"), GAME_FONT, params);
		titleView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		titleView.setGravity(Gravity.CENTER);
		ViewHelper.setDefaultShadow(titleView);

		//添加关闭按钮
		params = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, 0, -Scale2x(2), Scale2x(12), new int[]{RelativeLayout.ALIGN_RIGHT, MAIN_CONTENT_VIEW_ID,RelativeLayout.ALIGN_TOP, MAIN_CONTENT_VIEW_ID});
		ViewHelper.addBackButtonTo(this, "doBack", 0, params);

		params = ViewHelper.getParams2(Scale2x(82), Scale2x(82), Scale2x(10), 0, Scale2x(46), 0,new int[]{});
		ViewGroup itemBottomView = ViewHelper.addUIView(mainContentView, params);
		itemBottomView.setBackgroundDrawable(DeviceInfo.getScaleImage("warscene_itembase.png"));
		
		//物品名称
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.BELOW, ITEM_VIEW_ID});
		// The name sits below ITEM_VIEW_ID, which is only assigned to the icon further down;
		// RelativeLayout resolves the rule at layout time, so the later ID still applies.
		itemNameView = ViewHelper.addTextViewTo(itemBottomView, 0xFF000000, 11, "", GAME_FONT, params);
		ViewHelper.setDefaultShadow(itemNameView, Color.WHITE);
		itemNameView.setPadding(0, Scale2x(2), 0, 0);
		itemNameView.setGravity(Gravity.CENTER);
		//物品图
		{
			params = ViewHelper.getParams2(Scale2x(44), Scale2x(44), null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
			DesignData designData = DesignData.getInstance();
			//物品
			if (shareObjectID>=10000 && shareObjectID<=39999){
				Item item = designData.getItemData(shareObjectID);
				ItemIconView iconView = new ItemIconView(false, false);
				itemBottomView.addView(iconView, params);
				iconView.updateWithItem(item);	
				// The name set here is read back from this label when the share message is
				// formatted below, so it must be set first.
				itemNameView.setText(item.name);
				itemView = iconView;
				//将军
			}else if (shareObjectID>=6000 && shareObjectID<=9999){
				OfficerData officer = designData.getOfficerData(shareObjectID);
				OfficerHeadIconView iconView = new OfficerHeadIconView(0);
				itemBottomView.addView(iconView, params);
				iconView.updateOfficer(officer);
				itemNameView.setText(officer.officerName);
				itemView = iconView;
			}
			itemView.setId(ITEM_VIEW_ID);
		}
		params = ViewHelper.getParams2(Scale2x(180), Scale2x(90), Scale2x(103), 0, Scale2x(38), 0,new int[]{});
		Drawable textViewBackGroud = DeviceInfo.getScaleImage("icon-inputbox.png", DeviceInfo.DEFAULT_CHUCK_RECT);		
		int padding = Scale2x(10);
		// The player's sign is read only when a player exists; otherwise null is passed to the
		// helper.
		String signStr = null;
		GameContext cxt = GameContext.getInstance();
		if (cxt.player!=null)
			signStr = cxt.player.sign;
		editText = ViewHelper.addEditTextTo(mainContentView, EDIT_TEXT_VIEW_ID, 0, false, signStr, "", params);
		editText.setBackgroundDrawable(textViewBackGroud);
		editText.setPadding(padding, padding, padding, padding);
		editText.setFocusable(true);
		editText.setTextSize(14);
		editText.setGravity(Gravity.TOP|Gravity.LEFT);
		// The message pattern is filled with the object's name first and the invitation code
		// second.
		String text = String.format(Language.LKString("UI_SHARE_ITEM_TIP"), itemNameView.getText(), GameContext.getInstance().invitationCode);
		// Replaces whatever text the helper put in the field with the formatted share message.
		editText.setText(text);
		
		int bgHeight = Scale2x(45);
		// A 45-unit bar along the panel bottom; its ID is set before setBarRewardInfo, which reads
		// it to place the tip above the bar.
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, bgHeight, Scale2x(10), Scale2x(10), 0, Scale2x(10), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		ViewGroup bottomView = ViewHelper.addUIView(mainContentView, params);
		bottomView.setId(SHARE_BOTTOM_VIEW_ID);
		
		params = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, null, new int[]{});
		TileBGView view = new TileBGView("base-blue");
		bottomView.addView(view, params);
		this.setBarRewardInfo(bottomView);
		//add FaceBook Button
		{
			int size = Scale2x(39);
			// A 39 by 39 unit button at the bar's right, vertically centred, that calls
			// doFacebookShare.
			params = ViewHelper.getParams2(size, size, 0, Scale2x(15), 0, 0, new int[]{ RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
			ViewHelper.addTextButtonTo(bottomView, this, "doFacebookShare", "", 13, "icon-share-facebook.png", params);
		}
	}
	
	private void setBarRewardInfo(ViewGroup bottomView){
		// A count of zero or less shows only the tip, placed in the panel above the bar's right
		// end; any other count shows the reward parsed from shareRewardInfo.
		if (GameContext.getInstance().shareRewardCount <= 0){
			int bottomViewID = bottomView.getId();
			int[] rule = new int[]{RelativeLayout.ALIGN_RIGHT, bottomViewID, RelativeLayout.ABOVE, bottomViewID};
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, rule);
			ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 10, Language.LKString("UI_SHARE_REWARD_TIME_TIP"), Typeface.DEFAULT_BOLD, params);
		}else{
			String info = GameContext.getInstance().shareRewardInfo;
			// Null, empty or single-field info adds nothing to the bar.
			if (info==null || info.length()<=0)
				return;
			// Read as type then amount: "4,100" gives the gem icon with 100 and "5,100" the
			// tigerplant icon with 100; any other type leaves the icon name null.
			String[] strs = info.split(",");
			if (strs.length<2)
				return;
			int type = DataConvertUtil.getIntValue(strs, 0);
			int count = DataConvertUtil.getIntValue(strs, 1);
			String iconString = null;
			switch (type) {
			case 5:
				iconString = "icon-tigerplant.png";
				break;
			case 4:
				iconString = "icon-gem.png";
				break;
			default:
				break;
			}
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(11), 0, 0, 0, new int[]{ RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
			TextView textView = ViewHelper.addTextViewTo(bottomView, Color.WHITE, 15, String.format("%s%s", Language.LKString("UI_SHARE_TITLE"), Language.LKString("UI_RECEIVE")), params);
			ViewHelper.setDefaultShadow(textView, Color.BLACK);
			// Given ITEM_VIEW_ID so the resource view can be placed to its right.
			textView.setId(ITEM_VIEW_ID);
			params = ViewHelper.getParams2(Scale2x(60), Scale2x(24), null, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.RIGHT_OF, textView.getId()});
			ResourceItem resourceView = new ResourceItem(iconString, count);
			bottomView.addView(resourceView, params);
		}
	}
	
	public void doBack(View v){
		removeFromSuperView();
	}
	
	public void doFacebookShare(View v){
		
	}
	
	public static void showShareItemView(int shareRewardObjectID){
		ShareItemView shareView = new ShareItemView(shareRewardObjectID);
		UIMainView currentView = MainController.instance().getCurrentView();
		// The -1 width and height are MATCH_PARENT, so this view covers the current view and the
		// panel is centred within it.
		currentView.addView(shareView, -1, -1);
	}
}
