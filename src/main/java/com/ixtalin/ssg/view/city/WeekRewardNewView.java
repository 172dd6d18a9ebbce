/*
 * Builds the weekly login reward screen: a framed panel with a paged reward viewer on the right
 * and the seventh-day officer prize on the left. The constructor lays out the widgets. setupData
 * then loads the reward list and the claim bits, creates one empty page per day and opens the
 * first unclaimed one through changePage. changePage fills a page's grid the first time that page
 * is shown, scrolls to it and refreshes the arrows and the claim button. doGetReward sends the
 * claim request for the current day. doGetRewardAnimation stamps the current page and, once its
 * overlay fade ends, moves on one page after a second.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * All handlers share the paging state: currentPage, the mask of built pages, and a copy of the
 * player's claim bits.
 */
public class WeekRewardNewView extends GameView implements View.OnTouchListener, Animation.AnimationListener {
    /**
     * Holds one empty RelativeLayout per reward day in list order, so index n is the container for
     * page n; changePage fills each one lazily.
     */
    private List<ViewGroup> viewGroups;
    private ViewGroup mainView;
    private UIButton backbtn;
    /**
     * These ids anchor RelativeLayout rules. The title sits above MAIN_VIEW_ID, the back button
     * and hero art align to it, and the left arrow aligns to RIGHT_VIEW_ID.
     */
    public static final int MAIN_VIEW_ID = 3328;
    private ViewGroup LeftView;
    public static final int LEFT_VIEW_ID = 3329;
    private ViewGroup RightView;
    public static final int RIGHT_VIEW_ID = 3330;
    /**
     * The main panel is laid out below this resource bar.
     */
    private static final int RES_VIEW_ID = 3327;
    private TextView titleText;
    /**
     * -1 means no page is shown yet, so the first changePage call can never match it and return
     * early.
     */
    private int currentPage = -1;
    private UIButton leftButton;
    private UIButton rightButton;
    private TextView pageLabel;
    private TextButton confirmButton;
    public static final int ACTION_BUTTON_VIEW_ID = 61443;

    /**
     * Bit n is set once page n's grid has been built; an int holds bits for pages 0 to 31.
     */
    private int initializeIndex = 0;
    /**
     * Copy of the player's claim bits, where bit n means day n+1 was claimed. setupData reads it
     * and doGetRewardAnimation refreshes it, and it drives the claim button state.
     */
    private int weekRewardLog;
    /**
     * Running cell count for the grid being built; addRewardView resets it, and addImageBgView
     * uses it for ids and row breaks.
     */
    private int rewardItemIndex;

    private HorizontalScrollView scrollView;
    private LinearLayout rewardView;
    private List<RewardData> loginRewardInfoData;
    /**
     * Panel size follows the screen height: Height is the screen minus a scaled margin, and Width
     * is 1.8 times that, so a Height of 600 gives a 1080-wide panel.
     */
    private int Height = Screen.screenHeight-Scale2x(88);
    private int Width = (int)(Height*1.8f);
    /**
     * For the 1080-wide case, the right panel is (int)669.6 = 669 wide, the left column (int)313.2
     * = 313, and the scroll window (int)(669 * 0.85) = 568.
     */
    int rightview_width = (int)(Width*0.62f);
    int rightview_height = (int)(Height*0.9f)-Scale2x(20);
    int ledtview_width = (int)(Width*0.29f);
    int scrollWidth = (int)(rightview_width*0.85f);
    int scrollHeight = (int)(rightview_height*0.69f);
    /**
     * Set in addRightView and 0 until then, so no reward grid can be built before that call.
     */
    int iconSize = 0;
    /**
     * Compared against page indexes: pages up to day can be claimed, day+1 shows the next-day
     * text, and later pages hide the claim button.
     */
    private final int day;
    /**
     * Days left before the seventh page (index 6), computed as 6 - day; a value of 0 hides the
     * countdown tips.
     */
    private int dayTo7 = 0;
    /**
     * Build order matters. addRightView creates the scroll view, page label, claim button and
     * iconSize, and addArrowButton creates the arrows; setupData's first changePage call uses all
     * of them. addLeftView runs last because it reads loginRewardInfoData and dayTo7, which
     * setupData sets.
     */
    public WeekRewardNewView(int day)
    {
        viewGroups = new ArrayList<ViewGroup>();
        setId(68144);
        setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
        // Full-size tinted layer over the background, added as the first child.
        ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0f, 0.3f), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.day = day;
        addResLabel();
        addMainView();
        addTitle();
        addRightView();
        addBackButton();
        addArrowButton();



        setupData();


        addLeftView();

    }
    private void addResLabel()
    {
        GameContext gameContext = GameContext.getInstance();
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0 , 0,0, 0,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
        // Shows the city's resources and is kept in resourceLabel so updateResource can refresh
        // it.
        CityResourceLabel resourceLabel2 = CityResourceLabel.initWithResource(gameContext.city.cityResource, 0);
        addView(resourceLabel2, rect);
        resourceLabel = resourceLabel2;
        resourceLabel2.setId(RES_VIEW_ID);
    }
    private void addMainView()
    {
        // Centred horizontally under the resource bar (RES_VIEW_ID) with a scaled gap.
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Width, Height,
                0, 0, Scale2x(28),0, new int[]{RelativeLayout.BELOW, RES_VIEW_ID,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
        mainView = ViewHelper.addUIView(this, 0, rect);
        mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-c.png", new Rect(30, 30, 30, 30)));
        mainView.setId(MAIN_VIEW_ID);
    }

    /*添加返回键*/
    protected void addBackButton()
    {
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(38), Scale2x(40), null,
                new int[]{RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID });
        // The back button calls removeFromSuperView on this view, bound by its name string.
        backbtn = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, rect);
    }
    /**
     * 添加标题
     * */
    private void addTitle()
    {
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(175), Scale2x(38), 0, 0,
                Scale2x(0), Scale2x(-52), new int[]{RelativeLayout.CENTER_HORIZONTAL,
                        RelativeLayout.TRUE, RelativeLayout.ABOVE, MAIN_VIEW_ID});
        this.titleText = ViewHelper.addImageLabelTo(this, Language.LKString("TITLE_WEEK_REWARD"),
                18, 0xFF4E3F1C, 0, "bg-title-base2.png",
                DeviceInfo.DEFAULT_HOR_CHUCK_RECT, rect);

        this.titleText.setId(10086);
    }

    //右侧面板
    private void addRightView()
    {
        // Pinned to the right and bottom edges inside mainView.
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(rightview_width, rightview_height, 0, Scale2x(14),
                0, Scale2x(14), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
        RightView = ViewHelper.addUIView(mainView,0,rect );
        RightView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-b.png",new Rect(30, 30, 30, 30)));
        RightView.setId(RIGHT_VIEW_ID);
        // 翻页只通过箭头按钮，屏蔽手动滑动
        scrollView = new HorizontalScrollView(getContext())
        {

            // Returning false without calling super drops every drag. smoothScrollTo and scrollTo
            // from changePage still move the view.
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        scrollView.setHorizontalScrollBarEnabled(false);

        rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0 , 0,
                Scale2x(8), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL,
                        RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
        this.pageLabel = ViewHelper.addTextViewTo(RightView, 0xFFFFEE8D, 13,
                "", Typeface.DEFAULT_BOLD, rect);
        pageLabel.setId(400);
        // The scroll window is exactly one page wide and sits below the page label (id 400).
        rect = ViewHelper.getParams2(scrollWidth, scrollHeight, null,
                new int[]{RelativeLayout.CENTER_HORIZONTAL,
                        RelativeLayout.TRUE, RelativeLayout.BELOW, 400});
        RightView.addView(scrollView, rect);


        // A LinearLayout lays out horizontally by default, so pages sit side by side, each
        // scrollWidth wide, and page n starts at x = scrollWidth * n.
        rewardView = new LinearLayout(getContext());
        scrollView.addView(rewardView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(38), null,
                new int[]{RelativeLayout.CENTER_HORIZONTAL,
                        RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
        // The claim button calls doGetReward by name; updateConfirmButton resets its text and
        // enabled state on every page change.
        confirmButton = ViewHelper.addTextButtonTo(RightView, ACTION_BUTTON_VIEW_ID, this, "doGetReward",
                Language.LKString("WEEK_TODOY_GET"), rect);


        // Fits three cells per row after a scaled allowance for spacing.
        iconSize = (scrollWidth-Scale2x(40))/3;


    }

    //左侧面板
    private void addLeftView()
    {
        int textSize = 15;
        int NametextSize = 18;
        int id = 300;
        // Smaller fonts are used when the panel is under 350 pixels tall.
        if( Height < 350 )
        {
            textSize =  12;
            NametextSize = 15;
        }
        DesignData designData = DesignData.getInstance();
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ledtview_width,RelativeLayout.LayoutParams.MATCH_PARENT,
                Scale2x(14), 0, Scale2x(0),
                0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
        LeftView = ViewHelper.addUIView(mainView, 0, rect);
        LeftView.setId(LEFT_VIEW_ID);
        // The officer shown here comes from the seventh reward (index 6), so the list must hold at
        // least seven entries.
        RewardData rewardData = loginRewardInfoData.get(6);
        String iconName = "";
        int grade = 0;
        String name = "";
        if(rewardData != null)
        {
            ArrayList<Integer> reward = rewardData.getRewardOfficer();
            // Only even entries are read as officer ids. Each id with design data overwrites the
            // previous one, so the last one found is shown.
            for(int i=0;i<reward.size();i=i+2)
            {
                int OfficerId = reward.get(i);
                OfficerData officerData = designData.getOfficerData(OfficerId);
                if ( officerData!=null )
                {
                    // The icon number is padded to three digits, so icon 7 becomes
                    // icon-character007.png.
                    iconName = String.format(Locale.ROOT, "icon-character%03d.png", officerData.icon);
                    grade = officerData.grade;
                    name = officerData.officerName;
                }
            }
        }
        // The square portrait is 70 percent of the panel height.
        int officerWidth = (int)(Height*0.7f);
        Drawable heroDrawable = DeviceInfo.getScaleImage(iconName);
        if (heroDrawable == null) {
            // change to default image
            heroDrawable = DeviceInfo.getScaleImage("icon-character245.png");
        }
        rect = ViewHelper.getParams2(officerWidth, officerWidth, Scale2x(-13), 0, 0,
                Scale2x(13), new int[]{RelativeLayout.ALIGN_LEFT, MAIN_VIEW_ID,
                        RelativeLayout.ALIGN_BOTTOM, MAIN_VIEW_ID});

        // The portrait and name label are added to the root view, not LeftView, and are aligned to
        // the main panel's left and bottom edges.
        ViewHelper.addImageViewTo(this, heroDrawable, rect);

        // The name colour follows the officer grade; grade stays 0 and name stays empty when no
        // officer data was found.
        int colcor = Common.getTextColorByGrade(grade);
        String RewardName = String.format(Language.LKString("REWARD_OFFICER_NAME"), name);
        rect = ViewHelper.getParams2(officerWidth, Scale2x(55), Scale2x(-5), 0, 0,
                Scale2x(0), new int[]{RelativeLayout.ALIGN_LEFT, MAIN_VIEW_ID,
                        RelativeLayout.ALIGN_BOTTOM, MAIN_VIEW_ID});

        TextView nameText = ViewHelper.addImageLabelTo(this, RewardName, NametextSize,colcor,
                0, "tj-zh-base-c.png", new Rect(0, 0, 0, 0), rect);
        nameText.setGravity(Gravity.CENTER);

        // Ids 300 to 302 chain one line of tips: static text, then the day count at double size to
        // its right, then more text to the right of that, aligned with the first. The description
        // goes below the third.
        if ( dayTo7 != 0)
        {
            rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(10), 0,
                    Scale2x(14), Scale2x(0), new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE,
                            RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
            TextView tips1 = ViewHelper.addBorderTextViewTo(LeftView, 0xFFFFFFFF, textSize, Language.LKString("SEVEN_DAY_REWARD_TIPS"), android.graphics.Typeface.DEFAULT, rect);
            tips1.setId(id);
            rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(0), 0,
                    Scale2x(-9), Scale2x(0), new int[]{RelativeLayout.RIGHT_OF, id,
                            RelativeLayout.ALIGN_TOP, id});

            TextView tips2 = ViewHelper.addBorderTextViewTo(LeftView, 0xFFFF8D41, textSize*2, dayTo7+"", rect);
            id++;
            tips2.setId(id);

            rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(0), 0,
                    Scale2x(0), Scale2x(0), new int[]{RelativeLayout.RIGHT_OF, id,
                            RelativeLayout.ALIGN_TOP, 300});
            TextView tips3 = ViewHelper.addBorderTextViewTo(LeftView, 0xFFFFFFFF, textSize, Language.LKString("SEVEN_DAY_REWARD_TIPS1"), android.graphics.Typeface.DEFAULT, rect);
            id++;
            tips3.setId(id);


            rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(15), 0,
                    Scale2x(0), Scale2x(0), new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE,
                            RelativeLayout.BELOW, id});
            ViewHelper.addBorderTextViewTo(LeftView, 0xFFFFFFFF, textSize, String.format(Language.LKString("SEVEN_DAY_REWARD_TIPS2"),name), android.graphics.Typeface.DEFAULT, rect);
        }

    }

    /**
     * Both arrows start hidden, and updateArrowButton shows them once a page is set. The left
     * arrow is anchored to the right panel's left edge, the right one to mainView's right edge,
     * and both are centred vertically.
     */
    private void addArrowButton()
    {
        int btnWidth = Scale2x(35);
        int btnHeight = Scale2x(46);
        RelativeLayout.LayoutParams leftBtnRect = ViewHelper.getParams2(btnWidth, btnHeight, Scale2x(-14), 0,
                0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE,
                        RelativeLayout.ALIGN_LEFT, RIGHT_VIEW_ID});
        leftButton = new UIButton();

        leftButton.setSimpleImage("icon-leftarrow.png");
        leftButton.setOnClickListener(this, "doPreview");
        leftButton.setVisibility(View.INVISIBLE);
        mainView.addView(leftButton, leftBtnRect);

        RelativeLayout.LayoutParams rightBtnRect = ViewHelper.getParams2(btnWidth, btnHeight, null,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
        rightButton = new UIButton();
        // Uses the left arrow image, mirrored.
        rightButton.flipX = true;
        rightButton.setSimpleImage("icon-leftarrow.png");
        rightButton.setOnClickListener(this, "doNext");
        rightButton.setVisibility(View.INVISIBLE);
        mainView.addView(rightButton, rightBtnRect);
    }

    /**
     * Bound by name to the left arrow; page 0 is the floor.
     */
    public void doPreview(View view)
    {
        if (currentPage > 0) {
            this.changePage(this.currentPage-1,true);
        }
    }
    /**
     * onAnimationEnd also calls this with a null view, which is fine because the argument is
     * unused. It does nothing on the last page or when there is no data.
     */
    public void doNext(View view)
    {
        int rewardDataSize = 0;
        if (loginRewardInfoData != null) {
            rewardDataSize = loginRewardInfoData.size();
        }
        if (currentPage < rewardDataSize-1) {
            this.changePage(this.currentPage+1,true);
        }
    }

    /**
     * Moves to page and refreshes the label and buttons. Out-of-range or repeated requests, and
     * requests when the list is null, return without any change.
     */
    private void changePage(int page,boolean animation)
    {
        if (page == currentPage) {
            return;
        }

        if (loginRewardInfoData != null) {
            if (page < 0 || page >= loginRewardInfoData.size()) {
                return;
            }
        } else {
            return;
        }

        this.currentPage = page;

        // 每页的内容只在第一次显示时创建
        if ((initializeIndex&(1<<page)) == 0) {
            // With initializeIndex 0b101, moving to page 1 builds it because bit 1 is clear, while
            // page 2 would be reused as is.
            ViewGroup itemView = viewGroups.get(page);
            RewardData rewardData = loginRewardInfoData.get(page);
            addRewardView(rewardData, itemView);

            GameContext context = GameContext.getInstance();
            if (context.player != null) {
                int rewardLog = context.player.weekRewardLog;
                // The claimed stamp uses the player's live log, not the weekRewardLog copy. It is
                // added only on first build; doGetRewardAnimation stamps pages claimed later.
                if ((rewardLog&(1<<page)) != 0) {
                    addReceiveImage(itemView);
                }
            }
            initializeIndex |= (1<<page);
        }
        if(animation)
        {
            // Page 3 with a 568 scroll width scrolls to x = 1704.
            scrollView.smoothScrollTo(scrollWidth * page, 0);
        }
        else
        {
            // This is deferred through the view's message queue because the initial call runs
            // during construction, before layout. At that point HorizontalScrollView would clamp
            // an immediate scrollTo against an unmeasured child.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(scrollWidth * page, 0);
                }
            }, 10);
        }

        String str = Language.LKString("DAY_LOGIN_REWARD");
        // The 1-based day goes through Common.singleNumberToChinese, so page 0 passes 1.
        String pageStr = String.format(str, Common.singleNumberToChinese(this.currentPage+1));
        pageLabel.setText(pageStr);

        updateArrowButton();
        updateConfirmButton();
    }

    private void updateArrowButton()
    {
        // The left arrow is hidden on page 0 and the right arrow on the last page.
        leftButton.setVisibility(this.currentPage>0?View.VISIBLE:View.INVISIBLE);
        int rewardDataSize = 0;
        if (loginRewardInfoData != null) {
            rewardDataSize = loginRewardInfoData.size();
        }
        rightButton.setVisibility(this.currentPage<rewardDataSize-1?View.VISIBLE:View.INVISIBLE);
    }
    private void updateConfirmButton()
    {
        // Claim state comes from the weekRewardLog copy, so it changes only after setupData or
        // doGetRewardAnimation refreshes it.
        boolean hasGet = (weekRewardLog&(1<<currentPage))!=0;
        // With day 2, pages 0 to 2 show the claim text, page 3 shows the next-day text, and pages
        // 4 to 6 hide the button.
        confirmButton.setVisibility(currentPage > day+1 ? View.INVISIBLE : View.VISIBLE);
        // A claimed page keeps the button visible but disabled.
        confirmButton.setEnabled(!hasGet);
        if (currentPage == day+1) {
            confirmButton.setText(Language.LKString("WEEK_TOMORROW_GET"));
        } else {
            confirmButton.setText(Language.LKString("WEEK_TODOY_GET"));
        }
    }
    /**
     * Fills one page with a grid of cells: item rewards first, then at most one officer, then each
     * positive resource, then empty cells up to six.
     */
    private void addRewardView(RewardData rewardData , ViewGroup parentView)
    {
        // The icon is 56 percent of the cell. Below 50 pixels, the text, bottom padding and
        // resource icons all shrink.
        int iconlableSize = (int)(iconSize*0.56f);
        int textSize = 12;
        int padding = Scale2x(9);
        int imagesize = Scale2x(32);
        if(iconlableSize < 50)
        {
            textSize = 9;
            padding = Scale2x(6);
            imagesize = Scale2x(26);
        }
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null,
                new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        // The grid container is centred in the page, and the cell rules refer to each other's ids
        // inside it.
        ViewGroup layout = ViewHelper.addUIView(parentView, rect);

        ArrayList<Integer> reward = rewardData.getRewardItem();
        DesignData designData = DesignData.getInstance();
        // Reset before any cell is added, so ids and row breaks restart at 4096 for each page.
        rewardItemIndex=0;
        // Item rewards are stored as id, count pairs, so the loop steps by two; [5, 10, 8, 1]
        // gives ten of item 5 and one of item 8.
        for (int i=0; i<reward.size(); i+=2){

            int itemid = reward.get(i);
            int count = reward.get(i+1);
            Item item = designData.getItemData(itemid);

            ViewGroup imageBgView = addImageBgView(layout);
            rect = ViewHelper.getParams2(iconlableSize, iconlableSize, 0, 0,
                    Scale2x(12), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
            ItemIconView itemIconView = new ItemIconView(true,false);
            itemIconView.updateWithItem(item, count);

            imageBgView.addView(itemIconView, rect);

            rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0,
                    0, padding, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
                            RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
            ViewHelper.addShadowTextViewTo(imageBgView, 0xFF000000, 0xFFFFFFFF, textSize, item.name, rect);

            // Cells are tagged with the item id, the officer id, or 0 for resources.
            imageBgView.setTag(item.itemID);
        }

        // 只显示第一个武将
        ArrayList<Integer> officer = rewardData.getRewardOfficer();
        if (officer.size() > 0)
        {

            int officerid = officer.get(0);
            OfficerData officerData = designData.getOfficerData(officerid);
            // When the officer has no data the officer cell is skipped, and the resource and
            // padding cells are still added.
            if( officerData != null)
            {
            ViewGroup imageBgView = addImageBgView(layout);
            rect = ViewHelper.getParams2(iconlableSize, iconlableSize,0,
                    0, Scale2x(12), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});

            OfficerHeadIconView officerHeadIconView = new OfficerHeadIconView(0);
            officerHeadIconView.updateOfficer(officerData);
            imageBgView.addView(officerHeadIconView, rect);
            rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0,0,
                    0, Scale2x(6), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
                            RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
            ViewHelper.addBorderTextViewTo(imageBgView, textSize, officerData.officerName, rect);
            imageBgView.setTag(officerData.officerID);
            }

        }

        // Amounts are indexed from 0 while icon lookup takes resource ids from 1, so index i uses
        // id i+1. Zero or negative amounts get no cell.
        int[] currencies = rewardData.getRewardResource();
        for (int i=0; i<currencies.length; i++) {
            int rewardCount = currencies[i];
            if (rewardCount <= 0) {
                continue;
            }

            ViewGroup imageBgView = addImageBgView(layout);
            rect = ViewHelper.getParams2(imagesize, imagesize, 0, 0, Scale2x(16), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});

            Drawable drawable = DeviceInfo.getScaleImage(Common.getIconWithResourceID(i+1));
            ViewHelper.addImageViewTo(imageBgView, drawable, rect);
            rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0,
                    0, Scale2x(6), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
                            RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
            // An amount of 500 is shown as +500.
            ViewHelper.addShadowTextViewTo(imageBgView, 0xFF000000, 0xFFFFFFFF, 10, String.format("+%d", rewardCount), rect);
            imageBgView.setTag(0);
        }

        // 不足6格时用空格子补齐
        if(rewardItemIndex < 6)
        {
            // A page with 4 filled cells gets 2 empty ones; a page with 6 or more gets none.
            for(int i=rewardItemIndex;i<6;i++)
            {
                addImageBgView(layout);
            }
        }

    }
    // 按每行3格排列
    private ViewGroup addImageBgView(ViewGroup parentView)
    {
        // Ids run upward from 4096, one per cell. Cells 0, 3 and 6 start a row below the previous
        // cell, and the others align to its top and sit to its right. For index 0, no cell carries
        // id 4095, so the rule finds no anchor and the cell sits at the top left. Index 4 gets id
        // 4100 and sits right of 4099.
        int id = 4096 + rewardItemIndex;
        int margin = Scale2x(4);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(iconSize, iconSize, 0, margin, 0, 0, new int[0]);
        if (rewardItemIndex%3 == 0) {
            params.topMargin = margin;
            params.addRule(RelativeLayout.BELOW, id-1);
        } else {
            params.addRule(RelativeLayout.ALIGN_TOP, id-1);
            params.addRule(RelativeLayout.RIGHT_OF, id-1);
        }

        // Advanced before the view is added, so the next call anchors to this cell's id.
        rewardItemIndex++;

        // Adds the stretchable backing image; callers then put the icon and label into it.
        ViewGroup imageBgView = ViewHelper.addStretchableImage(parentView, "warscene_itembase.png", params);
        imageBgView.setId(id);

        return imageBgView;
    }

    /**
     * 第一个未领取的天即为初始显示的页；某天已领取的条件是 weekRewardLog & (1<<天) != 0，
     * 条件不满足时领取按钮可点击
     * */
    private void setupData()
    {
        // Loads the reward list and claim bits and creates every page up front, so scroll offsets
        // are fixed. It then opens the start page without animation.
        DesignData designData = DesignData.getInstance();
        loginRewardInfoData = designData.getLoginRewardInfoData();

        GameContext gameContext = GameContext.getInstance();
        // Without a player, the claim bits stay 0 and every day reads as unclaimed.
        if (gameContext.player != null) {
            weekRewardLog = gameContext.player.weekRewardLog;
        }

        int size = 0;
        if (loginRewardInfoData != null) {
            size = loginRewardInfoData.size();
        }
        for (int i=0; i<size; i++) {
            RelativeLayout emptyView = addEmptyRewardView();
            viewGroups.add(emptyView);
        }


        // The first unclaimed day in the low seven bits becomes the start page. A log of
        // 0b0000101 gives page 1. With all seven days claimed it is capped at the last page.
        int pageID = 7;
        // Counting down means the last assignment is the lowest clear bit.
        for(int i=6;i>=0;i--)
        {
            if((weekRewardLog&(1<<i))==0 )
                pageID = i;
        }
        // With day 4, dayTo7 is 2.
        dayTo7 = 6 - day;
        // With an empty list, min gives -1 and changePage returns, leaving currentPage at -1.
        changePage(Math.min(pageID, size-1),false);
    }

    /**
     * Each page is a fixed scrollWidth × scrollHeight, matching the step used when scrolling.
     */
    private RelativeLayout addEmptyRewardView() {
        RelativeLayout view = new RelativeLayout(getContext());
        rewardView.addView(view, scrollWidth, scrollHeight);
        return view;
    }

    /**
     * Bound by name to the claim button. On a page after day it closes the view. Otherwise it
     * requests the reward for day currentPage+1, and starts the loading indicator only when the
     * request call returns true.
     */
    public void doGetReward( View view )
    {
        if (currentPage > day) {
            removeFromSuperView();
        } else {

            //发协议
            if (RequestSender.requestGetWeekLoginReward(currentPage+1)) {
                MainController.instance().getCurrentView().startLoading();
            }

        }



    }

    /**
     * Adds a claimed stamp centred on a page and returns it so the caller can animate it.
     */
    private ImageView addReceiveImage(ViewGroup viewGroup) {
        Drawable drawable = DeviceInfo.getScaleImage("icon-actreceive.png");
        int w = Scale2x(121);
        int h = Scale2x(50);
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(w, h, null,
                new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        return ViewHelper.addImageViewTo(viewGroup, drawable, rect);
    }

    /**
     * Refreshes the claim bits from the player, disables the button through updateConfirmButton,
     * stamps the current page and fades in a darkening overlay. It returns early when currentPage
     * is -1 or past the built pages.
     */
    public void doGetRewardAnimation() {


        if (currentPage < 0 || currentPage >= viewGroups.size()) {
            return;
        }

        GameContext gameContext = GameContext.getInstance();
        if (gameContext.player != null) {
            weekRewardLog = gameContext.player.weekRewardLog;
        }
        updateConfirmButton();

        ViewGroup viewGroup = viewGroups.get(currentPage);
        ImageView imageView = addReceiveImage(viewGroup);

        // The set shares one interpolator and runs for 500 ms: a fade in, a turn from 180 to 360
        // degrees, and a shrink from double size, all about the stamp's centre.
        AnimationSet animationSet = new AnimationSet(true);
        int duration = 500;
        animationSet.setDuration(duration);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(duration * 3 / 4);
        animationSet.addAnimation(alphaAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        animationSet.addAnimation(rotateAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(2.f, 1.f, 2.f, 1.f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);

        imageView.startAnimation(animationSet);


        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, null, new int[]{});
        // The overlay is added after the stamp and would cover it; bringChildToFront below puts
        // the stamp back on top.
        ViewGroup view = ViewHelper.addUIView(viewGroup, DataConvertUtil.getColorWithWhite(0f, 0.5f), rect);
        view.setClickable(false);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setDuration(duration);
        view.startAnimation(alphaAnimation1);
        // Only the overlay fade reports to this view, so onAnimationEnd runs once per claim.
        alphaAnimation1.setAnimationListener(this);


        viewGroup.bringChildToFront(imageView);


    }

    /**
     * These game-loop hooks are empty because the screen is driven by Android widgets and their
     * callbacks.
     */
    @Override
    public void viewLogic() {

    }

    @Override
    public void render(Renderer renderer) {

    }

    @Override
    public void clean() {

    }

    /**
     * One second after the overlay fade ends, this moves to the next page; on the last page doNext
     * does nothing.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
            doNext(null);
            }
        }, 1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Refreshes the resource bar from the city's current resources.
     */
    @Override
    public void updateResource() {
        GameContext gameContext = GameContext.getInstance();
        CityResource cityResource = gameContext.city.cityResource;
        resourceLabel.updateInfo(cityResource);
    }
}
