/*
 * Shows a preview of a game feature: a ringed icon with its name and an "open" title, all chosen
 * by previewIcon. Tapping it can also show a message scroll when a message is given. The
 * constructor resolves iconFile and iconName before building the views, because the icon and label
 * views are created from them. The animation runs as a chain: the appearance on mainContentView,
 * then three 100 ms shakes linked by end listeners, then the ring rotation and title slide-in.
 * When the title animation ends, doAction reflectively calls the delegate's
 * tutorialsDelegateAction and enables TutorialsManager step checks, unless cancelDoEndAction is
 * set.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.CityButtonView;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class TutorialsPreviewView extends TutorialsArrowView {
    /**
     * Both stay null when previewIcon falls outside every range handled in initIconInfo, for
     * example 0 to 10 or 46 to 100.
     */
    private String iconFile, iconName;
    protected final String message;
    /**
     * Set once the shake chain has finished, so the rotation and title stage starts at most once
     * per view.
     */
    protected boolean mainContentViewAnimationEnd = false;
    /**
     * Callers set this to skip both the delegate callback and the step-check enabling when the
     * title animation ends.
     */
    public boolean cancelDoEndAction = false;
    /**
     * When false, doAction never calls the delegate, though the title animation still enables step
     * checks.
     */
    private final boolean enableCallBack;
    /**
     * Selects the icon source: 12 to 45 a building, 11 the player's country, negatives a special
     * preview, 101 to 2999 a menu button by value mod 100.
     */
    public final int previewIcon;

    protected TextView titleView;
    protected ImageView iconView, bottomLightView;
    protected ViewGroup mainContentView;
    protected TextView msgView;
    protected TextView iconNameView;

    /**
     * The id lets msgView be placed BELOW mainContentView through a RelativeLayout rule on the
     * outer view.
     */
    private static final int MAIN_CONTENT_VIEW_ID = 64000;

    /**
     * With autoAnimation false, nothing animates and the title stays invisible until the caller
     * runs showAnimation or setVisibility(VISIBLE).
     */
    public TutorialsPreviewView(int icon, String message, boolean _enableCallBack,  boolean autoAnimation, TutorialsInfo _tutorialsInfo, Object _delegate ) {
        super(_tutorialsInfo, _delegate );

        setClipChildren( false );
        this.setClickable(  false );
        isAnimationStart = true;
        enableCallBack = _enableCallBack;

        previewIcon = icon;
        this.message = message;
        this.setId( 8320 );

        // Must run before addContentUI, since iconView and iconNameView are created from iconFile
        // and iconName.
        initIconInfo();
        addContentUI();
        if( autoAnimation ) {
            showAnimation();
        }
    }

    /**
     * Making the view visible shows the title at once and restarts only the ring rotation, not the
     * appearance chain. Hiding it clears the running animation on each direct child of this view.
     */
    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        if( visibility==VISIBLE) {
            titleView.setVisibility(VISIBLE);
            doBottomViewRotation();
        }
        else {
            for( int i=0; i<getChildCount(); i++ ) {
                getChildAt(i).clearAnimation();
            }
        }
    }

    /**
     * Fills iconFile and iconName from previewIcon. For example, 30 gives "xs-icon-b30.png" and
     * the localized BUILDING_30, 11 uses the player's country image and name, and 105 uses the
     * menu button for 105 % 100 = 5.
     */
    private void initIconInfo()
    {
        String buildingIconFile ="xs-icon-b%d.png";
        String buildingIconName = "BUILDING_%d";
        if( previewIcon > 11 && previewIcon<=45) {

            // Locale.ROOT keeps the number in the file name in ASCII digits whatever the device
            // locale.
            this.iconFile = String.format(Locale.ROOT, buildingIconFile, previewIcon);
            String finalName = String.format(buildingIconName, previewIcon);
            this.iconName = Language.LKString( finalName );
        }
        else if( previewIcon == 11 )
        {
            int countryID = GameContext.getInstance().player.country;
            this.iconFile = Common.getImageByCountryID( countryID );
            String finalName = String.format("COUNTRY_NAME_%d", countryID );
            this.iconName = Language.LKString( finalName );
        }
        else if( previewIcon < 0 ) {
            this.iconName = getTitleNameBySpecialIcon( previewIcon );
            this.iconFile = getIconFileBySpecialIcon( previewIcon );
        }
        else if( previewIcon > 100 && previewIcon<3000 ) {
            // Only the last two digits matter, so 1205 and 205 both resolve to button type 5.
            this.iconName = CityButtonView.getButtonName( MenuButtonType.valueOf( previewIcon%100 ) );
            this.iconFile = CityButtonView.getButtonImage(MenuButtonType.valueOf( previewIcon%100 ) );
        }

    }

    /**
     * Maps the eight special negative codes to an image; any other negative code returns null.
     */
    private String getIconFileBySpecialIcon( int icon ) {
        String picName = null;
        switch ( icon ) {
            case -7:
            case -6:
            case -4:
            case -3:
            case -1:
                // These five codes share one image, that of menu button type 12.
                picName = CityButtonView.getButtonImage(MenuButtonType.valueOf(12));
                break;
            case -2:
                picName ="xs-icon-b44.png";
                break;
            case -12:
            {
                picName = "xs-icon-b36.png";
            }
            break;
            case -10:
                picName =CityButtonView.getButtonImage(MenuButtonType.valueOf(20));
                break;
            default:
                break;
        }
        return picName;
    }

    /**
     * Covers the same eight codes as getIconFileBySpecialIcon, returning the localized title, and
     * gives null for any other code.
     */
    private String getTitleNameBySpecialIcon( int icon )
    {
        String titleName = null;
        switch ( icon ) {
            case -1:
                titleName = Language.LKString( "TUTORIALS_PREVIEW_NAME_1" );
                break;
            case -4:
                titleName = Language.LKString( "TUTORIALS_PREVIEW_NAME_2" );
                break;
            case -2:
                titleName = Language.LKString( "RESOUCE_TRAN" );
                break;
            case -3:
                titleName = Language.LKString( "TUTORIALS_PREVIEW_NAME_3" );
                break;
            case -6:
                titleName = Language.LKString("TUTORIALS_PREVIEW_NAME_4");
                break;
            case -7:
                titleName = Language.LKString("TUTORIALS_PREVIEW_NAME_5");
                break;
            case -12:
                titleName = Language.LKString("WORLD_WAR");
                break;
            case -10:
                // Joins two localized strings with nothing between them.
                titleName = String.format("%s%s", Language.LKString("UI_POINTS_BATTLE_LEVEL_2"), Language.LKString("CLEARANCE_BATTLE") );
                break;

        }
        return titleName;
    }

    /**
     * Builds mainContentView as a Scale2x(78) square. It holds a ring image filling it, a
     * Scale2x(40) icon centred, a name label at the bottom and a title strip at the top. The title
     * starts hidden so the animation can reveal it.
     */
    private void addContentUI(  )
    {
        RelativeLayout.LayoutParams params = null;

        int icon_wh = Scale2x(78);

        RelativeLayout.LayoutParams lp = ViewHelper.getParams2( icon_wh, icon_wh,Scale2x(11),0, Scale2x(30),0,new int[0] );
        mainContentView = new RelativeLayout( getContext() );
        addView( mainContentView, lp );
        mainContentView.setClickable( true );
        mainContentView.setId( MAIN_CONTENT_VIEW_ID );

        params = ViewHelper.getParams2( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,null, new int[0] );
        bottomLightView = ViewHelper.addImageViewTo(mainContentView, "xs-base-quan.png", params);

        icon_wh = Scale2x(40);
        params = ViewHelper.getParams2( icon_wh, icon_wh,null,new int[]{RelativeLayout.CENTER_IN_PARENT, -1} );
        iconView = ViewHelper.addImageViewTo(mainContentView, this.iconFile, params );

        lp = ViewHelper.getParams2( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0,Scale2x(10),new int[]{ RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM,-1} );
        iconNameView = ViewHelper.addTextViewTo(mainContentView, Color.WHITE, 15, iconName, GAME_FONT, lp);
        int padding_h = Scale2x(2);
        iconNameView.setPadding( padding_h, 0, padding_h, 0);
        iconNameView.setBackgroundColor( Color.argb( 200, 0, 0,0 ) );

        // title
        String title;
        // A null or empty message picks the HAVE_BE_OPEN title and attaches no tap listener, so no
        // message scroll can ever appear. Otherwise the title is WILL_BE_OPEN and a tap shows the
        // message.
        boolean isNotBuildVisible =( message==null || message.length()==0);
        if( isNotBuildVisible ) {
            title = Language.LKString( "HAVE_BE_OPEN");
        }
        else {
            title = Language.LKString( "WILL_BE_OPEN");
        }
        lp = ViewHelper.getParams2( ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(24), Scale2x(5), Scale2x(5),Scale2x(2), 0,new int[0] );
        titleView = ViewHelper.addTextViewTo(mainContentView, Color.WHITE, 11, title, GAME_FONT, lp);
        titleView.setBackgroundDrawable(DeviceInfo.getScaleImage("xs-base-maobi.png"));
        titleView.setGravity(Gravity.CENTER );
        // Kept invisible until doTitleViewAnimation or setVisibility(VISIBLE) shows it.
        titleView.setVisibility( INVISIBLE );

        if( !isNotBuildVisible )
        {
            mainContentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doTouchAction( v );
                }
            });
        }
    }

    /**
     * Acts only while no msgView exists, so repeated taps during the display don't stack messages.
     * The scroll stays fully shown for 2000 ms, then fades out over 1000 ms, 3 s in all. At the
     * end it is removed and reset to null so a later tap can show it again, and TutorialsManager
     * is asked to trigger tutorials for the current view.
     */
    private void doTouchAction( View v )
    {
        if( null == msgView ) {

            RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(1), 0, 0, 0, new int[]{RelativeLayout.BELOW, MAIN_CONTENT_VIEW_ID});
            // Added to this outer layout, not mainContentView, so the BELOW rule refers to its
            // sibling mainContentView.
            msgView = ViewHelper.addTextViewTo(TutorialsPreviewView.this, Color.WHITE, 11, message, null, params);
            msgView.setBackgroundDrawable(DeviceInfo.getScaleImage("xs-juanzhou.png", DeviceInfo.DEFAULT_CHUCK_RECT));
            msgView.setPadding( Scale2x(16), Scale2x(8), Scale2x(16), Scale2x(8) );
            AlphaAnimation animation = new AlphaAnimation( 1.0f, 0.0f );
            animation.setDuration( 1000 );
            animation.setStartOffset( 2000 );
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeView(msgView);
                    msgView = null;
                    TutorialsManager.getInstance().triggerTutorials( MainController.instance().getCurrentView());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            msgView.startAnimation( animation );
        }
    }

    /**
     * Does nothing, so a click routed to this view is ignored; taps on the icon go through the
     * listener set in addContentUI.
     */
    public void onClick( View view )
    {
    }

    /**
     * Starts the whole chain; the constructor calls it only when autoAnimation is true.
     */
    public void showAnimation()
    {
        doAppearanceAnimation();
    }
    /**
     * The title slides in from 0.7 of its own width to the right while fading in, over 400 ms with
     * accelerating motion. fillAfter keeps the final state, and the end of the set triggers
     * doTitleViewEndAction.
     */
    protected void doTitleViewAnimation()
    {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator( new AccelerateInterpolator(1.0f ) );
        animationSet.setFillAfter( true );
        animationSet.setAnimationListener( new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TutorialsPreviewView.this.doTitleViewEndAction();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        TranslateAnimation transformation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        transformation.setDuration( 400 );
        animationSet.addAnimation(transformation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1 );
        alphaAnimation.setDuration( 400);
        animationSet.addAnimation( alphaAnimation );

        titleView.startAnimation( animationSet );
        // The title was INVISIBLE; without this the animation would run on a view that is never
        // drawn.
        titleView.setVisibility( VISIBLE );

    }

    protected void doTitleViewEndAction()
    {
        if( !cancelDoEndAction ) {
            doAction();

            TutorialsManager.getInstance().isEnableCheckTutorialsStep = true;
        }
    }

    /**
     * One full turn every 2000 ms around the ring's centre at constant speed. A repeat count of 5
     * means 6 runs, about 12 s in total, after which the ring stops.
     */
    private void doBottomViewRotation()
    {
        RotateAnimation ratateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ratateAnim.setDuration(2000);
        ratateAnim.setRepeatCount(5);
        ratateAnim.setInterpolator(new LinearInterpolator());
        bottomLightView.startAnimation(ratateAnim);
    }

    /**
     * For 300 ms, mainContentView moves in from an offset of 0.4 of its size, shrinks from 2.7
     * times to normal size around its centre, and fades in. Each end listener then starts the next
     * 100 ms shake: up, then held right-up, then held left. The last shake starts the rotation and
     * title stage, about 600 ms after the start.
     */
    private void doAppearanceAnimation()
    {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true );


        TranslateAnimation transformation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.0f);
        transformation.setDuration( 300 );
        animationSet.addAnimation(transformation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(  2.7f, 1, 2.7f, 1, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f );
        scaleAnimation.setDuration( 300 );
        animationSet.addAnimation( scaleAnimation );

        AlphaAnimation alphaAnimation = new AlphaAnimation( 0, 1);
        alphaAnimation.setDuration( 300);

        animationSet.addAnimation( alphaAnimation );
        // 0.03 of the view's own size; each shake uses it as a fixed offset, so the view jumps
        // between positions rather than gliding.
        float value = 0.03f;
        TranslateAnimation shakeAnimationUD1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -value);
        shakeAnimationUD1.setDuration( 100 );

        TranslateAnimation shakeAnimationDR = new TranslateAnimation(Animation.RELATIVE_TO_SELF, value, Animation.RELATIVE_TO_SELF, value,
                Animation.RELATIVE_TO_SELF, -value, Animation.RELATIVE_TO_SELF, -value);
        shakeAnimationDR.setDuration( 100 );

        TranslateAnimation shakeAnimationLU = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -value, Animation.RELATIVE_TO_SELF, -value,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        shakeAnimationLU.setDuration( 100 );


        shakeAnimationLU.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The guard keeps the rotation and title animation from starting twice if the
                // chain runs again, for example after a second showAnimation call.
                if( !mainContentViewAnimationEnd) {
                    doBottomViewRotation();
                    doTitleViewAnimation();
                    mainContentViewAnimationEnd = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        shakeAnimationUD1.setAnimationListener( getAnimationEndListener(mainContentView, shakeAnimationDR ) );
        shakeAnimationDR.setAnimationListener( getAnimationEndListener(mainContentView, shakeAnimationLU ) );

        animationSet.setAnimationListener( getAnimationEndListener( mainContentView, shakeAnimationUD1 ) );
        mainContentView.startAnimation( animationSet );
    }


    /**
     * Returns a listener that starts _animation on view when the current animation ends. Chaining
     * these runs the shakes one after another, each replacing the previous animation on the view.
     */
    private Animation.AnimationListener getAnimationEndListener(final View view, final Animation _animation )
    {
        Animation.AnimationListener animationListener = new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation( _animation );
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        return animationListener;
    }


    /**
     * Finds the delegate's no-argument tutorialsDelegateAction through TutorialsManager and
     * invokes it, only when callbacks are enabled and a delegate exists. Access and invocation
     * exceptions are caught and dropped, and the result is true in every case.
     */
    public boolean doAction() {
        if( enableCallBack && delegate!=null ) {
            Method method = TutorialsManager.getTutorialMethodByString(delegate, "tutorialsDelegateAction", new Class[]{});
            if (method != null) {
                try {
                    method.invoke(delegate);
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }

        return true;
    }
}
