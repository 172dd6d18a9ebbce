/*
 * Layout helpers for the mail screens: one adds a tab strip with fixed tab size and font, and the
 * other two place a labelled number field on a property-label background. Each number helper adds
 * a caption, then the background label, then a borderless text view laid over that background,
 * shifted right by however much narrower the background came out than requested. Only the overlaid
 * view is returned, so callers read or set the number through it.
 */
package com.ixtalin.ssg.view.mail;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;

public class MailViewUtil {
    public static final int TAB_INDEX_INBOX = 0;
    public static final int TAB_INDEX_COMPOSE = 1;
    
    public static final int TAB_INDEX_NORMAL = 0;
    public static final int TAB_INDEX_SYSTEM = 1;
    public static TabPanelView addTabView(ViewGroup viewTo,RelativeLayout.LayoutParams rect,
                                          int defaultTab,String tabTextBGImage, String tabBubbleImage,
                                          String[] tabs, TabPanelViewListener delegate){
        // Tab size, border and font size are fixed here, so every tab strip made through this
        // helper looks the same whatever rect is passed.
        int borderWidth = UIMainView.Scale2x(8);
        Point tabSize = new Point(UIMainView.Scale2x(86),UIMainView.Scale2x(35));
        Typeface font = GameConstant.GAME_FONT;
        int tabFontSize = 21;
        
        TabPanelView tabPanelView = new TabPanelView(tabSize,borderWidth,tabTextBGImage,tabBubbleImage,font,tabFontSize,Color.WHITE,Color.BLACK,tabs);
        tabPanelView.setDelegate(delegate);
        tabPanelView.selectIndex(defaultTab);
        
        viewTo.addView(tabPanelView,rect);
        return tabPanelView;
    }
    public static TextView addNumberText(ViewGroup viewTo,Rect rect, String bgImage, String labelText, boolean canEdit){
        int x = rect.left;
        int y = rect.top;
        int corner = UIMainView.Scale2x(2);
        int labelWidth = UIMainView.Scale2x(56);
        // The text area gets what is left after the label and three corner gaps. Example: if
        // corner is 2 and the label 56, a 200-wide rect leaves 200-56-6 = 138, starting at
        // left+60.
        int width = rect.width()-labelWidth-corner-corner-corner;
        int x1 = x+corner+labelWidth+corner;
        RelativeLayout.LayoutParams labelRect = ViewHelper.getTLParams(labelWidth,rect.height(),x+corner,y);
        RelativeLayout.LayoutParams textRect = ViewHelper.getTLParams(width,rect.height(),x1,y);

        Typeface font = GameConstant.GAME_FONT;
        ViewHelper.addTextViewTo(viewTo,Color.WHITE,16,labelText,font,labelRect);

        TextView textView = RVGUIUtil.addPropertyLabel(viewTo,textRect,14,bgImage,20,"",font,16,Color.WHITE);
        // The background label may come back narrower than requested; shifting x1 by the
        // difference aligns the overlay with its right edge.
        x1 += (textRect.width-textView.getLayoutParams().width);
        
        // The overlay is taller than the row and raised a little, so the number sits centered over
        // the background image.
        textRect = ViewHelper.getTLParams(textRect.width,textRect.height+UIMainView.Scale2x(10),x1,y-UIMainView.Scale2x(3));
        TextView numberText = new TextView(MainController.mainContext);
        numberText.setTypeface(font);
        numberText.setTextSize(15);
        // No background of its own, so the property label drawn underneath shows through.
        numberText.setBackgroundDrawable(null);
        numberText.setTextColor(Color.BLACK);
        numberText.setFocusable(canEdit);
        numberText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        viewTo.addView(numberText,textRect);
        return numberText;
    }
    
    public static EditText addNumberEditText(ViewGroup viewTo,Rect rect, String bgImage, String labelText, boolean canEdit){
        int x = rect.left;
        int y = rect.top;
        // Unlike addNumberText, only rect's left and top are used; the size is the fixed 120 by 28
        // scaled.
        int height = UIMainView.Scale2x(28);
        int width = UIMainView.Scale2x(120);
        
        int corner = UIMainView.Scale2x(2);
        int labelWidth = UIMainView.Scale2x(50);
        
        width = width-labelWidth-corner-corner-corner;
        // Only one corner gap comes before the text here, against two in addNumberText.
        int x1 = x+corner+labelWidth;
        RelativeLayout.LayoutParams labelRect = ViewHelper.getTLParams(labelWidth,height,x+corner,y);
        RelativeLayout.LayoutParams textRect = ViewHelper.getTLParams(width,height,x1,y);
        
        Typeface font = GameConstant.GAME_FONT;
        ViewHelper.addShadowTextViewTo(viewTo,Color.BLACK,Color.WHITE,20,labelText,labelRect);
        
        TextView textView = RVGUIUtil.addPropertyLabel(viewTo,textRect,14,bgImage,20,"",font,16,Color.WHITE);
        x1 += (textRect.width-textView.getLayoutParams().width);
        // Three more raw pixels, not scaled, added after the alignment shift.
        x1+=3;
        textRect = ViewHelper.getTLParams(textRect.width,textRect.height+UIMainView.Scale2x(12),x1,y-UIMainView.Scale2x(3));
        EditText editText = new EditText(MainController.mainContext);
        editText.setTypeface(font);
        editText.setTextSize(15);
        editText.setBackgroundDrawable(null);
        editText.setTextColor(Color.BLACK);
        editText.setHint(labelText);
        editText.setEnabled(canEdit);
        editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Starts at "0" with numeric input only, so the field holds a number unless the user
        // clears it; the hint shows only when it is empty.
        editText.setText("0");
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        viewTo.addView(editText,textRect);
        return editText;
    }
}
