/*
 * Drives a nine-cell lottery board: Android widgets (title bar, back and plus buttons, gem count,
 * start and reset buttons, cost and award-name labels) sit over a grid of LotteryItem cells that
 * render() draws each frame on a full-screen background. setDataArray supplies the won entries,
 * the remaining entries and the board slots holding the won ones; it then caches icon and grade
 * textures and works out the next level and its gem cost. Each entry list begins with an ID: 10000
 * to 39999 is looked up as an item, any other value as an officer. When a cell reports draw status
 * 4, the widgets are hidden and the award animation plays inside render(); once its last frame is
 * reached, drawAward restores the widgets on the UI thread and fires tutorial triggers.
 */
package com.ixtalin.ssg.view.chance;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.openGL.ParticleEmitter;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.RaffleCost;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.ArrayList;
import java.util.Random;

public class LotteryDetailView extends GameView {
	/**
	 * Set as the gem label's id so the plus button can align its top against it.
	 */
	private static final int ID_VIEW_GEM_COUNT = 655361;
	/**
	 * Id of the LotteryInfoView added to the owner view, so the next selection can find and
	 * replace the one already shown.
	 */
	private static final int LOTTERY_INFO_VIEW_TAG = 712704;
	LotteryView ownerView;
	private UIButton backButton;
	private UIButton plusButton;
	private ImageView titleBarView;
	private TextView gemCountLabel;
	private TextButton actionButton;
	private TextButton resetButton;
	private TextView gemCostLabel;

	private ArrayList<View> viewArray;
	Sprite awardAni;
	private ParticleEmitter awardParticleEffect;

	/**
	 * Indexed by board slot; updateLotteryItemForStart swaps cell objects between slots, so a slot
	 * index does not name a fixed cell.
	 */
	private LotteryItem[] lotteryItem = new LotteryItem[9]; // 9个方块;
	/**
	 * Centred cell drawn over the award animation; doStartRotateAction gives it the won icon.
	 */
	private LotteryItem awardItem;

	private TextView awardNameLabel;

	int lotteryCost;
	/**
	 * Set to the number of won slots plus one, and used with lotteryType to look up the RaffleCost
	 * row.
	 */
	int lotteryLevel;
	int lotteryType;
	/**
	 * Officer IDs compared with the award when the widgets return; a match opens a confirm dialog.
	 */
	private ArrayList<Integer> preOfficerIdArray;
	/**
	 * Slot hit by the last touch release, or -1 for none; doStartRotateAction also writes into
	 * this slot.
	 */
	private int lastSelectedIndex; // 用户选择最后一个指针;
	private int selectedInfoIndex; // 查看信息;
	/**
	 * Keyed by entry ID, while gradeTexDic is keyed by grade, so entries of the same grade share
	 * one background texture.
	 */
	SparseArray<Texture2D> iconTexDic;
	SparseArray<Texture2D> gradeTexDic;
	/**
	 * Each inner list holds an ID at position 0; indexArray holds the board slot of each
	 * rewardArray entry, in the same order.
	 */
	ArrayList<ArrayList<Integer>> rewardArray;
	ArrayList<ArrayList<Integer>> remainArray;
	ArrayList<Integer> indexArray;

	/**
	 * Twelve points are computed, but only the first nine are given to cells.
	 */
	PointF[] itemLocations;
	private Image bg;
	private float bgTexScale;

	public LotteryDetailView(String theTitle, LotteryView lotteryView, int type) {
		super();
		this.setLayoutParams(new RelativeLayout.LayoutParams(Screen.screenWidth,
				Screen.screenHeight));
		this.ownerView = lotteryView;
		this.lotteryType = type;
		this.preOfficerIdArray = new ArrayList<Integer>();
		this.iconTexDic = new SparseArray<Texture2D>();
		this.gradeTexDic = new SparseArray<Texture2D>();
		{
			bg = Image.initWithBitmap(DeviceInfo.getScaleBitmap("bg-menu.png"));
			int bgWidth = bg.getWidth();
			int bgHeight = bg.getHeight();
			// Taking the larger ratio makes the background cover the screen; for example, a
			// 480x320 image on 960x720 gives max(2.0, 2.25) = 2.25, so the width overflows and is
			// cropped.
			float tx = (float) (Screen.screenWidth) / bgWidth;
			float ty = (float) (Screen.screenHeight) / bgHeight;
			bgTexScale = Math.max(tx, ty);

		}
		// addTextureData fills this array through initLocation before it assigns cell positions,
		// so it must be allocated first.
		this.itemLocations = new PointF[12];
		this.addViewUI(theTitle);
		this.addTextureData();

	}

	private void addViewUI(String theTitle) {
		RelativeLayout.LayoutParams params;
		{// 添加titleBar
			params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(0x26),
					null, new int[0]);
			titleBarView = ViewHelper.addImageViewTo(this,
					"bar-menu-title.png", params, new Rect(-1, -1, -1, -1), null);
		}
		{// 返回按钮
			// The back button is wired to doBack.
			backButton = ViewHelper.addBackButtonTo(this, "doBack", 100);
		}

		{// gem 计数
			params = ViewHelper.getParams2(Scale2x(0x50), Scale2x(0x19), 0,
					Scale2x(0x41), Scale2x(0x41), 0, new int[] {
							RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
			gemCountLabel = RVGUIUtil.addNewIconLabel(this, params,
					"icon-gem.png",
					Integer.toString(GameContext.getInstance().city.cityResource.gem));
			gemCountLabel.setId(ID_VIEW_GEM_COUNT);

			plusButton = new UIButton();
			plusButton.setBackgroundDrawable(DeviceInfo
					.getScaleImage("slider-btn-sml-add.png"));
			plusButton.setOnClickListener(this, "doGemEnterGemShop");
			// ALIGN_TOP refers to ID_VIEW_GEM_COUNT, so the gem label's setId call above has to
			// come first.
			params = ViewHelper.getParams2(Scale2x(0x15), Scale2x(0x19),
					-4, Scale2x(0x2d), 1, 0, new int[] {
							RelativeLayout.ALIGN_TOP, ID_VIEW_GEM_COUNT,
							RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
			this.addView(plusButton, params);
		}

		{// actionButton
			params = ViewHelper.getParams2(Scale2x(0xba), Scale2x(0x71), 0,
					Scale2x(0xf), Scale2x(0x14), 0, new int[] {
							RelativeLayout.ALIGN_PARENT_RIGHT, -1,
							RelativeLayout.CENTER_VERTICAL, -1 });
			actionButton = ViewHelper.addTextButtonTo(this, this, "doStart",
					Language.LKString("UI_START"), 18,
					"cj-buttonyellow.png", params);
			// Id 0x123 anchors resetButton and gemCostLabel; updateGemCostAndLevel can replace it
			// with Integer.MAX_VALUE, and doResetData restores it.
			actionButton.setId(0x123);

			actionButton.setGravity(Gravity.BOTTOM | Gravity.RIGHT); // gravity 属性;
			// Together with the bottom-right gravity, this padding pushes the start text into the
			// lower-right corner of the yellow image.
			actionButton.setPadding(0, 0, 14, 20);
			actionButton.setZoomTouch(true);
		}
		{// resetButton
			params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(0x8), 0,
					Scale2x(0x3), 0, new int[] { RelativeLayout.BELOW, 0x123,
							RelativeLayout.ALIGN_LEFT, 0x123 });

			// Placed below the start button and aligned to its left edge.
			resetButton = ViewHelper.addTextButtonTo(this, 0, this, "doReset",
					Language.LKString("UI_RESET"), params);

			params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(0xc),
					Scale2x(0x12), 0, 0, new int[] {
							RelativeLayout.ALIGN_LEFT, 0x123,
							RelativeLayout.ALIGN_TOP, 0x123 });

			// Drawn inside the top-left of the start button; updateGemCostAndLevel rewrites its
			// text as "x" plus the gem cost.
			TextView label = ViewHelper.addBorderTextViewTo(this,
					16, "x1", params);
			Drawable icon = DeviceInfo.getScaleImage("icon-gem.png");
			label.setCompoundDrawables(icon, null, null, null);
			gemCostLabel = label;

		}

		{// 奖励的名称;
			// The top margin is half the screen height plus 65, which puts the label just below
			// the centred awardItem.
			params = ViewHelper.getParams2(Scale2x(0x87), Scale2x(0x26), 0,
					0, Screen.screenHalfHeight + 65,
					0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });

			awardNameLabel = ViewHelper.addImageLabelTo(this, "\u8bf8\u845b\u5367\u9f99",
					16, Color.WHITE, Color.BLACK,
					"icon-bg-stroke.png", new Rect(), params);
			awardNameLabel.setGravity(Gravity.CENTER);
			// Stays hidden until setViewUIHidden(true) shows it with the award.
			awardNameLabel.setVisibility(View.INVISIBLE);
		}
		// add UIViewArray
		viewArray = new ArrayList<View>();
		// These widgets are toggled together by setViewUIHidden; awardNameLabel is left out
		// because it toggles the opposite way.
		viewArray.add(titleBarView);
		viewArray.add(backButton);
		viewArray.add(actionButton);
		viewArray.add(resetButton);
		viewArray.add(gemCountLabel);
		viewArray.add(gemCostLabel);
		viewArray.add(plusButton);

	}

	private void addTextureData() {
		// -1 marks no selected slot.
		lastSelectedIndex = -1;
		selectedInfoIndex = -1;

		this.initLocation();
		// 添加纹理信息;
		ArrayList<Texture2D> resouceArray;
		Texture2D iconBackTex = Texture2D.initWithPath(
				FileUtil.getPathFromAssets("icon-base-gold.png"), TEX_SCALE_SIZE,
				TEX_SCALE_SIZE);
		Texture2D iconFrontTex = Texture2D.initWithPath(
				FileUtil.getPathFromAssets("icon-base-grey.png"),
				TEX_SCALE_SIZE, TEX_SCALE_SIZE);
		int width = iconBackTex.mWidth;
		int height = iconBackTex.mHeight;
		int color = DataConvertUtil.getColor(0.0f, 0.65f, 0.82f, 0.7f);
		// The caption texture is half the icon size in each dimension.
		Texture2D selectTex1 = Texture2D.initWithBorderText(
				Language.LKString("LOTTERY_GET"), LotteryDetailView.GAME_FONT,
				Color.BLACK, color, Scale2x(3), 40.0f, Paint.Align.CENTER, new Rect(0, 0,
						width / 2, height / 2));
		Texture2D selectTex2 = Texture2D.initWithPath(
				FileUtil.getPathFromAssets("icon-circle-blue.png"),
				TEX_SCALE_SIZE, TEX_SCALE_SIZE);

		// A single list is shared by all nine cells and awardItem, and its order gives the index
		// each texture has inside LotteryItem.
		resouceArray = new ArrayList<Texture2D>();
		resouceArray.add(iconBackTex);// 0 icon背景底;
		resouceArray.add(iconFrontTex); // 1 icon前景;
		resouceArray.add(selectTex1); // 2 选择文字;
		resouceArray.add(selectTex2);

		// A negative half-size origin makes each cell draw centred on its drawRect point.
		PointF originRect = new PointF(-width * 0.5f, -height * 0.5f);
		{
			LotteryItem item;
			for (int i = 0; i < 9; i++) {
				item = new LotteryItem(resouceArray);
				item.setActionDelegate(this);
				item.setDrawStatus(0);
				// The cell holds the same PointF object as itemLocations, so later targetPoint
				// swaps exchange references to these points.
				item.drawRect = itemLocations[i];
				item.originRect = originRect;
				item.iconOriginRect = originRect;
				lotteryItem[i] = item;
			}
		}
		{// 动画的中间奖励;
			// The award sprite is built only once and is then reused for every award.
			if (awardAni == null) {
				awardAni = new Sprite("award.ani");
				awardAni.setCurrentAnimationID(0);
				awardAni.setScaleSize(Scale2x(0.5f));
				awardAni.visible = false;
				awardAni.setPosition(Screen.screenHalfWidth,
						Screen.screenHalfHeight);
			}

			// Particles are emitted from the sprite's position, which is the screen centre.
			awardParticleEffect = ParticleEmitter.initWithXml("award.par");
			awardParticleEffect.sourcePosition = new PointF(awardAni.positionX,
					awardAni.positionY);
			awardParticleEffect.setMaxParticles(65);// 设置上限;
			Texture2D tex = Texture2D.initWithPath("levelup_lizi.png");
			awardParticleEffect.texture = tex; // 粒子texture;
		}

		awardItem = new LotteryItem(resouceArray);
		awardItem.drawRect = new PointF(Screen.screenHalfWidth,
				Screen.screenHalfHeight);
		// The award cell always draws in status 2, the same status as unwon cells on the revealed
		// board.
		awardItem.setDrawStatus(2);
	}

	/**
	 * Lays points out three per row: for i = 5, r = 1 and c = 2, giving x = 90 + 2*Scale2x(80) and
	 * y = 80 + Scale2x(42) + Scale2x(80). Indices 9 to 11 would form a fourth row.
	 */
	private void initLocation() {
		PointF p;
		int init_x = 90;

		int offset_x = Scale2x(0x50);
		int init_y = 80;

		init_y += Scale2x(0x2a);
		int offset_y = Scale2x(0x50);
		int count = itemLocations.length;
		for (int i = 0; i < count; i++) {
			int r = i / 3;
			int c = i % 3;
			int x = init_x + (c) * offset_x;
			int y = init_y + (r) * offset_y;
			p = new PointF(x, y);
			itemLocations[i] = p;
		}
	}

	/**
	 * Hides this board and asks the owner view to show its own views again.
	 */
	@Override
	public void doBack(View v) {
		this.setVisibility(View.GONE);
		ownerView.setAllViewShow();
	}

	/**
	 * Expects rewardArray and remainArray to be set, as setDataArray does. It merges them and
	 * loads each icon once per ID and each grade background once per grade.
	 */
	private void setupLotteryTexture() {// lottery 纹理信息;
		iconTexDic.clear();
		gradeTexDic.clear();

		DesignData designData = DesignData.getInstance();

		// 收集需要展示的武将与物品;
		ArrayList<ArrayList<Integer>> tatoArray = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < rewardArray.size(); i++) {
			ArrayList<Integer> array = rewardArray.get(i);
			tatoArray.add(array);
		}

		for (int i = 0; i < remainArray.size(); i++) {
			ArrayList<Integer> array = remainArray.get(i);
			tatoArray.add(array);
		}

		for (ArrayList<Integer> ary : tatoArray) {
			int IDvalue = ary.get(0);
			// Items and officers need different lookups and file names, so the ID range decides
			// which one is used.
			if (IDvalue >= 10000 && IDvalue <= 39999) {// it is item.
				Item item = designData.getItemData(IDvalue);
				if (this.iconTexDic.get(IDvalue) == null) {
					String file = item.getIconFilename();
					Texture2D tex = Texture2D.initWithPath(
							FileUtil.getPathFromAssets(file), TEX_SCALE_SIZE,
							TEX_SCALE_SIZE);
					this.iconTexDic.put(IDvalue, tex);
				}

				int grade = item.grade;
				if (gradeTexDic.get(grade) == null) {
					String file = Item.getIconBgWithGrade(item.grade);
					Texture2D tex = Texture2D.initWithPath(
							FileUtil.getPathFromAssets(file), TEX_SCALE_SIZE,
							TEX_SCALE_SIZE);
					this.gradeTexDic.put(grade, tex);
				}
			} else { // it is officer;
				OfficerData officer = designData.getOfficerData(IDvalue);
				if (iconTexDic.get(IDvalue) == null) {
					String file = Avatar.getAvatarFileName(officer.icon);
					Texture2D tex = Texture2D.initWithPath(
							FileUtil.getPathFromAssets(file), TEX_SCALE_SIZE,
							TEX_SCALE_SIZE);
					iconTexDic.put(IDvalue, tex);
				}

				int grade = officer.grade;
				if (gradeTexDic.get(grade) == null) {
					String file = Avatar.getAvatarGradeFileName(officer.grade);
					Texture2D tex = Texture2D.initWithPath(
							FileUtil.getPathFromAssets(file), TEX_SCALE_SIZE,
							TEX_SCALE_SIZE);
					gradeTexDic.put(grade, tex);
				}
			}
		}
	}

	/**
	 * The lists are kept by reference, and updateLotteryItemForStart clears and refills indexes in
	 * place, so the caller's list changes too.
	 */
	public void setDataArray(ArrayList<ArrayList<Integer>> rewardObjects,
			ArrayList<ArrayList<Integer>> remainObjects,
			ArrayList<Integer> indexes) {
		this.rewardArray = rewardObjects;
		this.remainArray = remainObjects;
		this.indexArray = indexes;
		this.setupLotteryTexture();
		// Runs after the textures are loaded; the level comes from indexes.size().
		this.updateGemCostAndLevel();
	}

	/**
	 * Maps 0 to the start button and 1 to the back button; any other value gives null.
	 */
	private View getViewByIndex(int flag) {
		View aView = null;
		switch (flag) {
		case 0:
			aView = this.actionButton;
			break;
		case 1:
			aView = this.backButton;
			break;
		}
		return aView;
	}

	public void doGemEnterGemShop(View v) {
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_RECHARGE;

		// The default tab is set before the stage-change action is queued.
		RechargeStage.setDefaultTab(0);
		ActionManager.addAction(action);
	}

	public void updateGemLabel() {
		gemCountLabel.setText(Integer.toString(GameContext.getInstance().city.cityResource.gem));
	}

	/**
	 * true sets the label to start and false sets it to continue.
	 */
	private void setButtonLabelAndEnableSelect(boolean byUser) {
		if (byUser == true) {
			actionButton.setText(Language.LKString("UI_START"));
		} else {
			actionButton.setText(Language.LKString("UI_CONTINUE"));
		}
	}

	/**
	 * When flag is false, the start, reset and back buttons stop responding and drop to alpha
	 * 0.6*255 = 153. When flag is true, the label is also reset to start.
	 */
	public void setButtonEnableTouch(boolean flag) {
		if (flag == true) {// flag ==true 变成开始状态;
			this.setButtonLabelAndEnableSelect(true);
		}

		this.actionButton.setClickable(flag);
		this.backButton.setEnabled(flag);
		this.resetButton.setClickable(flag);
		int alpha = (int) ((flag ? 1.0f : 0.6f) * 255);
		actionButton.setButtonAlpha(alpha);
		backButton.setAlpha(alpha);
		resetButton.setButtonAlpha(alpha);
	}

	/**
	 * With flag true, the widgets are hidden and the award name is shown; with flag false, the
	 * opposite happens. Views whose id is Integer.MAX_VALUE are skipped, so a start button removed
	 * by updateGemCostAndLevel stays gone.
	 */
	private void setViewUIHidden(boolean flag) {
		for (View view : this.viewArray) {
			if (view.getId() != Integer.MAX_VALUE) {
				view.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
			}
		}
		this.awardNameLabel.setVisibility(flag ? View.VISIBLE
				: View.INVISIBLE);

		this.bringChildToFront(awardNameLabel); // 再整个label显示到栈顶;

		if (flag == false) {
			for (int i = 0; i < 9; i++) {
				// Restoring the widgets also returns every cell to its touchable state.
				lotteryItem[i].setTouchStatus();
			}
			// The do-while(false) lets each break skip the dialog: the award is not in the 6000 to
			// 9999 range, or its ID is not in preOfficerIdArray.
			do {// 当lotteryItem的类型为officer时,check在这里;
				if (awardItem.lotteryObjectID >= 6000
						&& awardItem.lotteryObjectID <= 9999) {
				} else {
					break;
				}

				if (!preOfficerIdArray.contains(awardItem.lotteryObjectID)) {
					break;
				}

				ActionConfirmView confirmView = new ActionConfirmView();
				// The message inserts the award name set by doStartRotateAction.
				String msg = String.format(
						Language.LKString("LOTTERY_VIEW_SAME_OFFICER_TIP"),
						this.awardNameLabel.getText());
				confirmView
						.showWithTitle(this, Language.LKString("LOTTERY_VIEW_TITLE_1"), msg,
								null, null);
			} while (false);
		}
	}

	public void doStart(View v) {

	}

	public void doReset(View v) {
		// Loading is shown only if the sender reports that the request was sent.
		boolean success = RequestSender.requestRaffleReset(lotteryType);
		if (success) {
			startLoading(Language.LKString("HANDLING"));
		}
	}

	/**
	 * Sets the level to 0 and undoes what updateGemCostAndLevel may have done to the start button.
	 * It then rebuilds textures and cost from the current arrays and puts all nine cells back to
	 * status 0.
	 */
	public void doResetData(int type) {
		lotteryType = type;
		lotteryLevel = 0;
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setId(0x123);
		actionButton.setTag(Integer.valueOf(0));

		this.setButtonEnableTouch(true);
		setButtonLabelAndEnableSelect(true);
		this.setupLotteryTexture();
		this.updateGemCostAndLevel();
		for (int i = 0; i < 9; i++) {
			lotteryItem[i].setDrawStatus(0);
		}
	}

	// 点击开始四处飞散,随机乱选; 比较选中得奖励与非奖励;
	public void updateLotteryItemForStart() {
		// A count mismatch is only logged and processing continues.
		if (this.indexArray.size() != this.rewardArray.size()) {
			LogUtil.error("##selected indexes has error##");
		}

		// For example, indexArray [2, 7] gives rewardStatus[2] = 0, rewardStatus[7] = 1, and -1
		// for every other slot.
		int[] rewardStatus = new int[9]; // -1:remain space,
											// 其余:reward index;
		for (int i = 0; i < 9; i++) {
			rewardStatus[i] = -1;
		}
		int rewardIndex = 0;
		for (int index : this.indexArray) {
			rewardStatus[index] = rewardIndex;
			rewardIndex++;
		}

		rewardIndex = 0;
		int remainIndex = 0;
		{// 设置剩余和获得的状态;
			// Won slots get status 5 and the rest get status 7.
			for (int i = 0; i < 9; i++) {
				if (rewardStatus[i] < 0) { // remain;
					remainIndex++;
					lotteryItem[i].setDrawStatus(7);
				} else { // award;
					rewardIndex++;
					lotteryItem[i].setDrawStatus(5);
				}
			}
		}

		LotteryItem grantItem[];
		// Cells are shuffled only when at least one slot has been won.
		if (this.indexArray.size() > 0) { // 随机打乱后重新计算indexArray;
			int count = this.indexArray.size();
			int index = 0;
			// The won cell objects are saved before shuffling so their new slots can be found
			// afterwards.
			grantItem = new LotteryItem[count];
			for (int i : indexArray) {
				grantItem[index] = lotteryItem[i];
				index++;
			}

			// Slot 4 is the middle of the 3x3 grid.
			PointF centerPoint = lotteryItem[4].drawRect;// item中点位置;
			LotteryItem rItem;
			for (int i = 0; i < 9; i++) {
				rItem = lotteryItem[i];
				// Each cell starts with its own position as its target.
				rItem.targetPoint = rItem.drawRect;
				rItem.centerPoint = centerPoint;
			}

			// 开始做随即算法; 交换targetPoint ...
			for (int i = 0; i < 9; i++) {
				// Nine random pair swaps, skipping cases where both picks are equal. Target points
				// and slots swap together, so the cell at slot j always targets slot j's original
				// point, while drawRect still holds where the cell was.
				int count1 = new Random().nextInt(9);
				int count2 = new Random().nextInt(9);
				if (count1 != count2) {
					LotteryItem item = lotteryItem[count1];
					LotteryItem item2 = lotteryItem[count2];
					// 交换点;
					PointF p = item.targetPoint;
					item.targetPoint = item2.targetPoint;
					item2.targetPoint = p;
					// 在数组中属性;
					lotteryItem[count2] = item;
					lotteryItem[count1] = item2;
				}
			}

			{ // 更新indexArray;
				// Rebuilt in reward order, so rewardArray.get(k) still matches indexArray.get(k);
				// for example, a won cell moved from slot 2 to slot 6 now contains 6.
				indexArray.clear();
				for (int k = 0; k < count; k++) {
					for (int j = 0; j < 9; j++) {
						if (lotteryItem[j] == grantItem[k]) {
							indexArray.add(j);
							break;
						}
					}
				}
			}

			for (int i = 0; i < 9; i++) {
				LotteryItem item = lotteryItem[i];
			}

		}
	}

	/**
	 * Reveals the board: slots without a reward take remainArray entries in slot order, so
	 * remainArray needs at least 9 minus indexArray.size() entries. Does nothing when there are no
	 * rewards.
	 */
	public void updateLotteryItemForEnd() {
		if (this.rewardArray.size() <= 0) {
			return;
		}

		if (this.indexArray.size() != this.rewardArray.size()) {
			LogUtil.error("##selected indexes has error##");
		}

		int[] rewardStatus = new int[9]; // -1:remain space,
											// 其余:reward index;
		for (int i = 0; i < 9; i++) {
			rewardStatus[i] = -1;
		}
		int rewardIndex = 0;
		for (int index : this.indexArray) {
			rewardStatus[index] = rewardIndex;
			rewardIndex++;
		}

		rewardIndex = 0;
		int remainIndex = 0;

		ArrayList<Integer> objectData; // array第一个数据为id;

		{// 设置剩余和获得的状态;
			for (int i = 0; i < 9; i++) {
				if (rewardStatus[i] < 0) { // remain;
					objectData = this.remainArray.get(remainIndex);
					remainIndex++;
					// Unwon slots use status 2 and won slots use status 4, which is the status
					// handleLotteryItemAction reacts to.
					lotteryItem[i].setDrawStatus(2);
				} else { // award;
					objectData = this.rewardArray.get(rewardStatus[i]);
					rewardIndex++;
					lotteryItem[i].setDrawStatus(4);
				}

				Texture2D iconTex;
				Texture2D gradeTex;
				int IDvalue = objectData.get(0);
				if (IDvalue >= 10000 && IDvalue <= 39999) { // it is item;
					Item item = DesignData.getInstance().getItemData(IDvalue);
					// Textures come from the caches filled by setupLotteryTexture; the design data
					// is read only to get the grade.
					iconTex = iconTexDic.get(IDvalue);
					gradeTex = gradeTexDic.get(item.grade);
				} else {// it is officer;
					OfficerData officer = DesignData.getInstance()
							.getOfficerData(IDvalue);
					iconTex = iconTexDic.get(IDvalue);
					gradeTex = gradeTexDic.get(officer.grade);
				}
				lotteryItem[i].setIconTexture(iconTex, gradeTex, IDvalue);
			}

			// 同时需要变更按钮的类型;
			updateGemCostAndLevel();
		}
	}

	// 在获取到奖励之后,等级升高after skip effect, 展示新的花钻数;
	private void updateGemCostAndLevel() {
		// For example, three won slots give level 4, and the cost row for (lotteryType, 4)
		// supplies the gem price.
		lotteryLevel = this.indexArray.size() + 1;
		RaffleCost raffleCost = DesignData.getInstance().getRaffleCostByType(
				this.lotteryType, lotteryLevel);
		// When there is no cost row, or all nine cells are taken, the start button is removed. Its
		// id becomes Integer.MAX_VALUE so setViewUIHidden does not show it again until a reset.
		if (raffleCost == null || lotteryLevel > 9) { // 9格满了，后面不在有了;就是lotter次数满了
			actionButton.setVisibility(View.GONE);
			actionButton.setId(Integer.MAX_VALUE);
		} else {
			this.lotteryCost = raffleCost.costGem;
			gemCostLabel.setText(String.format("x%d", raffleCost.costGem));
		}
	}

	/**
	 * Draws the animation, then the particles, then the award cell on top. Particles advance by a
	 * fixed 0.0333 s on each call, not by the frame delta.
	 */
	private void drawAward(Renderer r) {
		awardAni.draw(r);
		awardParticleEffect.update(0.0333f);
		awardParticleEffect.renderParticles(r.mGL);
		awardItem.draw(r);

		// Once the animation reaches its end frame it is hidden, so render() goes back to the
		// board on the next frame. The widget changes are posted to the UI thread because this
		// code runs inside render().
		if (awardAni.isEndFrameInCurrentAnimation()) {
			awardAni.visible = false;
			MainController.runOnUiThread(new Runnable() {
				public void run() {
					setViewUIHidden(false);
				}
			});

			TutorialsManager.getInstance().triggerTutorials(this.ownerView);
		}
	}

	@Override
	public void viewLogic() {
		// Advances the award sprite by the controller's frame delta.
		float timeDelta = MainController.instance().getTimeDelta();
		if (awardAni != null) {
			if (awardAni.visible || awardAni != null) {
				awardAni.update(timeDelta);

			}
		}
	}

	@Override
	public void render(Renderer r) {

		// Each frame draws either the award scene or the background and board, never both.
		if (awardAni != null && awardAni.visible == true) { // 需要展示奖励;
			this.drawAward(r);
		} else { // 开始时需要设置的状态;
			r.renderImage(bg, Screen.screenHalfWidth,
					Screen.screenHalfHeight, bgTexScale, bgTexScale);

			for (int i = 0; i < 9; i++) {
				if (lotteryItem[i] != null) {
					lotteryItem[i].draw(r);
				}
			}
		}
	}

	@Override
	public void clean() {

	}

	private void handleSelectedLotteryItem() {

	}

	/**
	 * A cell whose ID is 0 has no object, so no info is shown. Any info view already shown gets id
	 * 0 before it is removed, so the next search does not find it.
	 */
	private void handleSelectedLotteryInfo() {
		selectedInfoIndex = lastSelectedIndex;
		LotteryItem item = lotteryItem[selectedInfoIndex];
		int ID = item.lotteryObjectID;
		if (ID == 0) {
			return;
		}
		View obj = ownerView.findViewById(LOTTERY_INFO_VIEW_TAG);
		if (null != obj) { // 移除已显示的信息view;
			LotteryInfoView view = (LotteryInfoView) obj;
			view.setId(0);
			view.removeFromSuperView();
		}
		LotteryInfoView view = new LotteryInfoView(this.selectedInfoIndex);
		view.setId(LOTTERY_INFO_VIEW_TAG);
		ownerView.addView(view);
		view.updateByObjectID(ID);
	}

	/**
	 * Needs lastSelectedIndex to be 0 or more and the texture caches to be loaded. It puts the won
	 * icon on the selected cell and the award cell, sets that cell to status 3, and turns touch
	 * off on all nine cells.
	 */
	public void doStartRotateAction(int IDvalue) {
		Texture2D iconTex;
		Texture2D gradeTex;
		String infoStr;
		if (IDvalue >= 10000 && IDvalue <= 39999) { // it is item;
			Item item = DesignData.getInstance().getItemData(IDvalue);
			iconTex = iconTexDic.get(IDvalue);
			gradeTex = gradeTexDic.get(item.grade);
			infoStr = item.name;
			Language.LKString("LOTTERY_VIEW_TITLE_2");
		} else { // it is officer;
			OfficerData officer = DesignData.getInstance().getOfficerData(
					IDvalue);
			iconTex = iconTexDic.get(IDvalue);
			gradeTex = gradeTexDic.get(officer.grade);
			infoStr = officer.officerName;
			Language.LKString("LOTTERY_VIEW_TITLE_1");
		}

		lotteryItem[lastSelectedIndex].setIconTexture(iconTex, gradeTex,
				IDvalue);
		// 其它控制避免用户点击;
		lotteryItem[lastSelectedIndex].setDrawStatus(3);

		for (int i = 0; i < 9; i++) {
			LotteryItem item = lotteryItem[i];
			item.setDisabledTouch();
		}

		this.awardItem.setIconTexture(iconTex, gradeTex, IDvalue);
		this.awardNameLabel.setText(infoStr);
	}

	/**
	 * Restarts animation 0 with a single loop, so the end frame that drawAward waits for is
	 * reached.
	 */
	private void doAwardAnimation() {
		this.awardAni.visible = true;
		this.awardAni.setCurrentAnimationID(0, true);
		this.awardAni.loopCount = 1;
	}

	/**
	 * On the UI thread, this hides the widgets, starts the animation, re-enables the buttons,
	 * recomputes cost and level, reveals the board and clears the selection, in that order.
	 */
	private void handleShowLotteryReward() {
		MainController.runOnUiThread(new Runnable() {
			public void run() {
				LotteryDetailView.this.setViewUIHidden(true);
				LotteryDetailView.this.doAwardAnimation();
				LotteryDetailView.this.setButtonEnableTouch(true);
				LotteryDetailView.this.updateGemCostAndLevel();// button 改变;
				LotteryDetailView.this.updateLotteryItemForEnd();
				lastSelectedIndex = -1;
			}
		});
	}

	public void handleLotteryItemAction(LotteryItem item) {
		// Only status 4 starts the award display; other statuses are ignored.
		int drawStatus = item.drawStatus;
		switch (drawStatus) {
		case 4:
			this.handleShowLotteryReward();
			break;
		}
	}

	/**
	 * Consumes every touch event, but only ACTION_UP is acted on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		System.out.println("on touch " + event.getAction() + " x=" + x + ", y="
				+ y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			handleTouchPoint(x, y);
			break;
		}

		return true;
	}

	/**
	 * The first cell whose visible rectangle contains the point is chosen, and showing info takes
	 * priority over selecting.
	 */
	private void handleTouchPoint(float x, float y) {
		lastSelectedIndex = -1;
		for (int i = 0; i < 9; i++) {
			LotteryItem item = lotteryItem[i];
			RectF rect = item.getVisibleRect();
			if (rect.contains(x, y)) {
				lastSelectedIndex = i;
				break;
			}
		}
		if (lastSelectedIndex < 0) {
			return;
		}

		LotteryItem item = lotteryItem[lastSelectedIndex];
		if (item.isEnableShowInfo == true) { // 显示信息;
			handleSelectedLotteryInfo();
		} else if (item.isEnableTouch == true) {
			handleSelectedLotteryItem();
		}
	}

	/**
	 * Posted to the view's own queue, so the visibility change happens on the UI thread.
	 */
	protected void hideAllView() {
		this.post(new Runnable() {
			public void run() {
				LotteryDetailView.this.setVisibility(View.INVISIBLE);
			}
		});
	}

	public void showAllView() {
		this.post(new Runnable() {
			public void run() {
				LotteryDetailView.this.setVisibility(View.VISIBLE);
			}
		});
	}

}
