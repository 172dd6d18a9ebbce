/*
 * Builds a search popup: a dimmed layer, a centered panel holding a text field and a search
 * button, a title above the panel and a close button at its corner. Pressing search reads the
 * field's text and hands it to respondTarget.startSearchAlliance, which the opening
 * AllianceNotAddView sets. If respondTarget is null, the press does nothing.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class AllianceSearchView extends GameView {

    /**
     * Layout anchor for the panel: the title sits ABOVE it and the back button aligns to its
     * top-right by this id, so addMainView must run before addTitle and addBackButton.
     */
    public static final int MAIN_VIEW_ID = 0xD001;

    //主面板
    private ViewGroup mainView;
    private TextView titleText;

    //标题下面的搜索框
    private RestrictionsTextField searchTextField;

    //执行后调用的响应者
    public AllianceNotAddView respondTarget;

    public AllianceSearchView()
    {
        setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
        addMainView();
        addTitle();
        initContentView();
        addBackButton();
    }

    private void addTitle()
    {
        int titleMarginleft = Scale2x(35);
        //标题
        RelativeLayout.LayoutParams params = ViewHelper.getParams2( Scale2x(135), Scale2x( 32), 0, 0, Scale2x(0), Scale2x(-25), new int[]{RelativeLayout.ABOVE, MAIN_VIEW_ID,RelativeLayout.CENTER_HORIZONTAL,-1});
        // Placed ABOVE the panel and centered horizontally, so the title is a sibling of the panel
        // in this view rather than its child.
        titleText = ViewHelper.addImageLabelTo(this, Language.LKString("UI_SEARCH_ALLIANCE"), 18, Color.argb(255, 70, 70, 70), 0, "bg-title-base.png", new Rect(-1, 0, -1, 0), params);
        titleText.setId(10086);
        titleText.setGravity(Gravity.CENTER);
    }
    

    private void addMainView()
    {
        ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0, 0.3f), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(300), Scale2x(150), 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
        mainView = ViewHelper.addUIView(this, 0, params);

        mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));
        mainView.setId(MAIN_VIEW_ID);
    }
    
    protected void addBackButton()
    {
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-10),Scale2x(-10), 0 , new int[]{RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID,RelativeLayout.ALIGN_RIGHT,MAIN_VIEW_ID});
        // The close button calls removeFromSuperView by name on this popup, without sending
        // anything to respondTarget.
        backButton = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0,params2);

    }
    
    /**
     * 初始化默认主面板下的
     * “搜索框” 和 “搜索按钮”
     */
    protected void initContentView()
    {
        
        //设定搜索框
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(250), Scale2x(40), 0, 0, Scale2x(50), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
        
        // The field is created directly, not through ViewHelper, and kept in searchTextField so
        // doSearch can read its text later.
        RestrictionsTextField editText = new RestrictionsTextField(getContext());
        editText.setHint(Language.LKString("UI_ALLIANCE_CREATE_HINT"));
        editText.setTypeface(Typeface.DEFAULT);
        mainView.addView(editText, params);
        searchTextField = editText;
        
        //设定搜索按钮
        params = ViewHelper.getParams2(Scale2x(80), Scale2x(41), 0, 0, 0, Scale2x(10), new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        // Button id 7787; the button calls doSearch by name.
        ViewHelper.addTextButtonTo(mainView, 7787, this, "doSearch", Language.LKString("UI_SEARCH"), params);

    }


    public void doSearch(View sender)
    {
        // The text is passed as typed, including empty or blank strings; no trimming or checks
        // happen here.
        String nameString = searchTextField.getText().toString();
        callbackCreateAlliance(nameString);
    }
    
    private void callbackCreateAlliance(String nameString)
    {
        // The name is forwarded only when respondTarget was set, as doShowSearchView does.
        if(respondTarget != null){
            respondTarget.startSearchAlliance(nameString);
        }
    }
    
    /**
     * Empty hook bodies: this popup has no logic, rendering or cleanup beyond its Android child
     * views.
     */
    @Override
    public void viewLogic()
    {
    }

    @Override
    public void render(Renderer r)
    {
    }

    @Override
    public void clean()
    {
    }

}
