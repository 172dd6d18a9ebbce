/*
 * Adds an optional text bubble next to the tutorial arrow that the superclass builds. The
 * constructor passes arrow setup to TutorialsArrowView, sets the touch and full-screen click
 * flags, and creates the bubble only when the label is not blank. The bubble sets its own margins
 * from the arrow's margins and size on every measure pass, so it stays beside the arrow.
 * doAnimationDone hides the bubble.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.util.DeviceInfo;

public class TutorialsTextArrowView extends TutorialsArrowView {
    private TextView textView;//文字介绍
    
    public TutorialsTextArrowView(View srcView, int direction, boolean arrowHide, String labelText, boolean isActionEvent, View targetView, int targetDir, String action, TutorialsInfo info, Object _delegate) {
        super(srcView, direction, arrowHide, targetView, targetDir, _delegate, action, info);

        // Touch handling is the inverse of isActionEvent: a caller that reports an action event
        // turns touch action off.
        isTouchAction = !isActionEvent;
        if (info.requestCondition > 0) {// 调用者要求全屏可以点击
            fullClickable = true;
        }
        if (!StringUtil.isBlank(labelText)) {
            addTextBarView(labelText);
        }
    }

    // 显示文字介绍
    private void addTextBarView(String labelText) {
        // An anonymous subclass lets the bubble compute its position after it has measured itself,
        // because the margins depend on its own measured width and height. The casts need a
        // RelativeLayout parent, which the addView call below with RelativeLayout params provides.
        textView = new TextView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

                RelativeLayout.LayoutParams arrowParam = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
                int arrowLeft = arrowParam.leftMargin;
                int arrowRight = arrowLeft + arrowParam.width;
                int arrowTop = arrowParam.topMargin;
                int arrowBottom = arrowTop + arrowParam.height;
                // Down example: an arrow at leftMargin 100 and width 40 with a bubble 120 wide
                // gives (140 - 100 - 120) / 2 + 100 = 60, so the bubble is centred under the arrow
                // and its top sits on the arrow's bottom edge.
                switch (arrowDir) {
                case 2:// 箭头右侧
                    params.leftMargin = arrowRight;
                    params.topMargin = (arrowBottom - arrowTop - height) / 2 + arrowTop;
                    break;
                case 4:// 箭头下方
                    params.leftMargin = (arrowRight - arrowLeft - width) / 2 + arrowLeft;
                    params.topMargin = arrowBottom;
                    break;
                case 8:// 箭头上方
                    params.leftMargin = (arrowRight - arrowLeft - width) / 2 + arrowLeft;
                    params.topMargin = arrowTop - height;
                    break;
                // Any arrowDir other than 2, 4 or 8 puts the bubble to the left, centred
                // vertically. leftMargin goes negative when the bubble is wider than the space
                // left of the arrow.
                default:// 箭头左侧
                    params.leftMargin = arrowLeft - width;
                    params.topMargin = (arrowBottom - arrowTop - height) / 2 + arrowTop;
                    break;
                }
            }
        };
        textView.setTypeface(Typeface.DEFAULT);
        textView.setTextColor(0xFF000000);
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        Drawable background = DeviceInfo.getScaleImage("xs-descriptionbox.png", DeviceInfo.DEFAULT_CHUCK_RECT);
        textView.setBackgroundDrawable(background);
        textView.setText(labelText);
        // The maximum width makes long labels wrap onto more lines rather than widen the bubble,
        // and the minimum height keeps one-line labels at the box height.
        textView.setMaxWidth(Scale2x(96));
        textView.setMinHeight(Scale2x(36));
        textView.setPadding(Scale2x(8), Scale2x(3), Scale2x(8), Scale2x(3));
        // WRAP_CONTENT lets the measured size come from the text, and onMeasure above fills in the
        // margins later.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(textView, param);
    }

    @Override
    public void doAnimationDone() {
        // textView stays null when the constructor got a blank label, so the check is needed.
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
    }
}
