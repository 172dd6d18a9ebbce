/*
 * Lets the player pick one of three sides over an animated scene. Two layered sprites and a
 * particle emitter are drawn in render. Six transparent tap areas, two per side, each call
 * setChooseSide with their side index. A new choice starts each sprite's transition animation,
 * tints sprite fragments and restarts the particles. viewLogic then swaps each sprite to that
 * side's looping animation once the transition reaches its last frame. setRecommendSide preselects
 * a side and places a flag, box and tip beside its larger area. The OK button calls createPlayer
 * on the CreatePlayerView given to setConfirmAction, which can then query getChooseSide and
 * isRecommendSide.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.openGL.ParticleEmitter;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.country.CountryBattleView;

import java.util.Timer;

public class RegisterChooseSideView extends GameView {
    /**
     * Id of the OK button, matched in doNormalClick.
     */
    private static final int NEXT_SELECT_ID = 8888;

    /**
     * Holds the larger tap area for each side, taken from indices 3 to 5 of selectRect. These
     * areas carry the name and info labels and anchor the recommendation markers.
     */
    RelativeLayout[] sideBottomView;
    /**
     * Stays -1 until a side is chosen. The sprite animation ids are derived from it: side × 2 is
     * the transition and side × 2 + 1 is the loop.
     */
    int chooseSideType;
    Sprite chooseSideBottom;
    Sprite chooseSideFront;
    ParticleEmitter particleEffect;
    private CreatePlayerView target;
    private ViewGroup recommendTip;
    private ImageView recommendBox;
    View recommendFlag;
    /**
     * Java defaults this to 0, so until setRecommendSide is called isRecommendSide compares the
     * choice against side 0.
     */
    int recommendSideType;
    TextButton confirmButton;
    UIButton defaultButton;
    RelativeLayout.LayoutParams backgroundRect;
    Timer timer;

    public RegisterChooseSideView() {
        super();
        sideBottomView = new RelativeLayout[3];
        chooseSideType = -1;

        float screenScale = Screen.screenScale;
        chooseSideBottom = new Sprite("Choseside1.ani");
        // Both sprites use the same scale and the same anchor point, and the emitter's source is
        // set to that anchor too, so the three stay layered on one spot.
        float scaleSize = Scale2x(0.5f);
        chooseSideBottom.setScaleSize(scaleSize);
        chooseSideBottom.setPosition(Screen.screenHalfWidth, Screen.screenHalfHeight + 65);
        chooseSideBottom.setCurrentAnimationID(1);

        chooseSideFront = new Sprite("Choseside2.ani");
        chooseSideFront.setScaleSize(scaleSize);
        chooseSideFront.setPosition(Screen.screenHalfWidth, Screen.screenHalfHeight + 65);
        chooseSideFront.setCurrentAnimationID(1);

        particleEffect = ParticleEmitter.initWithXml("Choseside.par");
        Texture2D particleTex = Texture2D.initWithPath("levelup_lizi.png");
        particleEffect.texture = particleTex;
        particleEffect.sourcePosition = new PointF(Screen.screenHalfWidth, Screen.screenHalfHeight + 65);
        // Caps the emitter at 250 live particles.
        particleEffect.setMaxParticles(250);

        // Entries 0 to 2 are small areas near the scene center and entries 3 to 5 are larger areas
        // to the left, top and right. Index i and index i + 3 belong to the same side.
        RelativeLayout.LayoutParams[] selectRect = new RelativeLayout.LayoutParams[6];
        selectRect[0] = ViewHelper.getTLParams(
                Scale2x(60),
                Scale2x(60),
                Screen.screenHalfWidth - Scale2x(55),
                Screen.screenHalfHeight + Scale2x(60)
        );

        selectRect[1] = ViewHelper.getTLParams(
                Scale2x(55),
                Scale2x(52),
                Screen.screenHalfWidth - Scale2x(40),
                Screen.screenHalfHeight
        );

        selectRect[2] = ViewHelper.getTLParams(
                Scale2x(50),
                Scale2x(68),
                Screen.screenHalfWidth + Scale2x(15),
                Screen.screenHalfHeight + Scale2x(40)
        );

        selectRect[3] = ViewHelper.getTLParams(
                Scale2x(120),
                Scale2x(130),
                Screen.screenHalfWidth - Scale2x(180),
                Screen.screenHalfHeight - Scale2x(20)
        );

        selectRect[4] = ViewHelper.getTLParams(
                Scale2x(120),
                Scale2x(130),
                Screen.screenHalfWidth - Scale2x(56),
                Screen.screenHalfHeight - Scale2x(140)
        );

        selectRect[5] = ViewHelper.getTLParams(
                Scale2x(120),
                Scale2x(130),
                Screen.screenHalfWidth + Scale2x(80),
                Screen.screenHalfHeight - Scale2x(20)
        );

        for (int i = 0; i < 6; ++i) {
            RelativeLayout botton = new RelativeLayout(getContext());
            // The tag is the side index: for example, area 4 gets tag 4 % 3 = 1, the same as area
            // 1.
            botton.setTag(i % 3);
            this.addView(botton, selectRect[i]);
            botton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is unboxed from Integer and passed on as the side index.
                    doSelectedSide((Integer) (v.getTag()));
                }
            });

            // Only the larger area of each side is stored.
            if (i >= 3) {
                sideBottomView[i % 3] = botton;
            }
        }


        for (int i = 0; i < 3; ++i) {
            // Language keys are numbered 1 to 3 for sides 0 to 2.
            String key = String.format("UI_CHOOSESIDE_NAME_%d", i + 1);
            // The translucent strip is the area's width minus Scale2x(30) and is inset Scale2x(15)
            // from the left, leaving equal margins. It covers the bottom Scale2x(40) of the area.
            RelativeLayout.LayoutParams bottomRect = ViewHelper.getTLParams(
                    selectRect[i + 3].width - Scale2x(30),
                    Scale2x(40),
                    Scale2x(15),
                    selectRect[i + 3].height - Scale2x(40)
            );
            ViewHelper.addUIView(sideBottomView[i], DataConvertUtil.getColorWithWhite(0, 0.5f), bottomRect, 5);

            // The name label fills the upper half of the strip, and the info label below it fills
            // the lower half.
            RelativeLayout.LayoutParams labelRect = ViewHelper.getTLParams(
                    selectRect[i + 3].width,
                    Scale2x(20),
                    0,
                    selectRect[i + 3].height - Scale2x(40)
            );
            ViewHelper.addShadowTextViewTo(sideBottomView[i], Color.WHITE, Color.BLACK, 14, Language.LKString(key), labelRect).setGravity(Gravity.CENTER_HORIZONTAL);

            key = String.format("UI_CHOOSESIDE_INFO_%d", i + 1);
            labelRect = ViewHelper.getTLParams(
                    selectRect[i + 3].width,
                    Scale2x(20),
                    0,
                    selectRect[i + 3].height - Scale2x(20)
            );
            ViewHelper.addShadowTextViewTo(sideBottomView[i], Color.WHITE, Color.BLACK, 10, Language.LKString(key), labelRect).setGravity(Gravity.CENTER_HORIZONTAL);
        }

        addTitleUI();
        addActionButton();
    }

    private void addTitleUI() {
        // The title text reuses titleBgRect, so it is centered on the translucent title
        // background.
        RelativeLayout.LayoutParams titleBgRect = ViewHelper.getTLParams(Scale2x(103), Scale2x(25), Scale2x(-3), Scale2x(6));
        RelativeLayout.LayoutParams cloudRect = ViewHelper.getTLParams(Scale2x(73), Scale2x(38), Scale2x(56), Scale2x(1));
        ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(1, 0.6f), titleBgRect, 10);
        ViewHelper.addImageViewTo(this, "login-cloud.png", cloudRect);
        ViewHelper.addShadowTextViewTo(this, Color.BLACK, Color.WHITE, 20, Language.LKString("TITLE_CHOOSE_SIDE"), titleBgRect).setGravity(Gravity.CENTER);
    }

    private void addActionButton() {
        // The tip's top is screenHeight minus Scale2x(6) minus Scale2x(17), which leaves its
        // Scale2x(17) height ending Scale2x(6) above the bottom edge.
        RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(LayoutParams.WRAP_CONTENT, Scale2x(17), Scale2x(4), Screen.screenHeight - Scale2x(6) - Scale2x(17));
        ViewHelper.addShadowTextViewTo(this, Color.WHITE, Color.BLACK, 12, Language.LKString("CHOOSE_SIDE_TIP2"), rect);

        // The OK button is anchored to the bottom-right corner with Scale2x(6) margins.
        rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(6), 0, Scale2x(6), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
        confirmButton = ViewHelper.addTextButtonTo(this, NEXT_SELECT_ID, this, null, Language.LKString("UI_OK"), rect);

        // The back button is wired by method name to closeView.
        addBackButton(this, "closeView", false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels and purges the timer, if one exists, before the view detaches, then drops the
        // reference.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void viewLogic() {
        // After a choice each sprite plays transition animation side × 2 once, with loopCount 1.
        // When its last frame is reached, it switches to side × 2 + 1 with loopCount 0. For side 2
        // this moves from animation 4 to 5.
        chooseSideBottom.update();
        if (chooseSideBottom.isEndFrameInCurrentAnimation()) {
            chooseSideBottom.setCurrentAnimationID(chooseSideType * 2 + 1, true);
            chooseSideBottom.loopCount = 0;
        }

        chooseSideFront.update();
        if (chooseSideFront.isEndFrameInCurrentAnimation()) {
            chooseSideFront.setCurrentAnimationID(chooseSideType * 2 + 1, true);
            chooseSideFront.loopCount = 0;
        }
    }

    @Override
    public void render(Renderer r) {
        // The bottom sprite is drawn first so the front sprite layers over it.
        chooseSideBottom.draw(r);
        chooseSideFront.draw(r);
        if (particleEffect.isActive()) {
            // Each render call advances the particles by a fixed 0.0333 seconds, and only while
            // the emitter is active.
            particleEffect.update(0.0333f);
            particleEffect.renderParticles(r.mGL);
        }
    }

    @Override
    public void clean() {

    }

    @Override
    public void doNormalClick(View v) {
        switch (v.getId()) {
            case NEXT_SELECT_ID:
                // setConfirmAction must have been called before OK is tapped. Unlike the account
                // form, ids other than the OK button are ignored here rather than passed to the
                // superclass.
                target.createPlayer();
                break;
            default:
                break;
        }
    }

    public void setConfirmAction(CreatePlayerView target) {
        this.target = target;
    }

    public int getChooseSide() {
        return chooseSideType;
    }

    public boolean isRecommendSide() {
        return recommendSideType == chooseSideType;
    }

    /**
     * Choosing the side already selected does nothing, so repeated taps do not restart the
     * animation or particles. In the "Choseside" sprite, the chosen side's fragment is tinted
     * white and the others gray. color2 takes the chosen side's bottom color for fragments 0 and 1
     * of "Choseside1", and the particles take CountryBattleView.BOTTOM_COLOR for that side. A type
     * outside 0 to 2 leaves every fragment gray and both colors white.
     */
    private void setChooseSide(int type) {
        if (chooseSideType != type) {
            chooseSideType = type;
            chooseSideBottom.setCurrentAnimationID(chooseSideType * 2, true);
            chooseSideBottom.loopCount = 1;

            chooseSideFront.setCurrentAnimationID(chooseSideType * 2, true);
            chooseSideFront.loopCount = 1;

            int[] fragmentID = {1, 9, 5};
            int color2 = Color.WHITE;
            int[] bottomColor = {
                    DataConvertUtil.getColor(0, 0.3f, 1.0f, 1),
                    DataConvertUtil.getColor(1.0f, 0.98f, 0.1f, 1),
                    DataConvertUtil.getColor(0, 1.0f, 0.3f, 1)
            };
            int particleColor = Color.WHITE;
            for (int i = 0; i < 3; ++i) {
                int color;
                if (chooseSideType == i) {
                    particleColor = CountryBattleView.BOTTOM_COLOR[i];
                    color = Color.WHITE;
                    color2 = bottomColor[i];
                } else {
                    color = Color.GRAY;
                }

                chooseSideBottom.setFragmentColor("Choseside", fragmentID[i], color);
            }
            chooseSideBottom.setFragmentColor("Choseside1", 0, color2);
            chooseSideBottom.setFragmentColor("Choseside1", 1, color2);

            particleEffect.startColor = new ParticleEmitter.ColorF(particleColor);
            // start relaunches the emitter with the new start color each time the choice changes.
            particleEffect.start();
        }
    }

    /**
     * sideType must be 0 to 2, because it indexes sideBottomView. Markers from an earlier call are
     * removed first so that repeated calls do not stack them.
     */
    public void setRecommendSide(int sideType) {
        setChooseSide(sideType);
        recommendSideType = sideType;
        this.chooseSideType = sideType;
        if (recommendFlag != null) {
            removeView(recommendFlag);
            removeView(recommendBox);
            removeView(recommendTip);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sideBottomView[sideType].getLayoutParams();
        int y = layoutParams.topMargin;

        // The flag's x is taken from the larger area's left margin. Side 0 moves it Scale2x(8)
        // left, side 1 moves it Scale2x(15) left, and side 2 puts it Scale2x(55) in from the
        // area's right edge.
        int x = layoutParams.leftMargin;
        switch (sideType) {
            case 0:
                x += -Scale2x(8);
                break;
            case 1:
                x += -Scale2x(15);
                break;
            case 2:
                x += layoutParams.width - Scale2x(55);
                break;
            default:
                break;
        }

        RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(Scale2x(45), Scale2x(45), x, y);
        recommendFlag = ViewHelper.addImageViewTo(this, "login-tuijian.png", rect);

        //recommendBox
        if (sideType == 2) {
            // For side 2 the box sits just right of the Scale2x(45) flag; for the other sides it
            // sits its own width to the flag's left. Vertically it is a third of the flag's height
            // down.
            x += Scale2x(45);
        } else {
            x -= Scale2x(37);
        }
        rect = ViewHelper.getTLParams(Scale2x(37), Scale2x(37), x, Scale2x(45) / 3 + y);
        recommendBox = ViewHelper.addImageViewTo(this, "icon-goldbox.png", rect);

        //recommendTip
        rect = ViewHelper.getTLParams(Scale2x(60), Scale2x(28), (Scale2x(45) - Scale2x(66)) / 2 + x, Scale2x(45) + y);
        recommendTip = ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0, 0.5f), rect, 5);

        // The tip text is centered inside the translucent tip background.
        rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        ViewHelper.addTextViewTo(recommendTip, Color.WHITE, 10, Language.LKString("CHOOSE_SIDE_TIP"), rect).setGravity(Gravity.CENTER);
    }

    /**
     * Tap areas route here with their tag, and the call is forwarded unchanged to setChooseSide.
     */
    private void doSelectedSide(int side) {
        setChooseSide(side);
    }
}
