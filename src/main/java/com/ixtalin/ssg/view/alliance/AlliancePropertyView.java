/*
 * Draws an alliance flag icon. The ResourceItem base draws the flag image and the alliance name as
 * its text. onDraw then overlays a shadow image tinted with the alliance color, plus the flag name
 * centered in bold with a black outline under a white fill. updateWithAlliance changes all three
 * values and requests a redraw.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.util.DeviceInfo;

public class AlliancePropertyView extends ResourceItem {
    
    private Drawable coverImage;
    private int flagColor;
    private String flagName = "";
    private TextPaint textPaint;
    
    private final int textOffset;
    public AlliancePropertyView(String allianceIconName, int allianceIconColor,String allianceName){
        super("icon-allyflag.png", "");
        coverImage = DeviceInfo.getScaleImage("icon-allyflagshadowalpha.png");
        
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(UIMainView.Scale2x(12));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // ascent is negative, so this sum is usually negative; onDraw subtracts it to center the
        // text. For example, with ascent -11 and descent 3 the offset is -8, and a bottom of 100
        // gives a baseline of 54 before the 4-unit lift.
        textOffset = (int) (textPaint.descent() + textPaint.ascent());
        this.resImageInset = -UIMainView.Scale2x(4);
        updateWithAlliance(allianceIconName ,allianceIconColor, allianceName);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        coverImage.setBounds(boundsRect);
        coverImage.draw(canvas);
        if(flagName != null && flagName.length()>0)
        {
            // The same text is drawn twice, first as a black stroke and then as a white fill,
            // giving an outline; style and color are reset on each draw because the paint is
            // reused.
            textPaint.setStrokeWidth(2);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(0xff000000);
            int cx = boundsRect.centerX(), cy = (boundsRect.bottom-textOffset)/2 - UIMainView.Scale2x(4);
            canvas.drawText(flagName, cx, cy, textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(0xffffffff);
            canvas.drawText(flagName, cx, cy, textPaint);
        }
    }
    
    public void updateWithAlliance(String allianceIconName, int allianceIconColor,String allianceName)
    {
        setText(allianceName);
        flagName = allianceIconName;
        // MULTIPLY tints the shadow image by the alliance color, and invalidate makes onDraw show
        // the new name and tint.
        coverImage.setColorFilter(allianceIconColor, PorterDuff.Mode.MULTIPLY);
        invalidate();
    }
}
