/*
 * Builds a framed arena slot: a stretched background, a title, an inner content panel, and a
 * centred status label or question-mark icon, plus a drop area laid over the content panel that
 * holds views passed to addBattleHeadIconView. The constructor adds the layers in a fixed order
 * because later steps use earlier ones. updateByType then picks which centre marker shows.
 * startFadeInAnimation scales the whole view up, and addLightImage and removeLightImage add and
 * remove a glow overlay found again by its view id.
 */
package com.ixtalin.ssg.view.arena;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;

//战斗
public class ArenaBattleOfficerBgView extends UIMainView
{
    /**
     * updateByType treats Normal as the only type that shows the status label; any other value,
     * including Unknow, shows the question mark.
     */
    public final static int ArenaBattleOfficerBgViewTypeNormal		= 0;
    public final static int ArenaBattleOfficerBgViewTypeUnknow		= 1;

    ViewGroup battleHeadIconView;

    private ViewGroup contentBgView;
    ImageView questionView;
    ViewGroup animationView;
    ViewGroup dropAreaView;
    ArrayList hiddenArray;
    TextView titleLabel;
    TextView statusTitleLabel;
    /**
     * Starts at the normal type, so a new view shows the status label and hides the question mark.
     */
    int viewType = 0;
    Drawable animationImage;
    float animationViewAlpha = 0.0f;

    public ArenaBattleOfficerBgView()
    {
        // contentBgView must exist before addQuestionView puts the icon inside it and
        // addDropAreaView reads its layout params, and updateByType runs last because it touches
        // statusTitleLabel and questionView.
        addBgView();
        addTitleLabel();
        addContentBgView();
        addStatusLabel();
        addQuestionView();
        addAnimationView();
        addDropAreaView();
        updateByType(viewType);
    }

    private void addBgView()
    {
        Rect rect = new Rect(-1,-1,-1,-1);
        Drawable image = DeviceInfo.getScaleImage("bg-team-warreportsmlbase.png",rect);

        // Added first with match-parent params, so it fills the view and lies beneath every later
        // child.
        ViewHelper.addStretchableImage(this,image,new RelativeLayout.LayoutParams(-1,-1));

    }

    private void addTitleLabel()
    {
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-2,-2,0,0,Scale2x(3),0,new int[]{RelativeLayout.CENTER_HORIZONTAL,-1});
        titleLabel = ViewHelper.addBorderTextViewTo(this,Color.WHITE,Color.BLACK,12,"前锋",rect);
    }

    private void addContentBgView()
    {
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-1,-1,Scale2x(4),Scale2x(4),Scale2x(16),Scale2x(7),new int[0]);
        Drawable image = DeviceInfo.getScaleImage("bg-officer-space.png");
        contentBgView = ViewHelper.addStretchableImage(this,image,rect);
    }

    private void addStatusLabel()
    {
        int textColor = DataConvertUtil.getColorWithWhite(1.0f,0.8f);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2,-2,null,new int[]{RelativeLayout.CENTER_IN_PARENT,-1});
        statusTitleLabel = ViewHelper.addBorderTextViewTo(this,textColor,Color.BLACK,12,Language.LKString("UI_BATTLE_SHIELD"),params);
    }

    private void addQuestionView()
    {
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(35),Scale2x(27),null,new int[]{RelativeLayout.CENTER_IN_PARENT,-1});
        // The icon is added to contentBgView, not to this view, so it is centred within the
        // content panel.
        questionView = ViewHelper.addImageViewTo(contentBgView,"icon-questionmark.png",rect);
    }

    private void addAnimationView()
    {

    }

    private void addDropAreaView()
    {
        // Reuses the content panel's layout params so the drop area covers the same rectangle, and
        // it draws above it because it is added later.
        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams)contentBgView.getLayoutParams();
        dropAreaView = ViewHelper.addUIView(this,0,layoutParams);
    }

    public void updateByType(int _type)
    {
        viewType = _type;
        // For any type value exactly one of the two centre markers is visible, and GONE also takes
        // the hidden one out of layout.
        statusTitleLabel.setVisibility(viewType == ArenaBattleOfficerBgViewTypeNormal?View.VISIBLE:View.GONE);
        questionView.setVisibility(viewType != ArenaBattleOfficerBgViewTypeNormal?View.VISIBLE:View.GONE);
    }

    public void updateTitle(String title)
    {
        titleLabel.setText(title);
    }

    public void clearBattleHeadIconView()
    {

    }

    public void addBattleHeadIconView(View view)
    {
        dropAreaView.addView(view);
    }

    public void startFadeInAnimation(Animation.AnimationListener listener){
        AnimationSet goBattleAnimation = new AnimationSet(true);

        // AnimationSet runs its children together and composes their transforms, so the scales
        // multiply: 0.5×1.2=0.6 at the start and 1.2×1=1.2 at the end, both about the view centre.
        ScaleAnimation anim1 = new ScaleAnimation(0.5f,1.2f,0.5f,1.2f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation anim2 = new ScaleAnimation(1.2f,1,1.2f,1,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);

        goBattleAnimation.addAnimation(anim1);
        goBattleAnimation.addAnimation(anim2);

        // The listener receives the set's start and end callbacks, so callers can chain work after
        // the effect.
        goBattleAnimation.setAnimationListener(listener);

        goBattleAnimation.setDuration(1500);
        startAnimation(goBattleAnimation);
    }

    /**
     * Field initializers run before the constructor body, so each instance loads the glow once and
     * every addLightImage call reuses it.
     */
    Drawable lightImage = DeviceInfo.getScaleImage("ArenaGlow.png");
    public void addLightImage()
    {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(lightImage);

        // removeLightImage finds this image by the fixed id. Because it is added last, it draws
        // above the other children.
        imageView.setId(9999);
        addView(imageView);
    }

    public void removeLightImage()
    {
        // findViewById returns one match, so each call removes a single glow even if several were
        // added.
        View view = findViewById(9999);
        removeView(view);
    }

    boolean fadeInAniIsFinish;

    {
        // Instance initializer, run before the constructor body for every new view.
        fadeInAniIsFinish = true;
    }
}
