/*
 * Builds a horizontal bar of resource counters for game screens and keeps it in step with the
 * city's resources. initWithResource makes an outer container and an inner label, and stores the
 * inner one in the static reslabel. setupGUI fills the inner label with one ResourceItem for each
 * resource that the chosen type gives a non-zero width. The container gets a VIP button placed
 * against the inner label. Current values and caps are cached in static fields, so updateInfo or
 * updateInfo2 on any instance refreshes the inner label built last. Taps on the gem, lock, action,
 * officer, combat and VIP parts queue stage changes through ActionManager or open views and
 * dialogs.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.stage.VipStage;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.city.CombatView;
import com.ixtalin.ssg.view.upgrade.ItemEnhanceView;
import com.ixtalin.ssg.view.upgrade.ItemUpgradeSpecialView;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeSelectView;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeSkillView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each initWithResource call makes two instances with different roles: the container holds vipBtn
 * and vipText, and the inner label holds the resource items, plus buttons and action time label.
 */
public class CityResourceLabel extends UIMainView {
   /**
    * These type values select, in setupGUI's switch, which items get a width. Types 0, 1, 2, 6 and
    * 7 have no case of their own, so they get the default row of building, gold, wood, rice, gem
    * and tiger; type 7 also turns caps on.
    */
   public static final int CityResourceLabelTypeActionOnly = 10;
   public static final int CityResourceLabelTypeActionValueAndGem = 9;
   public static final int CityResourceLabelTypeAllianceNormal = 14;
   public static final int CityResourceLabelTypeArmy = 16;
   public static final int CityResourceLabelTypeCity = 23;
   public static final int CityResourceLabelTypeDevote = 15;
   public static final int CityResourceLabelTypeEnergyOnly = 8;
   public static final int CityResourceLabelTypeFull = 2;
   public static final int CityResourceLabelTypeFullWithRate = 7;
   public static final int CityResourceLabelTypeGemAndLockAndSlate = 20;
   public static final int CityResourceLabelTypeGemAndSoul = 19;
   public static final int CityResourceLabelTypeGemAndTiger = 12;
   public static final int CityResourceLabelTypeGemOnly = 11;
   public static final int CityResourceLabelTypeGoldAndGem = 4;
   public static final int CityResourceLabelTypeOnlyResource = 1;
   public static final int CityResourceLabelTypePoint = 18;
   public static final int CityResourceLabelTypePrintedRibbon = 21;
   public static final int CityResourceLabelTypeResourceandtigerandgem = 13;
   public static final int CityResourceLabelTypeShowAll = 0;
   public static final int CityResourceLabelTypeSimple = 3;
   public static final int CityResourceLabelTypeSimpleFourWithGem = 6;
   public static final int CityResourceLabelTypeSimpleThree = 5;
   public static final int CityResourceLabelTypeSkill = 22;
   public static final int CityResourceLabelTypeVip = 17;
   public static final int FONT_SIZE1 = 11;
   public static final int FONT_SIZE2 = 13;
   public static final int ICON_HEIGHT = 18;
   public static final int ICON_WIDTH = 18;
   /**
    * Fixed id of the inner label. addVip anchors the VIP button to it, and it stays clear of the
    * item ids, which start at 800.
    */
   static int LABEL_VIEW_ID = 501;
   public static final int LABEL_HEIGHT = 22;
   public static final int RESOURCE_LABEL_FONT_SIZE = 12;
   public static final int TAG_PLUS_IMAGE_VIEW = 64578;
   public static final int TAG_RESOUCE_RANGE_IMAGE = 47392573;
   public static final int TAG_RESOUCE_RATE_EMPTY_ID = 47392574;
   /**
    * Id of the VIP button; the VIP text aligns its left and top edges to this id.
    */
   static int VIP_VIEW_ID = 500;
   /**
    * The static values from here on hold the last resource snapshot and caps. They are shared by
    * every instance and read by updateDisplay.
    */
   static int actionCap;
   public static final int AVATAR_WIDTH = 65;
   /**
    * Width of the row built last: Scale2x(58) plus the width setupGUI returned. Each
    * initWithResource call overwrites it.
    */
   public static int labelWidth = 0;
   static int energyCap;
   /**
    * Never set to anything but -1 in this class. updateDisplay passes it as the cap for both the
    * gem and tiger labels.
    */
   static int gemCap = -1;
   static int materialCap;
   static int maxPopulation;
   static int moneyCap;
   /**
    * Inner label from the most recent initWithResource. updateInfo, updateInfo2 and
    * setChildOnclickable act on it, whatever instance they are called on.
    */
   static CityResourceLabel reslabel;
   static int tAction;
   static int tDevote;
   static int tEnergy;
   static int tGem;
   static int tMaterial;
   static int tMoney;
   static int tPop;
   static int tTiger;
   private ResourceItem BuildingMaterialLabel;
   private ResourceItem DevoteLabel;
   private ResourceItem LockLabel;
   private ResourceItem PointLabel;
   private ResourceItem PrintedRibbon;
   private ResourceItem SlateLabel;
   private ResourceItem SoulLabel;
   private ResourceItem TributeLabel;
   /**
    * Target for the action plus button. While it is null, doAddActionValueByDelegate falls back to
    * the default add-action-force request.
    */
   private Object actionButtonDelegate;
   private ResourceItem actionLabel;
   private String actionButtonMethod;
   private TextView actionTimeLabel;
   private ResourceItem bingshuLabel;
   private ResourceItem buildingLabel;
   private ResourceItem combatLabel;
   private ResourceItem energyLabel;
   /**
    * When false, doGemEnterGemShop does nothing, both for the gem label touch and for its plus
    * button.
    */
   public boolean isGemClickable;
   
   private ResourceItem gemLabel;
   private ResourceItem materialLabel;
   private ResourceItem moneyLabel;
   private ResourceItem officerLabel;
   /**
    * Created lazily by addPlusButton; kept so setChildOnclickable can toggle every plus button.
    */
   private List<View> plusBtns;
   private ResourceItem skillBook;
   private ResourceItem tigerLabel;
   /**
    * Next id to hand out. Each added view takes it and increments it, and a new item anchors to
    * viewID - 1, which is the id of the view added just before.
    */
   private int viewID;

   private int viewType;
   /**
    * Gap of Scale2x(1) passed into each item's layout params.
    */
   private final int viewSpace;
   private TextView vipText;
   private UIButton vipBtn;

   /**
    * Private because instances come only from initWithResource. viewID starts at 800, so the
    * spacer in setupGUI gets 800 and the first real item gets 801.
    */
   private CityResourceLabel() {
      super();
      this.isGemClickable = true;
      this.actionButtonMethod = "";
      this.viewSpace = Scale2x(1);
      this.viewID = 800;
   }

   public static CityResourceLabel initWithResource(CityResource res, int _viewType) {
      CityResourceLabel container = new CityResourceLabel();
      // reslabel is replaced before setupGUI runs, so from here on the static snapshot and every
      // updateInfo call belong to this new row, and any row built earlier is no longer refreshed.
      CityResourceLabel.reslabel = new CityResourceLabel();
      CityResourceLabel.reslabel.viewType = _viewType;
      RelativeLayout.LayoutParams baseParams = ViewHelper.getParams2(-1, Scale2x(27), Scale2x(-5), 0, Scale2x(4), Scale2x(0), new int[]{9, -1, 15, -1});
      Drawable baseImage = DeviceInfo.getScaleImage("bar-base-a.png", new Rect(20, 0, 8, 0));
      ViewHelper.addImageViewTo(CityResourceLabel.reslabel, baseImage, baseParams);
      // Returns 0 when res is null; in that case the inner label holds only the background image.
      int width = CityResourceLabel.reslabel.setupGUI(res);
      CityResourceLabel.reslabel.setId(CityResourceLabel.LABEL_VIEW_ID);
      RelativeLayout.LayoutParams labelParams = ViewHelper.getParams2(width, Scale2x(33), Scale2x(58), Scale2x(0), Scale2x(0), Scale2x(0), new int[]{9, -1, 15, -1});
      container.addView(CityResourceLabel.reslabel, labelParams);
      // Example: a GemOnly row returns Scale2x(15) + Scale2x(70) + Scale2x(21), and labelWidth
      // adds Scale2x(58) to that. Scale2x(58) is the same value used in labelParams.
      CityResourceLabel.labelWidth = Scale2x(58) + width;
      // Runs on the container, so vipBtn and vipText exist only there, and setVipShow must be
      // called on the container.
      container.addVip();
      return container;
   }

   /**
    * Needs the inner label to be added already, because the button is anchored to LABEL_VIEW_ID.
    * The VIP level is formatted once here, and no update method in this class rewrites vipText.
    */
   private void addVip() {
      RelativeLayout.LayoutParams buttonParams = ViewHelper.getParams2(Scale2x(62), Scale2x(30), Scale2x(5), Scale2x(1), 0, Scale2x(-2), new int[]{0, CityResourceLabel.LABEL_VIEW_ID, 15, -1});
      GameContext context = GameContext.getInstance();
      String vip = String.format(Language.LKString("VIP_BTN"), Integer.valueOf(context.player.vipLevel));
      Drawable normalImage = DeviceInfo.getScaleImage("icon-base-vip.png");
      Drawable pressedImage = DeviceInfo.getScaleImage("icon-base-vip.png");
      vipBtn = ViewHelper.addButtonViewTo(this, this, "doGotoVip", CityResourceLabel.VIP_VIEW_ID, normalImage, pressedImage, buttonParams);
      RelativeLayout.LayoutParams textParams = ViewHelper.getParams2(Scale2x(50), Scale2x(22), Scale2x(6), Scale2x(-1), Scale2x(5), Scale2x(-2), new int[]{5, CityResourceLabel.VIP_VIEW_ID, 6, CityResourceLabel.VIP_VIEW_ID});
      vipText = ViewHelper.addTextViewTo(this, Color.argb(255, 255, 241, 184), 13, vip, textParams);
      vipText.setGravity(17);
   }

   /**
    * Uses 0 (VISIBLE) and 4 (INVISIBLE), so a hidden VIP button and text keep their space in the
    * layout.
    */
   public void setVipShow(boolean ishow) {
      int i;
      if (ishow) {
         i = 0;
      } else {
         i = 4;
      }
      vipBtn.setVisibility(i);
      if (!ishow) i = 4;
      else i = 0;
      vipText.setVisibility(i);
   }

   /**
    * When the current stage is the upgrade stage, this records the open tab so that stage can come
    * back to it. It then strips the upgrade panels and overlays, found by fixed ids, before
    * queuing the switch to VipStage. On any other stage it only queues the switch.
    */
   public void doGotoVip(View v) {
      if (MainController.instance().currentStage instanceof UpgradeStage) {
         UpgradeStage.tabViewBackToStage = true;
         // Together with tabViewBackToStage, lets UpgradeStage reopen on the tab the player left
         // from.
         UpgradeStage.defaultTab = UpgradeView.tapindex;
         MainController controller = MainController.instance();
         UIView currentView = controller.getCurrentView();
         OfficerUpgradeSelectView selectView = (OfficerUpgradeSelectView)currentView.findViewById(22223);
         if (selectView != null) selectView.removeFromSuperView();
         OfficerUpgradeSkillView skillView = (OfficerUpgradeSkillView)currentView.findViewById(22222);
         if (skillView != null) skillView.removeFromSuperView();
         ItemEnhanceView enhanceView = (ItemEnhanceView)currentView.findViewById(68151);
         if (enhanceView != null) enhanceView.removeFromSuperView();
         ItemUpgradeSpecialView specialView = (ItemUpgradeSpecialView)currentView.findViewById(68152);
         if (specialView != null) specialView.removeFromSuperView();
         UpgradeView upgradeView = (UpgradeView)currentView.findViewById(8200);
         // The nested select view and panels are removed before the UpgradeView itself. Each one
         // is null-checked because which of them exist depends on what was open.
         if (upgradeView != null) {
            if ((upgradeView.officerUpgradePanel != null) && (upgradeView.officerUpgradePanel.upgradeSelectView != null)) upgradeView.officerUpgradePanel.upgradeSelectView.removeFromSuperView();
            if (upgradeView.officerUpgradePanel != null) upgradeView.officerUpgradePanel.removeFromSuperView();
            if (upgradeView.itemMainView != null) upgradeView.itemMainView.removeFromSuperView();
            upgradeView.removeFromSuperView();
         }
         // Repeats the same id lookups on MainController.mainView, to remove overlays attached
         // there instead of to the current view.
         OfficerUpgradeSelectView mainSelectView = (OfficerUpgradeSelectView)MainController.mainView.findViewById(22223);
         if (mainSelectView != null) mainSelectView.removeFromSuperView();
         OfficerUpgradeSkillView mainSkillView = (OfficerUpgradeSkillView)MainController.mainView.findViewById(22222);
         if (mainSkillView != null) mainSkillView.removeFromSuperView();
         ItemEnhanceView mainEnhanceView = (ItemEnhanceView)MainController.mainView.findViewById(68151);
         if (mainEnhanceView != null) mainEnhanceView.removeFromSuperView();
         ItemUpgradeSpecialView mainSpecialView = (ItemUpgradeSpecialView)MainController.mainView.findViewById(68152);
         if (mainSpecialView != null) mainSpecialView.removeFromSuperView();
      }
      // The stage change is queued, not run at once, so it happens after the removals above.
      Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
      action.stageClass = VipStage.class;
      ActionManager.addAction(action);
   }

   /**
    * vipBtn belongs to this instance, but the gem, action and lock labels and the plus buttons are
    * read from the static reslabel. Calling this on the container therefore covers both parts.
    */
   public void setChildOnclickable(boolean clickable) {
      if (vipBtn != null) vipBtn.setClickable(clickable);
      if (reslabel != null) {
         if (reslabel.gemLabel != null) reslabel.gemLabel.setClickable(clickable);
         if (reslabel.actionLabel != null) reslabel.actionLabel.setClickable(clickable);
         if (reslabel.LockLabel != null) reslabel.LockLabel.setClickable(clickable);
         if (reslabel.plusBtns != null) {
            for (View btn : reslabel.plusBtns) {
               if (btn != null) btn.setClickable(clickable);
            }
         }
      }
   }

   /**
    * Lays out the row and returns its total width. Items are added in a fixed order: officer,
    * building, gold, wood, rice, bingshu, action, gem, tiger, devote, tribute, building material,
    * point, soul, lock, slate, ribbon, skill book, combat. Each one chains to the id before it, so
    * this call order is the on-screen order. Items with zero width are skipped and take no id.
    */
   private int setupGUI(CityResource res) {
      int totalWidth;
      // A null resource adds no items and yields width 0.
      if (res == null) {
         totalWidth = 0;
      } else {
         int baseWidth = CityResourceLabel.Scale2x(25);
         int moneyWidth = 0;
         int buildingWidth = 0;
         int materialWidth = 0;
         int energyWidth = 0;
         int gemWidth = 0;
         int tigerWidth = 0;
         int actionWidth = 0;
         int tributeWidth = 0;
         int buildingMaterialWidth = 0;
         int devoteWidth = 0;
         int bingshuWidth = 0;
         int pointWidth = 0;
         int soulWidth = 0;
         int lockWidth = 0;
         int slateWidth = 0;
         int combatWidth = 0;
         int officerWidth = 0;
         int printedRibbonWidth = 0;
         int skillBookWidth = 0;
         // The spacer takes id 800. Its anchor, viewID - 1 = 799, belongs to no sibling, so the
         // chain starts here.
         RelativeLayout.LayoutParams params = ViewHelper.getParams2(CityResourceLabel.Scale2x(9), CityResourceLabel.Scale2x(25), this.viewSpace, 0, CityResourceLabel.Scale2x(3), 0, new int[]{1, this.viewID - 1, 10, -1});
         ViewGroup startSpace = ViewHelper.addUIView(this, 0, params);
         startSpace.setId(this.viewID);
         this.viewID = (this.viewID + 1);
         // Each case gives widths to the items it shows and adjusts the baseWidth padding. Every
         // width left at 0 suppresses its item below.
         switch(this.viewType) {
            // SimpleThree falls through into Simple, so it gets the same gold, wood and rice
            // items, and baseWidth is reduced twice: Scale2x(25) - Scale2x(5) - Scale2x(5).
            case CityResourceLabelTypeSimpleThree:
               CityResourceLabel.Scale2x(70);
               baseWidth -= CityResourceLabel.Scale2x(5);
               // falls through
            case CityResourceLabelTypeSimple:
               energyWidth = CityResourceLabel.Scale2x(70);
               materialWidth = energyWidth;
               moneyWidth = energyWidth;
               baseWidth -= CityResourceLabel.Scale2x(5);
               break;
            case CityResourceLabelTypeGoldAndGem:
               moneyWidth = CityResourceLabel.Scale2x(98);
               gemWidth = CityResourceLabel.Scale2x(116);
               baseWidth += CityResourceLabel.Scale2x(0);
               break;
            case CityResourceLabelTypeEnergyOnly:
               energyWidth = CityResourceLabel.Scale2x(75);
               baseWidth += CityResourceLabel.Scale2x(0);
               break;
            case CityResourceLabelTypeActionValueAndGem:
               // The title takes id 801 and viewID moves to 802. The action item, added next,
               // chains after the title, and baseWidth grows by Scale2x(40) to make room for it.
               params = ViewHelper.getParams2(-2, -2, CityResourceLabel.Scale2x(18), CityResourceLabel.Scale2x(5), CityResourceLabel.Scale2x(8), CityResourceLabel.Scale2x(-2), new int[]{9, -1, 10, -1});
               TextView titleLabel = ViewHelper.addTextViewTo(this, Color.BLACK, 14, Language.LKString("ACTION_FORCE"), params);
               titleLabel.setId(this.viewID);
               this.viewID = (this.viewID + 1);
               actionWidth = CityResourceLabel.Scale2x(120);
               gemWidth = CityResourceLabel.Scale2x(70);
               baseWidth += CityResourceLabel.Scale2x(40);
               break;
            case CityResourceLabelTypeActionOnly:
               actionWidth = CityResourceLabel.Scale2x(120);
               baseWidth += CityResourceLabel.Scale2x(0);
               break;
            case CityResourceLabelTypeGemOnly:
               gemWidth = CityResourceLabel.Scale2x(70);
               baseWidth -= CityResourceLabel.Scale2x(10);
               break;
            case CityResourceLabelTypeGemAndTiger:
               tigerWidth = CityResourceLabel.Scale2x(70);
               gemWidth = tigerWidth;
               baseWidth -= CityResourceLabel.Scale2x(10);
               break;
            case CityResourceLabelTypeResourceandtigerandgem:
               energyWidth = CityResourceLabel.Scale2x(70);
               materialWidth = energyWidth;
               moneyWidth = energyWidth;
               gemWidth = CityResourceLabel.Scale2x(70);
               tigerWidth = CityResourceLabel.Scale2x(70);
               baseWidth += CityResourceLabel.Scale2x(0);
               break;
            case CityResourceLabelTypeAllianceNormal:
               devoteWidth = CityResourceLabel.Scale2x(70);
               tributeWidth = CityResourceLabel.Scale2x(70);
               buildingMaterialWidth = CityResourceLabel.Scale2x(70);
               baseWidth -= CityResourceLabel.Scale2x(10);
               break;
            case CityResourceLabelTypeDevote:
               devoteWidth = CityResourceLabel.Scale2x(70);
               baseWidth -= CityResourceLabel.Scale2x(10);
               break;
            case CityResourceLabelTypeArmy:
               energyWidth = CityResourceLabel.Scale2x(75);
               bingshuWidth = CityResourceLabel.Scale2x(70);
               gemWidth = CityResourceLabel.Scale2x(70);
               baseWidth -= CityResourceLabel.Scale2x(10);
               break;
            case CityResourceLabelTypeVip:
               buildingWidth = CityResourceLabel.Scale2x(50);
               gemWidth = CityResourceLabel.Scale2x(70);
               break;
            case CityResourceLabelTypePoint:
               pointWidth = CityResourceLabel.Scale2x(70);
               baseWidth -= CityResourceLabel.Scale2x(10);
               break;
            case CityResourceLabelTypeGemAndSoul:
               gemWidth = CityResourceLabel.Scale2x(70);
               soulWidth = CityResourceLabel.Scale2x(70);
               baseWidth -= CityResourceLabel.Scale2x(10);
               break;
            case CityResourceLabelTypeGemAndLockAndSlate:
               gemWidth = CityResourceLabel.Scale2x(70);
               lockWidth = CityResourceLabel.Scale2x(60);
               slateWidth = CityResourceLabel.Scale2x(60);
               baseWidth -= CityResourceLabel.Scale2x(10);
               break;
            case CityResourceLabelTypePrintedRibbon:
               printedRibbonWidth = CityResourceLabel.Scale2x(60);
               break;
            case CityResourceLabelTypeSkill:
               skillBookWidth = CityResourceLabel.Scale2x(60);
               break;
            case CityResourceLabelTypeCity:
               officerWidth = CityResourceLabel.Scale2x(100);
               buildingWidth = CityResourceLabel.Scale2x(50);
               gemWidth = CityResourceLabel.Scale2x(70);
               tigerWidth = CityResourceLabel.Scale2x(70);
               soulWidth = CityResourceLabel.Scale2x(70);
               combatWidth = CityResourceLabel.Scale2x(80);
               baseWidth -= CityResourceLabel.Scale2x(8);
               break;
            default:
               energyWidth = CityResourceLabel.Scale2x(70);
               materialWidth = energyWidth;
               moneyWidth = energyWidth;
               buildingWidth = CityResourceLabel.Scale2x(50);
               gemWidth = CityResourceLabel.Scale2x(70);
               tigerWidth = CityResourceLabel.Scale2x(70);
               baseWidth -= CityResourceLabel.Scale2x(8);
               break;
         }
         boolean showCap;
         // Only FullWithRate (7) shows caps for gold, wood, rice, gem and tiger. The building and
         // action items always pass true.
         if (this.viewType == 7) {
            showCap = true;
         } else {
            showCap = false;
         }
         GameContext context = GameContext.getInstance();
         DesignData data = DesignData.getInstance();
         int buildingCap = context.getCurrentVipLevelFunctionValue(3);
         int buildingCount = context.city.getBuildingCount();
         int devote = context.city.getItemCount(data.allianceMedalID);
         int tribute = context.city.getItemCount(data.allianceTributeID);
         int buildingMaterial = context.city.getItemCount(data.allianceMaterialID);
         int bingshu = context.city.getItemCount(21001);
         int lock = context.city.getItemCount(21012);
         int slate = context.city.getItemCount(21097);
         int printed = context.city.getItemCount(21096);
         int skillBookItem = context.city.getItemCount(29996);
         // Reads the first officer even when no combat item is shown, so the officer list must not
         // be empty.
         int combatValue = context.officers.get(0).totalCombatValue;
         // Uses the text overload: the player's head icon and name in white, with no numeric
         // value.
         officerLabel = addResourceItem(officerWidth, ViewHelper.getHeadIcon(context.player.icon), "", context.player.name, 0, false);
         buildingLabel = addResourceItem(buildingWidth, "icon-building.png", "", buildingCount, buildingCap, true, true);
         moneyLabel = addResourceItem(moneyWidth, "icon-gold.png", "bar_gold.png", res.gold, res.goldCap, showCap, true);
         materialLabel = addResourceItem(materialWidth, "icon-wood.png", "bar_wood.png", res.material, res.materialCap, showCap, true);
         energyLabel = addResourceItem(energyWidth, "icon-rice.png", "bar_blue.png", res.energy, res.energyCap, showCap, true);
         bingshuLabel = addResourceItem(bingshuWidth, "icon-bingshu.png", "", bingshu, 0, false, true);
         actionLabel = addResourceItem(actionWidth, "icon-actionpoint.png", "bar_actionpoint.png", res.actionForce, res.actionForceCap, true, true);
         gemLabel = addResourceItem(gemWidth, "icon-gem.png", "", res.gem, 0, showCap, true);
         tigerLabel = addResourceItem(tigerWidth, "icon-tigerplant.png", "", res.tiger, 0, showCap, true);
         DevoteLabel = addResourceItem(devoteWidth, "icon-devote.png", "", devote, 0, false, true);
         TributeLabel = addResourceItem(tributeWidth, "icon-kunbin.png", "", tribute, 0, false, true);
         BuildingMaterialLabel = addResourceItem(buildingMaterialWidth, "icon-jenchai.png", "", buildingMaterial, 0, false, true);
         PointLabel = addResourceItem(pointWidth, "icon-fen.png", "", context.getResourceValue(7), 0, false, true);
         SoulLabel = addResourceItem(soulWidth, "icon-officerspirit.png", "", context.city.cityResource.officerSoul, 0, false, true);
         LockLabel = addResourceItem(lockWidth, "icon-sal.png", "", lock, 0, false, true);
         SlateLabel = addResourceItem(slateWidth, "item-728.png", "", slate, 0, false, true);
         PrintedRibbon = addResourceItem(printedRibbonWidth, "item-727.png", "", printed, 0, false, true);
         skillBook = addResourceItem(skillBookWidth, "icon-skillbook.png", "", skillBookItem, 0, false, true);
         // This is the only item created with needformat false.
         combatLabel = addResourceItem(combatWidth, "icon-mission-pvp.png", "", combatValue, 0, false, false);
         // Zero-width items add nothing here. Plus buttons add Scale2x(21) each further down.
         totalWidth = baseWidth + (moneyWidth + materialWidth + energyWidth + actionWidth + gemWidth + tigerWidth + buildingWidth + devoteWidth + tributeWidth + buildingMaterialWidth + bingshuWidth + pointWidth + soulWidth + printedRibbonWidth + lockWidth + slateWidth + skillBookWidth + combatWidth + officerWidth);
         if (gemLabel != null) {
            // Returns false so the touch is not consumed. The shop opens only outside every
            // tutorial and sub-tutorial state.
            gemLabel.setOnTouchListener(new OnTouchListener() {
               public boolean onTouch(View v, MotionEvent event) {
                  TutorialsManager manager = TutorialsManager.getInstance();
                  MainController controller = MainController.instance();
                  UIView mainView = controller.getCurrentView();
                  if (!manager.isInsideTutorials() && !manager.hasNextSubTutotrials(mainView) && !manager.isSubTutorials())
                     doGemEnterGemShop(v);
                  return false;
               }
            });
            // the plus button takes over the label's id, the label moves to id + 100
            this.viewID = gemLabel.getId();
            gemLabel.setId(this.viewID + 100);
            // Worked example for the default type: building 801, gold 802, wood 803, rice 804, gem
            // 805, tiger 806. After the swap the plus button is 805 and gem is 905. Tiger was
            // anchored to 805, so it now sits right of the plus button, which sits right of the
            // gem.
            addPlusButton("doGemEnterGemShop", this.viewID, gemLabel.getId());
            totalWidth += CityResourceLabel.Scale2x(21);
         }
         if (officerLabel != null) officerLabel.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
               showOfficerWarehouse();
               return false;
            }
         });
         if (combatLabel != null) combatLabel.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
               showCombatView();
               return false;
            }
         });
         // Same id swap as the gem. Its plus button asks for more of the lock item through
         // doLockEnterShop.
         if (LockLabel != null) {
            this.viewID = LockLabel.getId();
            LockLabel.setId(this.viewID + 100);
            addPlusButton("doLockEnterShop", this.viewID, LockLabel.getId());
            totalWidth += CityResourceLabel.Scale2x(21);
         }
         if (actionLabel != null) {
            actionLabel.setOnTouchListener(new OnTouchListener() {
               public boolean onTouch(View v, MotionEvent event) {
                  TutorialsManager manager = TutorialsManager.getInstance();
                  MainController controller = MainController.instance();
                  UIView mainView = controller.getCurrentView();
                  if (!manager.isInsideTutorials() && !manager.hasNextSubTutotrials(mainView) && !manager.isSubTutorials())
                     StageUtil.showRequestAddActionForce();
                  return false;
               }
            });
            // Gravity 17 is CENTER.
            actionLabel.setGravity(17);
            this.viewID = actionLabel.getId();
            actionLabel.setId(this.viewID + 100);
            int actionLabelId = actionLabel.getId();
            // Rule 7 (ALIGN_RIGHT) against the action label's new id lines the time label up with
            // the action item's right edge. It stays empty until updateActionRefreshTime fills it.
            params = ViewHelper.getParams2(-2, ResourceItem.DEFAULT_HEIGHT, 0, CityResourceLabel.Scale2x(1), 0, 0, new int[]{7, actionLabelId});
            actionTimeLabel = ViewHelper.addBorderTextViewTo(this, 12, "", params);
            actionTimeLabel.setGravity(17);
            addPlusButton("doAddActionValueByDelegate", this.viewID, actionLabel.getId());
            totalWidth += CityResourceLabel.Scale2x(21);
            // ActionOnly adds a title in front of the action item. Example: the action item is
            // made as 801, then the plus button takes 801, the action item becomes 901 and the
            // title takes 900. Rule 1 (RIGHT_OF) then moves the action item after the title.
            if (this.viewType == 10) {
               String text = Language.LKString("ACTION_FORCE");
               RelativeLayout.LayoutParams titleParams = ViewHelper.getParams2(-2, ResourceItem.DEFAULT_HEIGHT, 0, viewSpace, 0, 0, new int[0]);
               TextView titleLabel = new TextView(getContext());
               titleLabel.setTypeface(CityResourceLabel.GAME_FONT);
               titleLabel.setText(text);
               titleLabel.setGravity(17);
               titleLabel.setTextColor(Color.WHITE);
               titleLabel.setId(actionLabelId - 1);
               addView(titleLabel, titleParams);
               RelativeLayout.LayoutParams actionParams = (RelativeLayout.LayoutParams)actionLabel.getLayoutParams();
               actionParams.addRule(1, titleLabel.getId());
            }
         }
         // Seeds the static snapshot that updateDisplay reads; gemCap is reset to -1 on every
         // build.
         tMoney = res.gold;
         tMaterial = res.material;
         tEnergy = res.energy;
         tPop = res.population;
         tGem = res.gem;
         tAction = res.actionForce;
         moneyCap = res.goldCap;
         energyCap = res.energyCap;
         materialCap = res.materialCap;
         maxPopulation = res.populationCap;
         gemCap = -1;
         actionCap = res.actionForceCap;
      }
      return totalWidth;
   }

   /**
    * Adds a new CombatView filling the main view (-1 is MATCH_PARENT) on each call.
    */
   private void showCombatView() {
      CombatView view = new CombatView();
      MainController.instance();
      MainController.mainView.addView(view, -1, -1);
   }

   /**
    * Queues the officer warehouse stage through ActionManager instead of switching directly.
    */
   private void showOfficerWarehouse() {
      Action action = new Action(GameStage.STAGE_OFFICER_WAREHOUSE);
      ActionManager.addAction(action);
   }

   /**
    * The button takes viewId, which is the label's old id, so later items chained to that id
    * follow the button. It is placed right of barID, and its click calls methodName on this
    * instance.
    */
   private void addPlusButton(String methodName, int viewId, int barID) {
      RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(Scale2x(21), Scale2x(29), Scale2x(-4), 0, 0, 0, new int[]{15, -1, 1, barID});
      Drawable image = DeviceInfo.getScaleImage("slider-btn-sml-add.png");
      UIButton btn = new UIButton();
      btn.setId(viewId);
      btn.setBackgroundDrawable(image);
      addView(btn, layoutParams);
      btn.setOnClickListener(this, methodName);
      if (plusBtns == null) this.plusBtns = new ArrayList<View>();
      plusBtns.add(btn);
   }

   /**
    * Returns null without using an id when width is 0 or less, which is how setupGUI hides items.
    * needFormatValue is set before setValue so the first value shown uses that setting.
    */
   private ResourceItem addResourceItem(int width, String icon, String rangeIcon, int value, int max, boolean showCap, boolean needformat) {
      ResourceItem item = null;
      if (width <= 0) {
         item = null;
      } else {
         RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, CityResourceLabel.Scale2x(25), this.viewSpace, 0, Scale2x(3), 0, new int[]{1, this.viewID - 1, 10, -1});
         item = new ResourceItem(icon, rangeIcon, value, max, showCap, true);
         item.setId(this.viewID);
         viewID = (this.viewID + 1);
         this.addView(item, params);
         item.needFormatValue = needformat;
         item.setValue(value, max, false);
         // A zero count is drawn in black; other values keep the text colour ResourceItem gives
         // them.
         if (value == 0) item.setTextColor(Color.BLACK);
      }
      return item;
   }

   /**
    * Text variant used for the officer name: no numeric value or formatting, and white text.
    */
   private ResourceItem addResourceItem(int width, Drawable icon, String rangeIcon, String text, int max, boolean showCap) {
      ResourceItem item = null;
      if (width <= 0) {
         item = null;
      } else {
         RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, CityResourceLabel.Scale2x(25), this.viewSpace, 0, Scale2x(3), 0, new int[]{1, this.viewID - 1, 10, -1});
         item = new ResourceItem(icon, rangeIcon, text, max, showCap, true);
         item.setId(this.viewID);
         this.viewID = (this.viewID + 1);
         addView(item, params);
         item.setTextColor(Color.WHITE);
      }
      return item;
   }

   /**
    * Skips null labels and labels that are not VISIBLE (0). A hidden label keeps its old value
    * until it is visible at a later update. A zero value turns the text black, as at creation.
    */
   private void updateLabel(ResourceItem label, int value, int capValue, boolean showCap) {
      if ((label != null && label.getVisibility() == 0))  {
         label.setValue(value, capValue, false);
         if (value == 0) label.setTextColor(Color.BLACK);
      }
   }

   /**
    * Refreshes from the city resource currently held by GameContext.
    */
   public void updateInfo() {
      GameContext ctx = GameContext.getInstance();
      CityResource resource = ctx.city.cityResource;
      updateInfo(resource);
   }

   /**
    * Copies the caps and values into the shared statics, then redraws reslabel, not necessarily
    * this instance. A gem of -1 keeps the previous tGem. postInvalidate lets this run from a
    * non-UI thread.
    */
   public void updateInfo(CityResource newData) {
      moneyCap = newData.goldCap;
      energyCap = newData.energyCap;
      materialCap = newData.materialCap;
      maxPopulation = newData.populationCap;
      actionCap = newData.actionForceCap;
      tMoney = newData.gold;
      tMaterial = newData.material;
      tEnergy = newData.energy;
      tPop = newData.population;
      tTiger = newData.tiger;
      tAction = newData.actionForce;
      if (newData.gem != -1) tGem = newData.gem;
      reslabel.updateDisplay();
      reslabel.postInvalidate();
   }

   /**
    * Same as updateInfo(CityResource) but calls invalidate, which Android requires on the UI
    * thread.
    */
   public void updateInfo2(CityResource newData) {
      moneyCap = newData.goldCap;
      energyCap = newData.energyCap;
      materialCap = newData.materialCap;
      maxPopulation = newData.populationCap;
      actionCap = newData.actionForceCap;
      tMoney = newData.gold;
      tMaterial = newData.material;
      tEnergy = newData.energy;
      tPop = newData.population;
      tTiger = newData.tiger;
      tAction = newData.actionForce;
      if (newData.gem != -1) tGem = newData.gem;
      reslabel.updateDisplay();
      reslabel.invalidate();
   }

   /**
    * Gold, wood, rice, tiger and action come from the static snapshot. The building count, item
    * counts, points, soul and combat value are re-read from GameContext on every call.
    */
   private void updateDisplay() {
      boolean showCap = false;
      if (this.viewType == 7) {
         showCap = true;
      }
      GameContext context = GameContext.getInstance();
      int buildingCap = context.getCurrentVipLevelFunctionValue(3);
      int buildingCount = context.city.getBuildingCount();
      this.updateLabel(buildingLabel, buildingCount, buildingCap, true);
      this.updateLabel(moneyLabel, tMoney, moneyCap, showCap);
      this.updateLabel(energyLabel, tEnergy, energyCap, showCap);
      this.updateLabel(materialLabel, tMaterial, materialCap, showCap);
      // The tiger label gets gemCap, which is -1, as its cap.
      this.updateLabel(tigerLabel, tTiger, gemCap, showCap);
      DesignData data = DesignData.getInstance();
      int devote = context.city.getItemCount(data.allianceMedalID);
      int tribute = context.city.getItemCount(data.allianceTributeID);
      int buildingMaterial = context.city.getItemCount(data.allianceMaterialID);
      int bingshu = context.city.getItemCount(21001);
      int lock = context.city.getItemCount(21012);
      int slate = context.city.getItemCount(21097);
      int printed = context.city.getItemCount(21096);
      int skillBookItem = context.city.getItemCount(29996);
      int combatValue = context.officers.get(0).totalCombatValue;
      // The gem label is refreshed only while tGem is zero or more.
      if (tGem >= 0) this.updateLabel(gemLabel, tGem, gemCap, showCap);
      if (actionLabel != null) this.updateLabel(actionLabel, tAction, actionCap, true);
      if (DevoteLabel != null) this.updateLabel(DevoteLabel, devote, 0, false);
      if (TributeLabel != null) this.updateLabel(TributeLabel, tribute, 0, false);
      if (BuildingMaterialLabel != null) this.updateLabel(BuildingMaterialLabel, buildingMaterial, 0, false);
      if (PointLabel != null) this.updateLabel(PointLabel, context.getResourceValue(7), 0, false);
      if (SoulLabel != null) this.updateLabel(SoulLabel, context.city.cityResource.officerSoul, 0, false);
      if (LockLabel != null) this.updateLabel(LockLabel, lock, 0, false);
      if (SlateLabel != null) this.updateLabel(SlateLabel, slate, 0, false);
      if (PrintedRibbon != null) this.updateLabel(PrintedRibbon, printed, 0, false);
      if (bingshuLabel != null) this.updateLabel(bingshuLabel, bingshu, 0, false);
      if (skillBook != null) this.updateLabel(skillBook, skillBookItem, 0, false);
      if (combatLabel != null) this.updateLabel(combatLabel, combatValue, 0, false);
   }

   /**
    * Sets the recharge tab to 0 before queuing the stage change, so the shop opens on that tab.
    */
   public void doGemEnterGemShop(View v) {
      if (isGemClickable) {
         Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
         action.stageClass = GameStage.STAGE_RECHARGE;
         RechargeStage.setDefaultTab(0);
         ActionManager.addAction(action);
      }
   }

   /**
    * Asks for one more of item 21012, the same item the lock label counts.
    */
   public void doLockEnterShop(View v) {
      PlayerItem item = new PlayerItem(21012, 1);
      StageUtil.showRequestMoreItemConfirmView(item, this, null, v, null);
   }

   /**
    * With a delegate set, the tap is passed to invokeMethod with the stored method name; without
    * one, it shows the standard add-action-force request.
    */
   public void doAddActionValueByDelegate(View v) {
      if (actionButtonDelegate == null)
         StageUtil.showRequestAddActionForce();
      else invokeMethod(actionButtonDelegate, actionButtonMethod, v);
   }

   /**
    * Read by doAddActionValueByDelegate on the same instance. The plus button calls that method on
    * the instance whose setupGUI added it.
    */
   public void setActionDelegate(Object delegate, String method) {
      this.actionButtonDelegate = delegate;
      this.actionButtonMethod = method;
   }

   /**
    * Does nothing when this instance has no action time label. A null text hides the label with 8
    * (GONE), which frees its space; any other text shows it.
    */
   public void updateActionRefreshTime(String refreshText) {
      if (actionTimeLabel != null)
         if (refreshText == null) {
            actionTimeLabel.setVisibility(8);
         } else {
            actionTimeLabel.setVisibility(0);
            actionTimeLabel.setText(refreshText);
         }
   }

   /**
    * Returns the static width of the row built last, not a value kept per instance.
    */
   public int getLabelWidth() {
      return labelWidth;
   }
}
