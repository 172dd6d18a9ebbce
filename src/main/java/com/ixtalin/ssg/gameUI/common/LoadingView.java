package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;

/**
 * Loading overlay with id 7777. When skipping is enabled, it can be dismissed by touch after a
 * delay.
 */
public class LoadingView extends UIMainView implements android.view.View.OnClickListener {

    /**
     * 30 * 1000 = 30000. The no-argument constructor uses this as the wait before stopping is
     * allowed.
     */
    public static final int MAX_WAITING_TIME = 30 * 1000;
    TextView infoLabel;
    private UIMainView callbackTarget;
    private String callbackAction;
    boolean canStop;
    boolean showStopText;
    boolean fullScreen;
    public boolean enableSkipLoad;
    private Typeface LOADING_TEXT_FONT = Typeface.DEFAULT;
    Typeface textFont;

    public LoadingView() {
        this("loading...", true, MAX_WAITING_TIME);
    }

    public LoadingView(String _text, boolean _enableSkip, int _waitTime) {
        this(_text, _enableSkip, _waitTime, true);
    }

    public LoadingView(String textInfo, boolean enableSkip, final int allowStopWaitTime, boolean fullScreen1) {
        super();
        setId(7777);
        fullScreen = fullScreen1;

        View view = inflate(getContext(), ResourceUtil.getResourceID("layout", "loading_view_layout"), this);
        final View mainView = view.findViewById(ResourceUtil.getResourceID("id", "loadingViewMainLayout"));
        // Full screen fills the parent; otherwise the main layout is centred at its own size.
        if (fullScreen) {
            mainView.setLayoutParams(ViewHelper.getParamsOne(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mainView.setLayoutParams(ViewHelper.getParams2(null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE}));
        }

        // Clickable, so taps on the overlay do not reach the views beneath it.
        mainView.setClickable(true);
        mainView.setOnClickListener(this);

        infoLabel = (TextView) view.findViewById(ResourceUtil.getResourceID("id", "loadingInfo"));
        infoLabel.setTextColor(Color.WHITE);
        infoLabel.setTextSize(27);
        infoLabel.setTypeface(LOADING_TEXT_FONT);

        canStop = false;
        this.showStopText = true;
        enableSkipLoad = enableSkip;
        updateInfo(textInfo);
        // Without skipping, touches never remove the view, so it stays until removed from code.
        if(enableSkipLoad) {
            MainController.runThread(this, new Runnable() {
                @Override
                public void run() {
                    enableAllowStop(mainView);
                }
            }
                    , allowStopWaitTime);
        }
    }

    private void enableAllowStop(View mainView) {
        // Rechecked because enableSkipLoad is public and may be cleared before the delayed task
        // runs.
        if (enableSkipLoad) {
            setOnClickListener(this);
            canStop = true;
            addStopTips(mainView);
        }
    }

    private void addStopTips(View view) {
        if (showStopText) {
            infoLabel.setText(Language.LKString("TOUCH_TO_STOP_WAITING"));
            // Any touch on the main layout removes the overlay. Returning false leaves the event
            // unconsumed.
            view.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    removeFromSuperView();
                    return false;
                }
            });
        }

    }

    public void updateInfo(String infoStr) {
        // Null or empty text hides the label instead of showing a blank line.
        if (infoStr != null && infoStr.length() != 0) {
            infoLabel.setText(infoStr);
            infoLabel.setVisibility(View.VISIBLE);
        } else {
            infoLabel.setVisibility(View.GONE);
        }
    }

    public void setCallback(UIMainView _target, String _action) {
        callbackTarget = _target;
        callbackAction = _action;
    }

    private void addDarkenBackground() {
        setBackgroundColor(Color.argb(128, 255, 255, 255));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Removal happens only on ACTION_UP and only once canStop is set. super still receives
        // every event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (canStop) {
                ViewParent parent = this.getParent();
                if (parent != null) {
                    ViewGroup group = (ViewGroup) parent;
                    group.removeView(this);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
