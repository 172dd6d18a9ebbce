/*
 * Plays a tutorial "unlock" celebration around a preview icon that the parent TutorialsPreviewView
 * supplies, then sends the icon to its target and removes itself. After the first real layout it
 * asks TutorialsManager to remove the preview from the parent view, then runs either
 * doTitleViewAnimation or showAnimation. doTitleViewEndAction, overridden here, starts
 * doUnLockAnimation before the superclass handling. doUnLockAnimation moves the icon to the screen
 * centre, runs the light, box, blade, cloud and rule-text effects, may call a delegate method on
 * the target at 1.5 s, and at 1.8 s or 3 s moves the icon back to a target View or to a screen
 * point. Both return paths end in doAnimationFinish, which may call doAction and then detaches
 * this view.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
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

import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameActor.BuildingActor;
import com.ixtalin.ssg.util.DeviceInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/* 新人引导: 解锁 */
public class TutorialsUnlockView extends TutorialsPreviewView {
    /**
     * Set by the first onLayout that has a real width, so the start runnable is posted only once.
     */
    private boolean isShowAnimation = false;
    protected boolean isShowing = true;

// 以下动画相关
    private static final int LIGHT_VIEW_ID = 0xEC01;
    private ImageView lightView;//光图

    private ImageView leftWeaponView;//左刀
    private ImageView rightWeaponView;//右刀

    private ImageView backgroudView;//背景

    private ImageView leftCloud;//左云
    private ImageView rightCloud;//右云

    private ImageView titleBgView;//规则背景图
    private TextView titleLabel;//显示规则

// 结束动画相关

    private final Object targetObject;// 目标对象
    private final String actionSelector;// 目标对象动作方法名
    /**
     * When true, the return starts after 1800 ms instead of 3000, and doAction runs at the end of
     * the 300 ms centring move instead of in doAnimationFinish.
     */
    private final boolean isQuickAnimation;// 是否以动画的方式直接到达目标地点
    private final PointF targetPosition;// 目标位置

    public TutorialsUnlockView(int previewIconId, String text, Object object, PointF position, boolean isJumpTo, String action,
            TutorialsInfo info, Object _delegate) {
        super(previewIconId, null, true, false, info, _delegate);
        // doAnimationFinish resets this fixed id to 0 before it calls doAction on the non-quick
        // path.
        setId(0x208A);
        // Together with the empty onClick override below, this makes taps on the overlay do
        // nothing while it animates.
        setClickable(true);

        this.isAnimationStart = true;
        this.targetObject = object;
        this.actionSelector = action;
        this.isQuickAnimation = isJumpTo;
        this.targetPosition = position;

        // The target stays hidden until doIconMoveToTargetAnimation shows it and animates it back
        // into place.
        if (object instanceof View) {
            ((View) object).setVisibility(View.INVISIBLE);
        }

        addLockView(text);
    }

    // 显示解锁,升级界面
    private void addLockView(String text) {
        // This is the size of the light image. Every other decoration's margin below is measured
        // inside this box.
        final int width = Scale2x(234);
        final int height = Scale2x(232);

        RelativeLayout.LayoutParams param = ViewHelper.getParams2(width, height, null,
                new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        lightView = ViewHelper.addImageViewTo(this, "ani-officerlvup-light.png", param);
        lightView.setVisibility(View.INVISIBLE);
        lightView.setId(LIGHT_VIEW_ID);

        int weaponWidth = Scale2x(43);
        int weaponHeight = Scale2x(114);
        int weaponOffset = Scale2x(10);
        // If Scale2x returned its argument unchanged, this would be (232 - 114) / 2 - 75 = -16,
        // which lifts the blade tops just above the light box.
        int weaponTopMargin = (height - weaponHeight) / 2 - Scale2x(75);// 向上偏75

        // 左刀
        param = ViewHelper.getParams2(weaponWidth, weaponHeight, width / 2 - weaponWidth + weaponOffset, 0, weaponTopMargin, 0,
                new int[]{RelativeLayout.ALIGN_LEFT, LIGHT_VIEW_ID, RelativeLayout.ALIGN_TOP, LIGHT_VIEW_ID});
        leftWeaponView = ViewHelper.addImageViewTo(this, "ani-daoleft.png", param);
        leftWeaponView.setVisibility(View.INVISIBLE);

        // 右刀
        param = ViewHelper.getParams2(weaponWidth, weaponHeight, width / 2 - weaponOffset, 0, weaponTopMargin, 0,
                new int[]{RelativeLayout.ALIGN_LEFT, LIGHT_VIEW_ID, RelativeLayout.ALIGN_TOP, LIGHT_VIEW_ID});
        rightWeaponView = ViewHelper.addImageViewTo(this, "ani-daoright.png", param);
        rightWeaponView.setVisibility(View.INVISIBLE);

        // 背景
        param = ViewHelper.getParams2(Scale2x(76), Scale2x(93), null,
                new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        backgroudView = ViewHelper.addImageViewTo(this, "ani-xinshou-boxbase.png", param);
        backgroudView.setVisibility(View.INVISIBLE);

        // 左云
        int cloudWidth = Scale2x(67);
        int cloudHeight = Scale2x(31);
        int cloudOffet = Scale2x(12);
        // Clouds are centred vertically at (232 - 31) / 2 = 100. The left cloud starts at 117 - 67
        // + 12 = 62 and the right at 117 - 12 = 105, so they overlap by 24 at the centre.
        param = ViewHelper.getParams2(cloudWidth, cloudHeight, width / 2 - cloudWidth + cloudOffet, 0, (height - cloudHeight) / 2, 0,
                new int[]{RelativeLayout.ALIGN_LEFT, LIGHT_VIEW_ID, RelativeLayout.ALIGN_TOP, LIGHT_VIEW_ID});
        leftCloud = ViewHelper.addImageViewTo(this, "ani-cloud.png", param);
        leftCloud.setVisibility(View.INVISIBLE);

        // 右云
        param = ViewHelper.getParams2(cloudWidth, cloudHeight, width / 2 - cloudOffet, 0, (height - cloudHeight) / 2, 0,
                new int[]{RelativeLayout.ALIGN_LEFT, LIGHT_VIEW_ID, RelativeLayout.ALIGN_TOP, LIGHT_VIEW_ID});
        // The right cloud uses a flipped copy of the same image, so the two clouds mirror each
        // other.
        Drawable drawable = DeviceInfo.getFlipImage("ani-cloud.png");
        rightCloud = ViewHelper.addImageViewTo(this, drawable, param);
        rightCloud.setVisibility(View.INVISIBLE);

        // 规则显示
        int nameWidth = Scale2x(290);
        int nameHeight = Scale2x(65);
        // The rule bar is wider than the light box: (234 - 290) / 2 = -28 lets it stick out 28 on
        // each side. Its top is (232 - 65) / 2 + 56 = 139, below the centre.
        param = ViewHelper.getParams2(nameWidth, nameHeight, (width - nameWidth) / 2, 0, (height - nameHeight) / 2 + Scale2x(56), 0,
                new int[]{RelativeLayout.ALIGN_LEFT, LIGHT_VIEW_ID, RelativeLayout.ALIGN_TOP, LIGHT_VIEW_ID});
        titleBgView = ViewHelper.addImageViewTo(this, "awardNameBar.png", param);
        // The label receives the same params as the bar, so the text sits exactly over its
        // background.
        titleLabel = ViewHelper.addTextViewTo(this, 0xFFFFFFFF, 25, text, GAME_FONT, param);

        titleBgView.setVisibility(View.INVISIBLE);

        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void doTitleViewEndAction() {
        // The unlock sequence starts before the superclass handles the end of the title animation.
        doUnLockAnimation();
        super.doTitleViewEndAction();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // getWidth() > 0 waits for a layout with a real size. The post runs the start code after
        // this layout pass, when the parent and the icon's sizes are available.
        if (getWidth() > 0 && !isShowAnimation) {
            // 尝试从UI图中移除后开始动画,当没有动画时就立即开始动画
            post(new Runnable() {
                @Override
                public void run() {
                    // A true result starts the title animation first. False goes straight to
                    // showAnimation.
                    boolean animateStatus = TutorialsManager.getInstance().notificationRemovePreview((ViewGroup) getParent(), previewIcon);
                    if (animateStatus) {
                        doTitleViewAnimation();
                    } else {
                        showAnimation();
                    }
                }
            });
            // The flag is set now, not inside the runnable, so a layout pass that happens before
            // the runnable runs cannot queue a second start.
            isShowAnimation = true;// 在动画开始前置为true,避免再次进入onLayout时重复执行
        }
    }

    public void doUnLockAnimation() {
        // Timeline from this call: the icon's centring move lasts 300 ms, effects begin at 400,
        // 700 and 750 ms, the delegate call fires at 1500 ms, and the return starts at 1800 or
        // 3000 ms.
        doIconMoveToCenterAnimation();
        doMainAnimation();
        postDelayed(new Runnable() {// 延迟一段时间后归位
            @Override
            public void run() {
                doIconMoveToTargetAnimation();
            }
        }, isQuickAnimation ? 1800 : 3000);
        // The action is looked up by name on the delegate as a method taking one Object, and it is
        // called with targetObject. If the lookup finds nothing, no call is scheduled.
        if (delegate != null && targetObject != null && actionSelector != null) {
            final Method method = TutorialsManager.getTutorialMethodByString(delegate, actionSelector, Object.class);
            if (method != null) {
                // 延迟调用目标对象动作方法
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // IllegalAccessException and InvocationTargetException from the call are
                        // caught and ignored, so the animation timeline goes on either way.
                        try {
                            method.invoke(delegate, targetObject);
                        } catch (IllegalAccessException e) {
                        } catch (InvocationTargetException e) {
                        }
                    }
                }, 1500L);
            }
        }
    }

    // 返回目标点
    private void doIconMoveToTargetAnimation() {
        if (targetObject instanceof View) {
            // 目标为View:移动目标View
            isRestoreAction = true;
            final View view = (View) targetObject;
            view.setVisibility(View.VISIBLE);
            // The icon is hidden here, and the real target View performs the return move instead.
            iconView.clearAnimation();
            iconView.setVisibility(View.INVISIBLE);

            // The offset is from the target's rect (newRect) to a screen-centred spot. With a
            // 1280-wide screen, width 100 and leftMargin 50, screenCenterX is 590 and offsetX is
            // 540, so the view starts at the centre and slides 540 px left into place.
            int screenCenterX = (Screen.screenWidth - newRect.width) / 2;
            int screenCenterY = (Screen.screenHeight - newRect.height) / 2;
            int offsetX = screenCenterX - newRect.leftMargin;
            int offsetY = screenCenterY - newRect.topMargin;
            TranslateAnimation moveAnimation = new TranslateAnimation(Animation.ABSOLUTE, offsetX, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.ABSOLUTE, offsetY, Animation.RELATIVE_TO_SELF, 0f);
            moveAnimation.setFillAfter(true);
            moveAnimation.setDuration(800L);
            moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The cleanup is posted so the animation is cleared outside its own end
                    // callback. restoreActionView runs before doAnimationFinish.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            view.clearAnimation();
                            restoreActionView();
                            doAnimationFinish();
                        }
                    });
                }
            });
            view.startAnimation(moveAnimation);
        } else {// 目标为位置:图标移动到目标位置
            // The icon's params are moved so that its centre sits on targetPosition, which must be
            // non-null here. The translation then starts from the screen centre. Example: icon
            // 60x60 and target (400, 300) give margins 370 and 270. On a 1280x720 screen centerX =
            // 610 - 370 = 240 and gtop = 330 - 270 = 60.
            final RelativeLayout.LayoutParams param = TutorialsComponent.handleViewRect(iconView);
            param.leftMargin = (int) targetPosition.x - param.width / 2;// 中心点对准
            param.topMargin = (int) targetPosition.y - param.height / 2;// 中心点对准
            int centerX = ((Screen.screenWidth - param.width) / 2) - param.leftMargin;
            int gtop = ((Screen.screenHeight) - param.height) / 2 - param.topMargin;
            iconView.setLayoutParams(param);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    doAnimationFinish();
                }
            });
            Animation translateAnimation = new TranslateAnimation(centerX, 0, gtop, 0);
            translateAnimation.setDuration(800L);
            animationSet.addAnimation(translateAnimation);

            // The icon shrinks around its own centre from 1.2 to nothing while it travels, so it
            // disappears into the target point.
            Animation scaleAnimation = new ScaleAnimation(1.2f, 0f, 1.2f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(800L);
            animationSet.addAnimation(scaleAnimation);
            iconView.startAnimation(animationSet);
        }

        // 隐藏
        doHiddenAnimation();
    }

    private void doAnimationFinish() {
        // 移除自己
        if (!isQuickAnimation) {
            setId(0);// 移除id
            doAction();
        }
        post(new Runnable() {
            @Override
            public void run() {
                removeFromSuperView();
            }
        });
    }

    // 规则显示动画
    private Animation getTitleAnimation() {
        // A 200 ms fade runs with a 250 ms scale from 2.0 to 0.8. A second scale from 0.8 to 1.0
        // is offset to start when the first ends. The set combines them into a shrink-then-settle
        // pop that lasts 400 ms.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(200);
        alpha.setFillAfter(true);
        animationSet.addAnimation(alpha);
        ScaleAnimation scale = new ScaleAnimation(2.0f, 0.8f, 2.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scale.setDuration(250);
        scale.setFillAfter(true);
        animationSet.addAnimation(scale);
        ScaleAnimation scaleBack = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleBack.setDuration(150);
        scaleBack.setStartOffset(scale.getDuration());
        scaleBack.setFillAfter(true);
        animationSet.addAnimation(scaleBack);
        return animationSet;
    }

    // 显示光图、背景、武器、云和规则的动画
    private void doMainAnimation() {
        // 规则背景淡入
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        anim.setStartOffset(400);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 显示规则
                Animation oAnimation = getTitleAnimation();
                titleLabel.startAnimation(oAnimation);
                // The label becomes visible only at this point, so it stays hidden until the bar
                // has fully faded in.
                titleLabel.setVisibility(View.VISIBLE);
            }
        });
        titleBgView.setVisibility(View.VISIBLE);
        titleBgView.startAnimation(anim);

        long delay = 400;
        // 背景中光图转动
        Animation lightAnimation = getLightViewAnimation();
        lightAnimation.setStartOffset(delay);
        lightView.setVisibility(View.VISIBLE);
        lightView.startAnimation(lightAnimation);

        // 背景
        Animation backgroundAnimation = getBackgroundShowAnimation();
        backgroundAnimation.setStartOffset(delay);
        backgroudView.setVisibility(View.VISIBLE);
        backgroudView.startAnimation(backgroundAnimation);

        // 移动下武器
        delay += 300;
        Animation leftAnimation = getWeaponShowAnimation(-60);
        leftAnimation.setStartOffset(delay);
        leftWeaponView.setVisibility(View.VISIBLE);
        // Both blades use setAnimation, so their animations begin on the next redraw rather than
        // being forced to start as startAnimation does.
        leftWeaponView.setAnimation(leftAnimation);

        Animation rightAnimation = getWeaponShowAnimation(60);
        rightAnimation.setStartOffset(delay);
        rightWeaponView.setVisibility(View.VISIBLE);
        rightWeaponView.setAnimation(rightAnimation);

        // 左右云移动
        int cloudOffet = Scale2x(38);
        delay += 50;
        Animation newLeftAnimation = getClouldShowAnimation(-cloudOffet);
        newLeftAnimation.setStartOffset(delay);
        leftCloud.setVisibility(View.VISIBLE);
        leftCloud.startAnimation(newLeftAnimation);

        Animation newRightAnimation = getClouldShowAnimation(cloudOffet);
        newRightAnimation.setStartOffset(delay);
        rightCloud.setVisibility(View.VISIBLE);
        rightCloud.startAnimation(newRightAnimation);
    }

    private Animation getClouldShowAnimation(int cloudOffet) {
        // A set with shareInterpolator false lets the accelerate interpolator apply only to the
        // drift. The fade-in takes 0 to 400 ms and the fade-out 1400 to 1800 ms, so the cloud is
        // gone by the time its 1800 ms drift ends.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        AlphaAnimation alphaInAnimation = new AlphaAnimation(0f, 1f);
        alphaInAnimation.setDuration(400);
        set.addAnimation(alphaInAnimation);

        AlphaAnimation alphaOutAnimation = new AlphaAnimation(1f, 0f);
        alphaOutAnimation.setStartOffset(1400);
        alphaOutAnimation.setDuration(400);
        set.addAnimation(alphaOutAnimation);

        // The cloud drifts horizontally from its place to cloudOffet px. A negative offset for the
        // left cloud moves the clouds apart.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, cloudOffet,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(1800);
        animation.setInterpolator(new AccelerateInterpolator(1.0f));
        set.addAnimation(animation);
        return set;
    }

    private Animation getWeaponShowAnimation(int degress) {
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        set.addAnimation(alphaAnimation);

        // 武器移动
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, -45, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        // The pivot at (0.5, 1) turns the blade about the middle of its bottom edge. For 60 it
        // swings to 60 degrees, then the second rotation takes back 60 / 8 = 7, so it settles near
        // 53.
        animation = new RotateAnimation(0f, degress, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(250);
        set.addAnimation(animation);

        animation = new RotateAnimation(0f, -degress / 8, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(100);
        animation.setStartOffset(250);
        set.addAnimation(animation);
        return set;
    }

    // 背景动画
    private Animation getBackgroundShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(200);
        set.addAnimation(alpha);

        // The first scale overshoots to 1.3. The second one, starting at 200 ms, multiplies by 1 /
        // 1.3, so the net scale ends at exactly 1.3 × (1 / 1.3) = 1.
        ScaleAnimation scale = new ScaleAnimation(0.01f, 1.3f, 0.01f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scale.setDuration(200);
        set.addAnimation(scale);

        scale = new ScaleAnimation(1f, 1f / 1.3f, 1f, 1f / 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(100);
        scale.setStartOffset(200);
        set.addAnimation(scale);

        return set;
    }

    // 光点显示动画
    private Animation getLightViewAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        set.addAnimation(alpha);

        RotateAnimation rotate = new RotateAnimation(0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(6000);
        rotate.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 (Animation.INFINITE) spins the light every 6 s until the fade in
        // doHiddenAnimation replaces this animation.
        rotate.setRepeatCount(-1);// 一直循环
        set.addAnimation(rotate);
        return set;
    }

    // 图标移动到屏幕中心,目标为View时按其尺寸放大,目标为建筑时放大到1.2
    private void doIconMoveToCenterAnimation() {
        float widthRatio = 1f;// 宽度缩放比例
        float heightRatio = 1f;// 高度缩放比例
        if (targetObject instanceof View) {
            View targetView = (View) targetObject;
            // These superclass calls run before newRect is read below, which then holds the target
            // View's rect.
            setupSrcViewInfo(targetView);
            addTargetView();
            widthRatio = ((float) newRect.width) / iconView.getWidth();
            // Each ratio is clamped to at least 1 so the icon only ever grows. Example: a 120-wide
            // target over a 60-wide icon gives 2.0, while a 40-wide target gives 0.67, which
            // becomes 1.
            widthRatio = widthRatio < 1f ? 1f : widthRatio;
            heightRatio = ((float) newRect.height) / iconView.getHeight();
            heightRatio = heightRatio < 1f ? 1f : heightRatio;
        } else if (targetObject instanceof BuildingActor) {
            widthRatio = 1.2f;
            heightRatio = 1.2f;
        }

        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(600);
        alpha.setFillAfter(true);
        // 隐藏底部闪动引导提示动画
        bottomLightView.setAnimation(alpha);

        // 隐藏上下的TextView
        titleView.setAnimation(alpha);
        iconNameView.setAnimation(alpha);

        alpha.startNow();// 启动动画

        // The icon's current rect is read before it is removed from its old parent and added to
        // this view at the screen centre.
        final RelativeLayout.LayoutParams param = TutorialsComponent.handleViewRect(iconView);
        TutorialsComponent.handleRemoveView(iconView);

        int screenCenterX = ((Screen.screenWidth - param.width) / 2);
        int screenCenterY = ((Screen.screenHeight) - param.height) / 2;
        // The offsets are taken before the margins are overwritten, so the icon seems to slide
        // from its old spot. Example: leftMargin 100 and width 60 on a 1280 screen give centre 610
        // and offsetX = -510.
        int offsetX = param.leftMargin - screenCenterX;
        int offsetY = param.topMargin - screenCenterY;

        param.leftMargin = screenCenterX;
        param.topMargin = screenCenterY;
        addView(iconView, param);// 将图标显示在屏幕中心

        AnimationSet iconAnimation = new AnimationSet(false);
        iconAnimation.setFillAfter(true);
        final Animation translateAnimation = new TranslateAnimation(offsetX, 0, offsetY, 0);
        translateAnimation.setDuration(300L);
        if (isQuickAnimation) {// 以动画方式直接结束
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    doAction();
                }
            });
        }
        iconAnimation.addAnimation(translateAnimation);

        // The scale is added only for a View target larger than the icon, or for a BuildingActor.
        // It runs for the same 300 ms as the move.
        if (widthRatio != 1f || heightRatio != 1f) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, widthRatio, 1f, heightRatio, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300L);
            iconAnimation.addAnimation(scaleAnimation);
        }
        iconView.startAnimation(iconAnimation);
    }

    // 淡出动画效果
    private void doHiddenAnimation() {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(400L);
        alpha.setFillAfter(true);
        // This shared 400 ms fade replaces the light's endless rotation, and setting it on the
        // light view ends that spin.
        lightView.setAnimation(alpha);
        backgroudView.setAnimation(alpha);

        titleBgView.setAnimation(alpha);
        titleLabel.setAnimation(alpha);

        alpha.startNow();

        // The left blade gets setAnimation and the right blade startAnimation, so only the right
        // one is forced to start at once.
        Animation leftAction = getWeaponHiddenAnimation(-60);
        leftWeaponView.setAnimation(leftAction);

        Animation rightAction = getWeaponHiddenAnimation(60);
        rightWeaponView.startAnimation(rightAction);
    }

    private Animation getWeaponHiddenAnimation(int degress) {
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);

        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(400);
        set.addAnimation(alpha);

        // The blade is held at degress * 7 / 8 while it fades, close to the pose the show
        // animation leaves it in. For 60 that is 420 / 8 = 52 degrees.
        RotateAnimation rotate = new RotateAnimation(degress * 7 / 8, degress * 7 / 8, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1f);
        rotate.setDuration(400);
        set.addAnimation(rotate);
        return set;
    }

    @Override
    public void onClick(View v) {// 动画过程中拦截点击事件
    }
}
