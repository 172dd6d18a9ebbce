/*
 * Static helpers build Android views for the game's UI, attach each one to a parent ViewGroup with
 * RelativeLayout parameters, and return it so callers can keep a handle. Small builders turn a
 * Rect or numbers into margins plus alignment rules. Most add* overloads fill in defaults
 * (wrap-content size, the game font, stock image names, null chunk or padding rects) and forward
 * to one fuller overload that does the work. Images load through DeviceInfo.getScaleImage, and
 * most widgets are created on MainController.mainContext, which must be set before these run.
 * Further helpers draw centred text on a Canvas, scale bitmaps into nine-patch drawables, set up
 * touch delegation, read a view's click listener by reflection and render a view to a bitmap.
 */
package com.ixtalin.engine.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.widget.BorderTextView;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.engine.widget.TextImageButtonView;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.NinePatchTool;
import com.ixtalin.ssg.util.ResourceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * All members are static, and the only state is the two shared Rect constants below.
 */
public class ViewHelper {

	/**
	 * Chunk rect handed by reference to every text button built by the typelimit overload of
	 * addTextButtonTo; one Rect instance is shared, so a receiver that changed its fields would
	 * change it for all later buttons.
	 */
	public static final Rect DEFAULT_TEXT_BUTTON_CHUCK = new Rect(25,0,25,0);
	
	/**
	 * Computed once when the class loads, so UIMainView.Scale2x must already give the final scale
	 * at that moment and later scale changes do not reach it; like the chunk rect, one instance is
	 * shared by every default text button.
	 */
	public static final Rect DEFAULT_TEXT_BUTTON_PADDING_RECT = new Rect(UIMainView.Scale2x(15),UIMainView.Scale2x(8)
			,UIMainView.Scale2x(15),UIMainView.Scale2x(8));
	
	/**
	 * Wrap-content (-2, WRAP_CONTENT) shorthand for the three-argument form.
	 */
	public static RelativeLayout.LayoutParams getParamsByRect(Rect rect){
		return getParamsByRect(-2, -2, rect);
	}
	
	/**
	 * Treats the rect as four margins, not as a position: Rect(0,10,20,0) gives top margin 10 and
	 * right margin 20. A non-zero right or bottom margin also anchors the view to that parent
	 * edge, so the margin counts from that edge; with both zero the view sits at the parent's
	 * top-left plus margins. A null rect gives no margins and no rules.
	 */
	public static RelativeLayout.LayoutParams getParamsByRect(int width,int height,Rect rect){
		int left=0,right=0,top=0,bottom=0;
		if(rect!=null){
			left=rect.left;
			right=rect.right;
			top=rect.top;
			bottom=rect.bottom;
		}
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
		params.leftMargin=left;
		params.rightMargin=right;
		params.topMargin=top;
		params.bottomMargin=bottom;
		if(right!=0){
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		if(bottom!=0){
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		return params;
	}
	
	/**
	 * Uses one id as both the vertical and the horizontal anchor.
	 */
	public static RelativeLayout.LayoutParams getParamsByRect(int width,int height,Rect rect,int id){
		return getParamsByRect(width, height, rect, id,id);
	}
	
	/**
	 * Positions against sibling ids, hid for the horizontal rule and vid for the vertical one.
	 * Each axis picks one rule in order: a non-zero right or bottom margin aligns that edge, else
	 * a non-zero left or top margin aligns the near edge, else the centre rule for that axis is
	 * added with the id as its value. Example: Rect(8,0,0,0) with vid=hid=5 yields ALIGN_LEFT 5
	 * and CENTER_VERTICAL 5.
	 */
	public static RelativeLayout.LayoutParams getParamsByRect(int width,int height,Rect rect,int vid,int hid){
		int left=0,right=0,top=0,bottom=0;
		if(rect!=null){
			left=rect.left;
			right=rect.right;
			top=rect.top;
			bottom=rect.bottom;
		}
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
		params.leftMargin=left;
		params.rightMargin=right;
		params.topMargin=top;
		params.bottomMargin=bottom;
		if(right!=0){
			params.addRule(RelativeLayout.ALIGN_RIGHT,hid);
		}else if(left!=0){
			params.addRule(RelativeLayout.ALIGN_LEFT,hid);
		}else{
            params.addRule(RelativeLayout.CENTER_HORIZONTAL,hid);
		}
		if(bottom!=0){
			params.addRule(RelativeLayout.ALIGN_BOTTOM,vid);
		}else if(top!=0){
			params.addRule(RelativeLayout.ALIGN_TOP,vid);
		}else{
			params.addRule(RelativeLayout.CENTER_VERTICAL,vid);
		}
		return params;
	}
	
	/**
	 * Rules only, no margins.
	 */
	public static RelativeLayout.LayoutParams getParamsOne(int width,int height,int ...rules){
		return getParamsOne(width, height, null,rules);
	}
	
	/**
	 * Each rules entry goes through the one-argument addRule, so only verbs that take no anchor id
	 * belong here (such as ALIGN_PARENT_* or CENTER_*); margins still come from the rect.
	 */
	public static RelativeLayout.LayoutParams getParamsOne(int width,int height,Rect rect,int ...rules){
		int left=0,right=0,top=0,bottom=0;
		if(rect!=null){
			left=rect.left;
			right=rect.right;
			top=rect.top;
			bottom=rect.bottom;
		}
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
		params.leftMargin=left;
		params.rightMargin=right;
		params.topMargin=top;
		params.bottomMargin=bottom;
		for (int i : rules) 
		{
			params.addRule(i);
		}
		return params;
	}
	
	/**
	 * Wrap-content form of the pair-based builder.
	 */
	public static RelativeLayout.LayoutParams getParams2(Rect rect,int...rules){
		return getParams2(-2, -2, rect,rules);
	}
	
	/**
	 * Reads rules as (verb, value) pairs: {RIGHT_OF, 7, ALIGN_BOTTOM, 7} adds two rules. The pair
	 * count is length/2 with integer division, so a trailing unpaired entry is dropped and an
	 * empty list adds no rule.
	 */
	public static RelativeLayout.LayoutParams getParams2(int width,int height,Rect rect,int ...rules){
		int left=0,right=0,top=0,bottom=0;
		if(rect!=null){
			left=rect.left;
			right=rect.right;
			top=rect.top;
			bottom=rect.bottom;
		}
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
		params.leftMargin=left;
		params.rightMargin=right;
		params.topMargin=top;
		params.bottomMargin=bottom;
		int laynum=rules.length/2;
		for(int i=0;i<laynum;i++)
		{
			params.addRule(rules[i*2], rules[i*2+1]);
		}
		return params;
	}
	
	/**
	 * Same pair-wise rule handling with the margins given directly; width and height of -1
	 * (MATCH_PARENT) with no rules is how addStretchableImage insets its inner image.
	 */
	public static RelativeLayout.LayoutParams getParams2(int width,int height,int left,int right,int top,int bottom,int...rules){
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, height);
		params.leftMargin=left;
		params.rightMargin=right;
		params.topMargin=top;
		params.bottomMargin=bottom;
		int laynum=rules.length/2;
		for(int i=0;i<laynum;i++)
		{
			params.addRule(rules[i*2], rules[i*2+1]);
		}
		return params;
	}
	
	/**
	 * Places a view by left and top margins only; right and bottom are zero, so no edge rules are
	 * added and the margins count from the parent's top-left.
	 */
	public static RelativeLayout.LayoutParams getTLParams(int width,int height,int left,int top)
	{
		return getParamsOne(width, height, new Rect(left,top,0,0));
	}
	
	/**
	 * Float arguments are cast to int, which truncates toward zero: 12.9 becomes 12 and -0.5
	 * becomes 0.
	 */
	public static RelativeLayout.LayoutParams getTLParams(float width,float height,float left,float top)
	{
		return getParamsOne((int)width, (int)height, new Rect((int)left,(int)top,0,0)
				);
	}
	
	/**
	 * Starts from zero-margin top-left params and then writes the margins directly, which gives
	 * the same result as getTLParams with the same numbers.
	 */
	public static RelativeLayout.LayoutParams getABSParams(int width,int height,int left,int top)
	{
		RelativeLayout.LayoutParams params=getTLParams(width, height, 0, 0);
		params.leftMargin=left;
		params.topMargin=top;
		return params;
	}

	/*
	 * 添加editText
	 */
	public static EditText addEditTextTo(ViewGroup parent,String back_path,boolean isSingleLine,CharSequence text,RelativeLayout.LayoutParams params_edittext){
		
		// A missing parent returns null before any view is made; the background image goes through
		// DeviceInfo.getScaleImage and a null text leaves the field empty.
		if(parent==null) return null;
		EditText edit_text=new EditText(MainController.mainContext);
		edit_text.setBackgroundDrawable(DeviceInfo.getScaleImage(back_path,new Rect(-1,-1,-1,-1)));
		if(isSingleLine==true){
			edit_text.setSingleLine();
		}
		if(text != null){
			edit_text.setText(text);
		}
		parent.addView(edit_text,params_edittext);
		return edit_text;
	}
	
	/**
	 * Same steps as the image version, with a flat background colour instead.
	 */
	public static EditText addEditTextTo(ViewGroup parent,int backColor,boolean isSingleLine,CharSequence text,RelativeLayout.LayoutParams params_edittext){
		
		if(parent==null) return null;
		EditText edit_text=new EditText(MainController.mainContext);
		edit_text.setBackgroundColor(backColor);
		if(isSingleLine==true){
			edit_text.setSingleLine();
		}
		if(text != null){
			edit_text.setText(text);
		}
		parent.addView(edit_text,params_edittext);
		return edit_text;
	}
	
	/**
	 * Builds the game's RestrictionsTextField rather than a plain EditText and forwards returnType
	 * unchanged; a null parent returns null, and a null text leaves the field empty so the hint
	 * shows.
	 */
	public static RestrictionsTextField addEditTextTo(ViewGroup parent,int id,int returnType,boolean isSingleLine,CharSequence text,String hint,RelativeLayout.LayoutParams params_edittext){
	
		RestrictionsTextField textField = null;
		if(parent==null) return null;
		textField = new RestrictionsTextField(MainController.mainContext);	
		
		textField.setId(id);
		textField.setHint(hint);
		if(isSingleLine==true){
			textField.setSingleLine();
		}
		
		if(text != null){
			textField.setText(text);
		}
		
		textField.setReturnType(returnType);
		parent.addView(textField, params_edittext);
		return textField;
	}
	
	/**
	 * Applies one raw input-type value through both setInputType and setRawInputType, then sets
	 * the game font last, so this font is the one in effect after the input-type calls. A null
	 * field throws.
	 */
	public static void setSecureTextEntry(EditText tf){
	
		tf.setInputType(129);
		tf.setRawInputType(129);
		tf.setTypeface(GameConstant.GAME_FONT);
	
	}
	
	/*
	 * 添加ListView
	 */
	public static ListView addListViewTo(ViewGroup parent,int list_id,ListAdapter adapter,RelativeLayout.LayoutParams params_listview){
		
		// The parent must be non-null here; this builder has no early return and would throw at
		// addView.
		ListView my_listview=new ListView(MainController.mainContext);
		my_listview.setId(list_id);
		my_listview.setAdapter(adapter);
		// A zero cache colour hint is transparent, so no solid colour is painted behind rows while
		// scrolling.
		my_listview.setCacheColorHint(0);
		// Blocking descendant focus keeps focusable widgets inside rows from taking focus, so taps
		// on rows reach the list's own item handling.
		my_listview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// A null divider removes the lines between rows.
		my_listview.setDivider(null);
		my_listview.setFocusableInTouchMode(false);
		parent.addView(my_listview,params_listview);
		return my_listview;
	}

	
	/**
	 * 添加ImageView控件
	 * @param parent
	 * @param fileName
	 */
	public static ImageView addImageViewTo(ViewGroup parent,String fileName,int left,int top){
		// Wrap-content size at the given left and top.
		return addImageViewTo(parent, fileName, -2, -2,left,top);
	}
	
	public static ImageView addImageViewTo(ViewGroup parent,String fileName,int width,int height,int left,int top){
		RelativeLayout.LayoutParams p=getTLParams(width, height,left,top);
		return addImageViewTo(parent, fileName, p);
	}
	
	public static ImageView addImageViewTo(ViewGroup parent,String path,ViewGroup.LayoutParams layoutParams){
		return addImageViewTo(parent,null,path, layoutParams);
	}
	
	public static ImageView addImageViewTo(ViewGroup parent,String backFileName,String fileName, ViewGroup.LayoutParams layoutParams){
		return addImageViewTo(parent, backFileName, fileName, layoutParams, null,null);
	}
	
	public static ImageView addImageViewTo(ViewGroup parent,String path,ViewGroup.LayoutParams layoutParams,Rect chunkRect,Rect paddingRect){
		return addImageViewTo(parent, null, path, layoutParams, chunkRect, paddingRect);
	}
	
	/**
	 * String overloads funnel here: the foreground is loaded with chunkRect only, the background
	 * with chunkRect and paddingRect, and a null name leaves that drawable null. A missing parent
	 * returns null before anything is loaded.
	 */
	public static ImageView addImageViewTo(ViewGroup parent,String backFileName,String fileName,ViewGroup.LayoutParams layoutParams,Rect chunkRect,Rect paddingRect){
		if(parent==null) return null;
		Drawable tempImage=null;
		if(fileName!=null){
			tempImage=DeviceInfo.getScaleImage(fileName,chunkRect);
		}
		Drawable backImage=null;
		if(backFileName!=null)
		{
			backImage=DeviceInfo.getScaleImage(backFileName,chunkRect,paddingRect);
		}
		return addImageViewTo(parent, backImage,tempImage, layoutParams);
	}
	
	
	public static ImageView addImageViewTo(ViewGroup parent,Drawable drawable,int width,int height,int left,int top){
		RelativeLayout.LayoutParams p=getTLParams(width, height,left,top);
		return addImageViewTo(parent, drawable, p);
	}
	
	public static ImageView addImageViewTo(ViewGroup parent,Drawable path,ViewGroup.LayoutParams layoutParams){
		return addImageViewTo(parent,null,path, layoutParams);
	}
	
	
	/**
	 * 添加ImageView控件
	 * @param parent 父类
	 * @param drawable 背景
	 * @param drawable1 图片
	 * @param params 参数
	 */
	public static ImageView addImageViewTo(ViewGroup parent,Drawable drawable,Drawable drawable1,ViewGroup.LayoutParams params)
	{
		// Final step for every image overload: the background is set only when given, the
		// foreground is set even when null, and FIT_XY stretches the image to the view's bounds
		// without keeping its aspect ratio. There is no parent check here, so callers that skip
		// the string path must pass a real parent.
		ImageView my_image = new ImageView(MainController.mainContext);
		/*设置背景图*/
		if(drawable!=null){
			my_image.setBackgroundDrawable(drawable);
		}
		my_image.setImageDrawable(drawable1);
		my_image.setScaleType(ScaleType.FIT_XY);
		/*添加到父类*/
		parent.addView(my_image,params);
		return my_image;
	}
	
	
	/**
	 * Wraps the bitmap in a BitmapDrawable and builds top-left params, after the parent check.
	 */
	public static ImageView addImageViewTo(ViewGroup parent,Bitmap bitmap,int width,int height,int left,int top){
		
		if(parent==null) return null;
		Drawable drawable=new BitmapDrawable(bitmap);
		RelativeLayout.LayoutParams params=getTLParams(width, height, left, top);

		return addImageViewTo(parent, drawable, params);
	}
	

	
	/**
	 * Returns null for a missing parent or missing text, so no empty label is added. The size goes
	 * to TextView.setTextSize(float), which reads it as scaled pixels; the platform typeface is
	 * kept, unlike the layout-params overload that applies the game font.
	 */
	public static TextView addTextViewTo(ViewGroup parent
			,int color,int textSize,CharSequence text,int width,int height,int left,int top){
		if(parent==null||text==null) return null;
		TextView textview=new TextView(MainController.mainContext);
		textview.setText(text);
		textview.setTextSize(textSize);
		textview.setTextColor(color);
		
		RelativeLayout.LayoutParams params=getTLParams(width,height,left,top);
		parent.addView(textview, params);
		return textview;
	}


	public static TextView addTextViewTo(ViewGroup parent
			,int color,int textSize,CharSequence text,int left,int top){
		return addTextViewTo(parent, color, textSize, text,-2,-2, left, top);
	}

	/**
	 * Parent and text are checked here because the overload it calls checks neither.
	 */
	public static TextView addTextViewTo(ViewGroup parent
				,int color,int textSize,CharSequence text,Typeface typeface,int left,int top){
			if(parent==null||text==null) return null;
			
			RelativeLayout.LayoutParams params=getTLParams(-2,-2,left,top);
			return addTextViewTo(parent, color, textSize, text, typeface, params);
			}
	
	/**
	 * 添加平常的Label
	 * @param parent
	 * @param color
	 * @param textSize
	 * @param text
	 * @param layoutParams
	 */
	public static TextView addTextViewTo(ViewGroup parent
			,int color,int textSize,CharSequence text,Typeface typeface,ViewGroup.LayoutParams layoutParams){
		// No null checks: a null parent throws at addView and a null text goes straight to
		// setText.
		TextView textview=new TextView(MainController.mainContext);
		textview.setText(text);
		textview.setTextSize(textSize);
		textview.setTextColor(color);
		textview.setTypeface(typeface);
		parent.addView(textview, layoutParams);
		return textview;
	}
	
	/**
	 * 添加平常的Label
	 * @param parent
	 * @param color
	 * @param textSize
	 * @param text
	 * @param layoutParams
	 */
	public static TextView addTextViewTo(ViewGroup parent
			,int color,int textSize,CharSequence text,ViewGroup.LayoutParams layoutParams){
		// Fills in the game font.
		return addTextViewTo(parent, color, textSize, text,GameConstant.GAME_FONT, layoutParams);
	}
	
	/**
	 * 添加带描边的文本标签
	 * @param parent
	 * @param color
	 * @param textSize
	 * @param text
	 * @param layoutParams
	 */
	public static TextView addBorderTextViewTo(ViewGroup parent,int color,int textSize,CharSequence text,Typeface typeface
			,RelativeLayout.LayoutParams layoutParams)
	{
		// Uses the BorderTextView constructor that takes only a colour, then sets the same colour
		// as the text colour.
		BorderTextView textview=new BorderTextView(color);
		textview.setText(text);
		textview.setTextSize(textSize);
		textview.setTextColor(color);
		textview.setTypeface(typeface);
		parent.addView(textview, layoutParams);
		return textview;
	}
	
	/***下面是按钮的方法***/
	
	

	/**
	 * 添加带图或者文字的UIButton
	 * @param parent
	 * @param listener
	 * @param resID
	 * @param color
	 * @param textSize
	 * @param text
	 * @param backImage
	 * @param topImage
	 */
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,int resID
			,int color,int textSize,CharSequence text
			,String backImage,String topImage
			,int width,int height
			,int left,int top)
	{
		// Converts size and position to top-left params and forwards with no method name; the
		// fuller overload it reaches applies the game font because the typeface is null.
		RelativeLayout.LayoutParams layoutParams=getTLParams(width, height, left,top);
		return addTextImageButtonViewTo(parent,listener,null,resID, color, textSize, text, backImage, topImage,layoutParams);
	}
	
	/**
	 * 添加带图或者文字的UIButton,增加SEL参数
	 * @param parent
	 * @param listener
	 * @param methodName
	 * @param resID
	 * @param color
	 * @param textSize
	 * @param text
	 * @param backImage
	 * @param topImage
	 * @param layoutParams
	 */
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,String methodName,int resID
			,int color,int textSize,CharSequence text
			,String backImage,String topImage
			,RelativeLayout.LayoutParams layoutParams)
	{
		// A null typeface is forwarded, so the overload below falls back to the game font.
		return addTextImageButtonViewTo(parent,listener,methodName,resID, color, textSize, null,text, backImage, topImage,layoutParams,null,null);
	}
	
	/**
	 * Main builder for text-and-image buttons registered with a method name: a missing parent is
	 * logged and returns null. Listener and methodName go together to
	 * TextImageButtonView.setOnClickListener, and a null typeface becomes GameConstant.GAME_FONT.
	 */
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,String methodName,int resID
			,int color,int textSize,Typeface typeface,CharSequence text
			,String backImage,String topImage
			,ViewGroup.LayoutParams layoutParams
			,Rect chunkRect
			,Rect paddingRect)
	{
		if(parent==null)
		{
			LogUtil.log("ViewHelper", "parent is null");
			return null;
		}
		TextImageButtonView button=new TextImageButtonView(MainController.mainContext,backImage,topImage,text
				,chunkRect,paddingRect);
		button.setTextSize(textSize);
		button.setTextColor(color);
		if(typeface == null)
		{
			button.setTypeFace(GameConstant.GAME_FONT);
		}else{
			button.setTypeFace(typeface);
		}
		button.setId(resID);
		button.setOnClickListener(listener, methodName);
		parent.addView(button, layoutParams);
		return button;
	}
	///支持自定义字体类型
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,int resID
			,int color,int textSize,Typeface typeface,CharSequence text
			,String backImage,String topImage
			,int width,int height
			,int left,int top)
	{
		RelativeLayout.LayoutParams layoutParams=getTLParams(width, height, left,top);
		// Typeface version without a method name; continues through the null-method overloads
		// below.
		return addTextImageButtonViewTo(parent,listener,resID, color, textSize,typeface, text, backImage, topImage,layoutParams);
	}
	
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,int resID
			,int color,int textSize,Typeface typeface,CharSequence text
			,String backImage,String topImage
			,RelativeLayout.LayoutParams layoutParams)
	{
		return addTextImageButtonViewTo(parent, listener, resID,color, textSize,typeface,text, backImage, topImage, layoutParams,null,null);
	}
	
	/**
	 * Unlike the method-name builder, a null typeface is left alone here rather than replaced by
	 * the game font, and the listener is registered with a null method name.
	 */
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,int resID
			,int color,int textSize,Typeface typeface,CharSequence text
			,String backImage,String topImage
			,RelativeLayout.LayoutParams layoutParams
			,Rect chunkRect
			,Rect paddingRect)
	{
		if(parent==null) 
		{
			return null;
		}
		TextImageButtonView button=new TextImageButtonView(MainController.mainContext,backImage,topImage,text
				,chunkRect,paddingRect);
		button.setTextSize(textSize);
		button.setTextColor(color);
		if(typeface != null)
		{
			button.setTypeFace(typeface);
		}
		button.setId(resID);
		button.setOnClickListener(listener, null);
		parent.addView(button, layoutParams);
		return button;
	}
	
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,int resID
			,String backImage,String topImage
			,RelativeLayout.LayoutParams layoutParams)
	{
		// Image-only button with colour 0, size 0 and empty text, routed through the method-name
		// overloads with a null name, so the game font is still applied.
		return addTextImageButtonViewTo(parent, listener, null, resID,0, 0, "", backImage, topImage, layoutParams);
	}
	
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,String methodName
			,int resID
			,String backImage,String topImage
			,RelativeLayout.LayoutParams layoutParams)
	{
		return addTextImageButtonViewTo(parent, listener, methodName, resID,0, 0, "", backImage, topImage, layoutParams);
	}
	
	
	/**
	 * Two-image constructor: backImage1 and topImage1 are the second image of the background and
	 * foreground pairs. Text and padding are null and no text styling is applied.
	 */
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,String methodName
			,int resID
			,String backImage,String backImage1,String topImage,String topImage1
			,ViewGroup.LayoutParams layoutParams,Rect chunkRect)
	{
		if(parent==null) return null;
		TextImageButtonView button=new TextImageButtonView(MainController.mainContext,backImage,backImage1,topImage,topImage1,null,chunkRect,null);
		button.setId(resID);
		button.setOnClickListener(listener, methodName);
		parent.addView(button, layoutParams);
		return button;
	}
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,String methodName
			,int resID
			,String backImage,String backImage1,String topImage,String topImage1
			,ViewGroup.LayoutParams layoutParams)
	{
		// No chunk rect.
		return addTextImageButtonViewTo(parent, listener, methodName, resID,backImage, backImage1, topImage,topImage1, layoutParams, null);
	}
	
	
	/**
	 * 添加可点击按钮 带methodName 带点击原图
	 * @param parent
	 * @param listener
	 * @param methodName
	 * @param resID
	 * @param backImage
	 * @param backImage1
	 * @param topImage
	 * @param topImage1
	 * @param layoutParams
	 */
	public static TextImageButtonView addTextImageButtonViewTo(ViewGroup parent,OnClickListener listener
			,String methodName
			,int resID
			,Drawable backImage,Drawable backImage1
			,Drawable topImage,Drawable topImage1
			,RelativeLayout.LayoutParams layoutParams)
	{
		// Drawable form with empty text and no parent check; a null parent throws at addView.
		TextImageButtonView button=
				new TextImageButtonView(MainController.mainContext, backImage,backImage1,topImage,topImage1,"");
		// Logs the id through LogUtil.debug on each call.
		LogUtil.debug("id="+resID);
		button.setId(resID);
		button.setOnClickListener(listener,methodName);
		parent.addView(button, layoutParams);
		return button;
	}
	
	/**
	 * 纯文字的Button
	 * @param parent
	 * @param buttonID
	 * @param listener
	 * @param text
	 * @param left
	 * @param top
	 */
	public static Button addTextButtonTo(UIView parent,int buttonID
			,OnClickListener listener,CharSequence text
			,int left,int top)
	{
		// Plain platform Button with the listener set directly, so there is no method-name
		// dispatch; null text or parent returns null.
		if((text==null) || (parent==null))
			return null;
		Button btn=new Button(MainController.mainContext);
		btn.setId(buttonID);
		btn.setOnClickListener(listener);
		btn.setText(text);
		RelativeLayout.LayoutParams layoutParams=getTLParams(-2, -2, left, top);
		parent.addView(btn,layoutParams);
		return btn;
	}
	
	public static TextButton addTextButtonTo(ViewGroup parent
			,int buttonID
			,OnClickListener listener,String methodName
			,CharSequence text
			,ViewGroup.LayoutParams layoutParams)
	{
		// Default text size 16.
		return addTextButtonTo(parent, buttonID, listener, methodName, text, 16, layoutParams);
	}
	
	public static TextButton addTextButtonTo(ViewGroup parent
			,int buttonID
			,OnClickListener listener,String methodName
			,CharSequence text
			,int textSize,ViewGroup.LayoutParams layoutParams)
	{
		// Style 1, which the switch below treats as the default base image.
		return addTextButtonTo(parent, buttonID, listener, methodName, text, textSize,1, layoutParams);
	}
	/**
	 * 带摁扭的button ( 加typelimt参数 区分不同摁扭样式)
	 * @param parent
	 * @param buttonID
	 * @param listener
	 * @param methodName
	 * @param text
	 * @param textSize
	 * @param typelimit
	 * @param layoutParams
	 */
	public static TextButton addTextButtonTo(ViewGroup parent
			,int buttonID
			,OnClickListener listener,String methodName
			,CharSequence text
			,int textSize,int typelimit,ViewGroup.LayoutParams layoutParams)
	{
		// Builds the game's standard text button. Apart from style, text, size, id and listener
		// everything is fixed: the shared chunk and padding rects, white text (-1 is 0xFFFFFFFF),
		// the default shadow and the game font.
		if(parent==null)
		{
			LogUtil.log("ViewHelper", "parent is null");
			return null;
		}
		String string = "btn-base.png" ;
	
			// typelimit picks the background: 2 green, 3 red, 4 grey; 1 and any other value keep
			// the base image.
			switch (typelimit) {
			case 2:
				string = "btn-base-green.png" ;
				break;
			case 3:
				string = "btn-base-red.png" ;
				break;	
			case 4:
				string = "btn-base-grey.png" ;
				break;
			default:
				break;
			}
			// The shared static rect is passed itself, not a copy.
			Rect chuck = DEFAULT_TEXT_BUTTON_CHUCK;
			TextButton btn=new TextButton();
			btn.setChuck(chuck);
			btn.setPadding(DEFAULT_TEXT_BUTTON_PADDING_RECT);
			btn.setSimpleImage(string);
			btn.setText(text);
			btn.setTextSize(textSize);
			btn.setTextColor(-1);	
			// Black shadow of radius 1 offset by Scale2x(0.8) on both axes.
			setDefaultShadow(btn);
			btn.setTypeface(GameConstant.GAME_FONT);
			
			btn.setId(buttonID);
			btn.setOnClickListener(listener, methodName);
			parent.addView(btn, layoutParams);
			return btn;
		
	}
	
	
	
	public static TextButton addTextButtonTo(ViewGroup parent
			,OnClickListener listener,String methodName
			,CharSequence text
			,int textSize
			,String bgImage
			,Rect chuck
			,ViewGroup.LayoutParams layoutParams
			)
	{
		// Caller chooses the background image and chunk; unlike the styled overload no padding
		// rect or id is set, so the button keeps its default id.
		if(parent==null)
		{
			LogUtil.log("ViewHelper", "parent is null");
			return null;
		}
		TextButton btn=new TextButton();
		btn.setChuck(chuck);
		btn.setSimpleImage(bgImage);
		btn.setText(text);
		btn.setTextSize(textSize);
		btn.setTextColor(-1);	
		setDefaultShadow(btn);
		btn.setTypeface(GameConstant.GAME_FONT);
		
		btn.setOnClickListener(listener, methodName);
		parent.addView(btn, layoutParams);
		return btn;
	}
	
	
	public static TextButton addTextButtonTo(ViewGroup parent
			,OnClickListener listener,String methodName
			,CharSequence text
			,int textSize
			,String bgImage
			,ViewGroup.LayoutParams layoutParams
			)
	{
		// No chunk rect, padding or shadow here, only the image, white text and the game font.
		if(parent==null)
		{
			LogUtil.log("ViewHelper", "parent is null");
			return null;
		}
		TextButton btn=new TextButton();
		btn.setSimpleImage(bgImage);
		btn.setText(text);
		btn.setTextSize(textSize);
		btn.setTextColor(-1);		
		btn.setTypeface(GameConstant.GAME_FONT);
		btn.setOnClickListener(listener, methodName);
		parent.addView(btn, layoutParams);
		return btn;
	}
	
	
	public static TextButton addTextButtonTo(ViewGroup parent
			,OnClickListener listener,String methodName
			,Typeface typeface
			,CharSequence text
			,int textSize
			,String bgImage
			,ViewGroup.LayoutParams layoutParams
			)
	{
		// Same as the previous overload with the caller's typeface, passed on as is even when
		// null.
		if(parent==null)
		{
			LogUtil.log("ViewHelper", "parent is null");
			return null;
		}
		TextButton btn=new TextButton();
		btn.setSimpleImage(bgImage);
		btn.setText(text);
		btn.setTextSize(textSize);
		btn.setTextColor(-1);		
		btn.setTypeface(typeface);
		btn.setOnClickListener(listener, methodName);
		parent.addView(btn, layoutParams);
		return btn;
	}
	
	public static TextImageButtonView addTextButtonTo(ViewGroup parent
			,OnClickListener listener,String methodName
			,CharSequence text
			,int textSize
			,String topImage
			,String bgImage
			,ViewGroup.LayoutParams layoutParams
			)
	{
		// Returns a TextImageButtonView rather than a TextButton, with bgImage as the background
		// and topImage as the foreground in that constructor order.
		if(parent==null)
		{
			LogUtil.log("ViewHelper", "parent is null");
			return null;
		}
		TextImageButtonView btn=new TextImageButtonView(MainController.mainContext, bgImage, topImage,text );
		btn.setTextSize(textSize);
		btn.setTextColor(-1);		
		btn.setTypeFace(GameConstant.GAME_FONT);
		btn.setOnClickListener(listener, methodName);
		parent.addView(btn, layoutParams);
		// Text gravity is set after the view is added; BOTTOM places the text at the bottom of the
		// button.
		btn.setTextGravity(Gravity.BOTTOM);
		return btn;
	}
	
	
	public static UIButton addOverlapButtonViewTo(ViewGroup parent
			,OnClickListener listener,String methodName
			
			,String topImage
			,ViewGroup.LayoutParams layoutParams
			)
	{
		// Button id 0.
		return addOverlapButtonViewTo(parent, listener, methodName, 0, topImage, layoutParams);
	}
	
	public static UIButton addOverlapButtonViewTo(ViewGroup parent,OnClickListener listener
			,String methodName
			,int btnID
			,String topImage
			,ViewGroup.LayoutParams layoutParams
			)
	{
	
		// Default round background image.
		return addOverlapButtonViewTo( parent, listener,
		methodName, btnID, "btn-round-sml.png", topImage, layoutParams);
	}
	
	//支持自定义背景图片
	public static UIButton addOverlapButtonViewTo(ViewGroup parent,OnClickListener listener
			,String methodName
			,int btnID
			,String bgImageString
			,String topImage
			,ViewGroup.LayoutParams layoutParams
			)
	{
		// The background goes through UIButton.setSimpleImage, while the foreground is loaded with
		// DeviceInfo.getScaleImage and set as the image drawable.
		if(parent==null)
		{
			LogUtil.log("ViewHelper", "parent is null");
			return null;
		}
		UIButton buttonView=new UIButton();
		buttonView.setId(btnID);
		buttonView.setSimpleImage(bgImageString);
		Drawable drawable2=DeviceInfo.getScaleImage(topImage);
		buttonView.setImageDrawable(drawable2);
		buttonView.setOnClickListener(listener, methodName);
		parent.addView(buttonView, layoutParams);
		return buttonView;
	}
	
	/**
	 * Posts the text change through MainController.mainActivity.runOnUiThread, so it can be called
	 * from another thread; the platform runs it at once when already on the UI thread and queues
	 * it otherwise. The parameters are final because the Runnable captures them.
	 */
	public static void changeTextImageButton(final TextImageButtonView view,final CharSequence text)
	{
		MainController.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setText(text);;
			}
		});
	}
	/**
	 * Same UI-thread posting as changeTextImageButton, for an EditText.
	 */
	public static void changeEditText(final EditText et,final CharSequence text)
	{
		MainController.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				et.setText(text);
			}
		});
	}
	
	/**
	 * Like the first plain Button helper but with explicit size; note the argument order is left,
	 * top, width, height.
	 */
	public static Button addTextButtonTo(UIView parent,int buttonID,OnClickListener listener
			,CharSequence text,int left,int top,int width,int height)
	{
		if((text==null) || (parent==null))
			return null;
		Button btn=new Button(MainController.mainContext);
		btn.setId(buttonID);
		btn.setOnClickListener(listener);
		btn.setText(text);
		RelativeLayout.LayoutParams layoutParams=getTLParams(width, height, left, top);
		parent.addView(btn,layoutParams);
		return btn;
	}

	/**
	 * Added without layout params, so the parent supplies its default params, which for a
	 * RelativeLayout means wrap content.
	 */
	public static Button addTextButtonTo(ViewGroup parent,int buttonID,OnClickListener listener,CharSequence text)
	{
		if((text==null) || (parent==null))
			return null;
		Button btn=new Button(MainController.mainContext);
		btn.setId(buttonID);
		btn.setOnClickListener(listener);
		btn.setText(text);
		
		parent.addView(btn);
		return btn;
	}
	
	/**
	 * 添加退出游戏的dialog
	 * message 提示信息
	 * positive 退出按钮
	 * negative 取消按钮
	 */
	public static void addExitGameDialog(String title,String message
			,String positive,String negative)
	{
		// Builds and shows the dialog at once on MainController.mainContext; nothing is returned
		// to the caller.
		Context context=MainController.mainContext;
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(title);
		ab.setMessage(message);
		ab.setPositiveButton(positive, 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					
						 // Order matters: the controller's thread is stopped and
						 // PushManager.resumeWork is called before the process is killed, because
						 // nothing after killProcess runs.
						 MainController.instance().stopThread();	
						 PushManager.resumeWork(MainController.mainActivity);
						dialog.dismiss();
						// Killing this app's own process ends the game at once without finishing
						// activities.
						int pid=android.os.Process.myPid();
						 android.os.Process.killProcess(pid);
					
					}
				});
		
		ab.setNegativeButton(negative, 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Cancel only closes the dialog and the game carries on.
						dialog.dismiss();
					}
				});
		
		ab.create().show();
		return;
	}

	/**
	 * 加载对话框
	 * @param tip
	 * @param canCancel
	 */
	public static Dialog addLoadingDialog(String tip,boolean canCancel)
	{
		// One wrap-content params object is reused for both the container and the progress bar.
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// The dialog theme is looked up by name through ResourceUtil; the dialog is built but not
		// shown, so the caller must call show() and later dismiss it.
		Dialog dialog = new Dialog(MainController.mainContext,ResourceUtil.getResourceID("style","dialog"));
		
		LinearLayout linearLayout = new LinearLayout(MainController.mainContext);
		linearLayout.setLayoutParams(layoutParams);
		
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		
		
		//progressbar
		ProgressBar progressBar=new ProgressBar(MainController.mainContext);
		linearLayout.addView(progressBar,layoutParams);
		
		TextView textView = new TextView(MainController.mainContext);
		textView.setText(tip);
		// The fixed id 999 lets a caller find this label with findViewById to change the tip text.
		textView.setId(999);
		textView.setTextColor(-1);
        textView.setTextSize(25);
        textView.setTypeface(GameConstant.GAME_FONT);
		textView.setGravity(Gravity.CENTER);
		linearLayout.addView(textView);
		// Content is sized to the whole screen from Screen.screenWidth and screenHeight, so the
		// centred column sits in the middle of the display.
		dialog.addContentView(linearLayout, new RelativeLayout.LayoutParams(Screen.screenWidth,Screen.screenHeight));
		// canCancel decides whether the back key can close the dialog.
		dialog.setCancelable(canCancel);
		return dialog;
	}
	
	
	public static RelativeLayout.LayoutParams getDefaultBackButtonLayout(){
		// Scaled 38x40 box with no left or right margin, top and bottom margins of Scale2x(4), and
		// ALIGN_PARENT_RIGHT given the value -1 (RelativeLayout.TRUE), which puts it in the
		// parent's top-right corner.
		return getParams2(UIMainView.Scale2x(38), UIMainView.Scale2x(40),0, 0, UIMainView.Scale2x(4), UIMainView.Scale2x(4), RelativeLayout.ALIGN_PARENT_RIGHT,-1);
	}
	
	/**
	 * 添加返回按钮
	 * @param parent
	 * @param methodName
	 * @param actionID
	 */
	public static UIButton addBackButtonTo(UIMainView parent
				,String methodName,int actionID)
	{	
		// The main view serves both as container and as click target, with default layout.
		return addBackButtonTo(parent, methodName, actionID,null);
	}
	
	public static UIButton addBackButtonTo(ViewGroup centerBgView,UIMainView parent
			,String methodName,int actionID)
{	
	return addBackButtonTo(centerBgView,parent, methodName, actionID,null);
}
	
	public static UIButton addBackButtonTo(UIMainView parent
			,String methodName,int actionID
			,RelativeLayout.LayoutParams layoutParams1
			)
	{	
		return addBackButtonTo(parent, parent, methodName, actionID, layoutParams1);
	}
	/**
	 * Back-button builder: small round background, return icon, no second images, and layout from
	 * getDefaultBackButtonLayout when none is given. The listener view and methodName go to
	 * UIButton.setOnClickListener, and actionID becomes the button id.
	 */
	public static UIButton addBackButtonTo(ViewGroup parent,UIMainView listener
			,String methodName,int actionID
			,RelativeLayout.LayoutParams layoutParams1
			)
	{
		
		String  back_res_name = "btn-round-sml.png";
		String back_image = "btn-return.png";
		
		RelativeLayout.LayoutParams  layoutParams = layoutParams1;
		if(layoutParams == null)
		{
			layoutParams = getDefaultBackButtonLayout();
		}
				
		return addButtonViewTo(parent, listener, methodName, actionID, back_res_name, null, back_image,null, layoutParams);
	}
	
	/**
	 * Wraps the TextView in a RelativeLayout that carries the background image and centres its
	 * child, and returns the inner TextView, not the wrapper; to move or remove the whole label,
	 * use the TextView's parent.
	 */
	public static TextView addLabelTo(ViewGroup parent,Drawable image,int color,int textSize,CharSequence text,Typeface typeface,RelativeLayout.LayoutParams layoutParams)
	{
		Context context=MainController.mainContext;
		RelativeLayout label=new RelativeLayout(context);
		label.setGravity(Gravity.CENTER);
		TextView textview=new TextView(context);
		textview.setText(text);
		textview.setTextSize(textSize);
		textview.setTextColor(color);
		textview.setTypeface(typeface);
		label.addView(textview);
		label.setBackgroundDrawable(image);
		parent.addView(label, layoutParams);
		return textview;
	}
	
	/**
	 * Checks the group itself first, then only its direct children in index order; deeper
	 * descendants are not searched. Returns the first match or null, and a matching child group is
	 * returned whole.
	 */
	public static Object findView(ViewGroup myView, Class c){
		if(c.isInstance(myView)){
			return myView;
		}
		View ch = null;
		int count = myView.getChildCount();
		for(int i=0;i<count;i++){
			ch = myView.getChildAt(i);
			if(c.isInstance(ch)){
				return ch;
			}
		}
		return null;
	}
	
	/**
	 * Tries tag1 then tag2 with findViewById, which searches the whole subtree including the group
	 * itself; the first hit wins and null comes back when neither id exists.
	 */
	public static View findView(ViewGroup myView,int tag1,int tag2){
		int[] ids = {tag1,tag2};
		View rst = null;
		for (int id : ids) {
			if((rst = myView.findViewById(id))!=null){
				return rst;
			}
		}
		return rst;
	}
	
	/**
	 * Plain SeekBar with platform styling and no parent check.
	 */
	public static SeekBar addCustomSlider(ViewGroup parent, ViewGroup.LayoutParams barRect){
		Context context=MainController.mainContext;
		SeekBar slider=new SeekBar(context);
		
		parent.addView(slider,barRect);
		return slider;
	}
	
	public static ViewGroup addStretchableImage(ViewGroup parent,String imgPath,ViewGroup.LayoutParams params){
		return addStretchableImage(parent, imgPath, null,params);
	}
	
	public static ViewGroup addStretchableImage(ViewGroup parent,String imgPath,Rect chunkRect,ViewGroup.LayoutParams params){
		return addStretchableImage(parent, DeviceInfo.getScaleImage(imgPath,chunkRect),params);
	}
	
	/**
	 * The drawable becomes the background of a new RelativeLayout, so it stretches with the
	 * layout's size and other views can go on top; that layout is returned. This overload takes
	 * its context from the parent.
	 */
	public static ViewGroup addStretchableImage(ViewGroup parent,Drawable tempImage,ViewGroup.LayoutParams params){
		if(parent==null) return null;
		RelativeLayout layout = new RelativeLayout(parent.getContext());
		layout.setBackgroundDrawable(tempImage);
		parent.addView(layout, params);
		return layout;
	}
	
	/**
	 * Insets the image: an inner ImageView fills the layout with the same margin on all four sides
	 * (MATCH_PARENT, no rules). Example: padding 6 in a 100x40 layout leaves an 88x28 image. No
	 * parent check here.
	 */
	public static ViewGroup addStretchableImage(ViewGroup parent,Drawable tempImage,int padding,ViewGroup.LayoutParams params){
		Context context=MainController.mainContext;
		RelativeLayout layout = new RelativeLayout(context);
		ImageView bView = new ImageView(context);
		bView.setBackgroundDrawable(tempImage);
		layout.addView(bView, ViewHelper.getParams2(-1, -1,padding,padding,padding,padding));
		parent.addView(layout, params);
		return layout;
	}
	
	/**
	 * Colour 0 is fully transparent.
	 */
	public static ViewGroup addUIView(ViewGroup parent,ViewGroup.LayoutParams params){
		return addUIView(parent, 0, params);
	}
	
	public static ViewGroup addUIView(ViewGroup parent,int color,ViewGroup.LayoutParams params){
		return addUIView(parent, color, params, 0);
	}
	
	/**
	 * roundWidth 0 gives a flat colour background; any other value gives a rounded ShapeDrawable
	 * with that corner radius. Returns the new RelativeLayout for callers to fill.
	 */
	public static ViewGroup addUIView(ViewGroup parent,int color,ViewGroup.LayoutParams params,int roundWidth){
		RelativeLayout layout = new RelativeLayout(MainController.mainContext);
		if(roundWidth!=0){
			Drawable bgDrawable = getDefaultBackground(color, roundWidth);
			layout.setBackgroundDrawable(bgDrawable);
		}else{
			layout.setBackgroundColor(color);
		}
		parent.addView(layout, params);
		return layout;
	}
	
	/**
	 * RoundRectShape takes eight radii, an x and y pair for each corner, all set to roundWidth; a
	 * null inner rect means a solid fill with no hole. Example: roundWidth 6 rounds every corner
	 * by 6 pixels.
	 */
	public static ShapeDrawable getDefaultBackground(int color,int roundWidth){
		float[] outerR = new float[] { roundWidth, roundWidth, roundWidth,
				roundWidth, roundWidth, roundWidth, roundWidth, roundWidth };
		RoundRectShape rr = new RoundRectShape(outerR,null , null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		Paint paint = drawable.getPaint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		return drawable;
	}
	
	/**
	 * Enabled state and clickability change together, and the background follows: base image when
	 * enabled, red when disabled. A null button is ignored.
	 */
	public static void setTextButtonEnable(TextButton button,boolean enable){
		if(button!=null){
			button.setEnabled(enable);
			button.setClickable(enable);
			button.setSimpleImage(enable?"btn-base.png":"btn-base-red.png");
		}
	}
	
	/**
	 * Returns the first direct child that is a TextView, or null; nested labels are not searched.
	 */
	public static TextView findButtonTitleLabel(TextImageButtonView button){
		View v = null;
		for (int i = 0; i < button.getChildCount(); i++) {
			v = button.getChildAt(i);
			if(v instanceof TextView){
				return (TextView) v;
			}
		}
		return null;
	}
	
	public static UIButton addButtonViewTo(ViewGroup parent,OnClickListener listener,String methodName,int viewID,String bgName ,String bgNamet,ViewGroup.LayoutParams layoutParams)
	{
		// No foreground images.
		return addButtonViewTo(parent, listener, methodName, viewID, bgName, bgNamet, null, null, layoutParams);
	}
	
	public static UIButton addButtonViewTo(ViewGroup parent,OnClickListener listener,String methodName,int viewID,String bgName ,String bgNamet,String pngName,String pngNamet,ViewGroup.LayoutParams layoutParams)
	{
		return addButtonViewTo(parent, listener, methodName, viewID, bgName, bgNamet, pngName, pngNamet, layoutParams, null,null);
	}
	
	/**
	 * 添加UIButton（背景图）
	 * @param parent 父类
	 * @param listener 监听
	 * @param methodName SEL
	 * @param viewID tag
	 * @param bgName 背景图
	 * @param bgNamet 点击的背景图
	 * @param pngName 图片
	 * @param pngNamet 点击图片
	 * @param layoutParams 参数
	 * @param chunkRect 切图的rect
	 * @param paddingRect 内边
	 */
	public static UIButton addButtonViewTo(ViewGroup parent,OnClickListener listener,String methodName,int viewID,String bgName ,String bgNamet,String pngName,String pngNamet,ViewGroup.LayoutParams layoutParams,Rect chunkRect,Rect paddingRect)
	{
		// A missing parent returns null before anything is built.
		if(parent==null) return null;
		UIButton buttonView=new UIButton();
		// Chunk and padding rects are stored on the button before setBackgroundImage and setImage
		// are called, so they are in place when those setters run.
		buttonView.chunkRect=chunkRect;
		buttonView.paddingRect=paddingRect;
		
		buttonView.setScaleType(ScaleType.FIT_XY);
		buttonView.setBackgroundImage(bgName, bgNamet);
		buttonView.setImage(pngName, pngNamet);
		
		
		buttonView.setOnClickListener(listener, methodName);
		
		buttonView.setId(viewID);
		parent.addView(buttonView,layoutParams);
		return buttonView;
	}
	
	/**
	 * 添加UIButton（背景图）
	 * @param parent 父类
	 * @param listener 监听
	 * @param methodName SEL
	 * @param viewID tag
	 * @param bgImg 背景
	 * @param bgImgt 点击背景
	 * @param layoutParams 参数
	 */
	public static UIButton addButtonViewTo(ViewGroup parent,OnClickListener listener,String methodName,int viewID,Drawable bgImg ,Drawable bgImgt,ViewGroup.LayoutParams layoutParams)
	{
		// Drawable form: the background pair is passed as ready drawables, no foreground image is
		// set, and both rects are cleared.
		if(parent==null) return null;
		UIButton buttonView=new UIButton();
		buttonView.chunkRect=null;
		buttonView.paddingRect=null;
		
		buttonView.setScaleType(ScaleType.FIT_XY);
		buttonView.setBackgroundImage(bgImg, bgImgt);
		buttonView.setOnClickListener(listener, methodName);
		buttonView.setId(viewID);
		parent.addView(buttonView,layoutParams);
		return buttonView;
	}
	
	
	/**
	 * removeAllViews empties the parent on the first pass, so the loop body runs at most once and
	 * an empty parent is left as is.
	 */
	public static void removeSubView(ViewGroup parentview){
		for (int i = 0; i < parentview.getChildCount(); i++) {
			parentview.removeAllViews();
		}
	}
	
	/**
	 * INVISIBLE hides each direct child but keeps its layout space, unlike GONE; the count is read
	 * once before the loop and grandchildren are not visited.
	 */
	public static void hideAllSubView(ViewGroup parentview){
		for (int i = 0,count = parentview.getChildCount(); i < count; i++) {
			parentview.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	
	public static TextView addImageLabelTo(ViewGroup parent,CharSequence text,int size,int textColor,String backName, ViewGroup.LayoutParams params){
		// Centred text by default.
		return addImageLabelTo(parent, text, size, textColor, backName, Gravity.CENTER, params);
	}
	

	public static TextView addImageLabelTo(ViewGroup parent,CharSequence text,int size,int textColor,String backName,int textGravity, ViewGroup.LayoutParams params){
		// Game font.
		return addImageLabelTo(parent, text, size, textColor, backName,textGravity, GameConstant.GAME_FONT, params);
	}
	
	public static TextView addImageLabelTo(ViewGroup parent,CharSequence text,int size,int textColor,String backName,int textGravity,Typeface typeface, ViewGroup.LayoutParams params){
		// No chunk rect.
		return addImageLabelTo(parent, text, size, textColor, backName, null,textGravity, typeface,params);
	}

	public static TextView addImageLabelTo(ViewGroup parent,CharSequence text,int size,int textColor,String backName ,Rect chuckRect ,int textGravity, ViewGroup.LayoutParams params){
		return addImageLabelTo(parent, text, size, textColor, backName, chuckRect, textGravity, GameConstant.GAME_FONT, params);
	}
	
	public static TextView addImageLabelTo(ViewGroup parent,CharSequence text,int size,int textColor,String backName ,Rect chuckRect ,int textGravity,Typeface typeface, ViewGroup.LayoutParams params){
		// Loads the background by name with the optional chunk rect, then forwards to the drawable
		// form.
		Drawable back=DeviceInfo.getScaleImage(backName,chuckRect);
		return addImageLabelTo(parent, text, size, textColor,back,textGravity,typeface, params);
	}
	
	public static TextView addImageLabelTo(ViewGroup parent,CharSequence text,int size,int textColor,Drawable back,ViewGroup.LayoutParams params){
		return addImageLabelTo(parent, text, size, textColor, back,Gravity.CENTER, params);
	}
	
	public static TextView addImageLabelTo(ViewGroup parent, CharSequence text, int size, int textColor, Drawable back, int textGravity, ViewGroup.LayoutParams params){
		return addImageLabelTo(parent, text, size, textColor, back, textGravity, GameConstant.GAME_FONT, params);
	}
	
	/**
	 * Final label builder: a TextView whose background is the given drawable, with the gravity
	 * placing the text inside it. A null parent returns null.
	 */
	public static TextView addImageLabelTo(ViewGroup parent, CharSequence text, int size, int textColor, Drawable back, int textGravity,Typeface typeface, ViewGroup.LayoutParams params){
		if(parent==null) return null;
		TextView title=new TextView(MainController.mainContext);
		title.setTypeface(typeface);
		title.setText(text);
		title.setTextSize(size);
		title.setTextColor(textColor);
		title.setGravity(textGravity);
		title.setBackgroundDrawable(back); 
		parent.addView(title, params);
		return title;
	}
	
	public static TextView addImageLabelTo(ViewGroup parent, CharSequence text, int size, int textColor, int shadowColor,String bgImage, RelativeLayout.LayoutParams params){
		// Uses DeviceInfo.DEFAULT_HOR_CHUCK_RECT as the chunk.
		return addImageLabelTo(parent, text, size, textColor, shadowColor,bgImage,DeviceInfo.DEFAULT_HOR_CHUCK_RECT, params);
	}
	
	/**
	 * Always centred, game font, with the default shadow in the given colour; the background is
	 * loaded by name with the chunk rect.
	 */
	public static TextView addImageLabelTo(ViewGroup parent, CharSequence text, int size, int textColor, int shadowColor,String bgImage,Rect chuckRect, RelativeLayout.LayoutParams params){
		if(parent==null) return null;
		TextView title=new TextView(MainController.mainContext);
		title.setTypeface(GameConstant.GAME_FONT);
		title.setText(text);
		title.setTextSize(size);
		title.setTextColor(textColor);

		setDefaultShadow(title, shadowColor);
		
		title.setGravity(Gravity.CENTER);
		title.setBackgroundDrawable(DeviceInfo.getScaleImage(bgImage, chuckRect)); 
		parent.addView(title, params);
		return title;
	}
	
	public static TextView addImageLabelTo(ViewGroup parent, CharSequence text, int size, int textColor, int shadowColor, RelativeLayout.LayoutParams params){
		// Default background image bar-menu-title.png.
		return addImageLabelTo(parent, text, size, textColor, shadowColor, "bar-menu-title.png",params);
	}
	
	public static TextView addBorderTextViewTo(ViewGroup parent, int size,CharSequence text, RelativeLayout.LayoutParams params){
		// White text (0xFFFFFFFF).
		return addBorderTextViewTo(parent, 0xFFFFFFFF, size, text, params);
	}
	
	public static TextView addBorderTextViewTo(ViewGroup parent, int textColor, int size,CharSequence text, RelativeLayout.LayoutParams params){
		// Black border (0xFF000000).
		return addBorderTextViewTo(parent, textColor, 0xFF000000, size, text, params);
	}
	
	public static TextView addBorderTextViewTo(ViewGroup parent,int color, int borderColor,int size,CharSequence text, RelativeLayout.LayoutParams params){
		// The constructor takes border width 2, then border colour, then text colour; no parent
		// check.
		BorderTextView title=new BorderTextView(MainController.mainContext, 2, borderColor, color);
		title.setTypeface(GameConstant.GAME_FONT);
		title.setText(text);
		title.setTextSize(size);
		title.setGravity(Gravity.CENTER);
		parent.addView(title, params);
		return title;
	}
	/**
	 * Same steps as addBorderTextViewTo, but declared to return BorderTextView so callers need no
	 * cast.
	 */
	public static BorderTextView addBorderTextViewToB(ViewGroup parent,int color, int borderColor,int size,CharSequence text, RelativeLayout.LayoutParams params){
		BorderTextView title=new BorderTextView(MainController.mainContext, 2, borderColor, color);
		title.setTypeface(GameConstant.GAME_FONT);
		title.setText(text);
		title.setTextSize(size);
		title.setGravity(Gravity.CENTER);
		parent.addView(title, params);
		return title;
    }

	
	public static TextView addShadowTextViewTo(ViewGroup parent,int color, int shadowColor,int size,CharSequence text, RelativeLayout.LayoutParams params)
	{
		return addShadowTextViewTo(parent, color, shadowColor, size, text, GameConstant.GAME_FONT, params);
	}
	
	/**
	 * Shadow comes from setDefaultShadow with the given colour.
	 */
	public static TextView addShadowTextViewTo(ViewGroup parent,int color, int shadowColor,int size,CharSequence text,Typeface tf, RelativeLayout.LayoutParams params){
		TextView title=new TextView(MainController.mainContext);
		title.setTypeface(tf);
		title.setText(text);
		title.setTextSize(size);
		title.setTextColor(color);
		
		setDefaultShadow(title, shadowColor);
		
		parent.addView(title, params);
		return title;
	}
	
	public static void setDefaultShadow(TextView tv){
		setDefaultShadow(tv, Color.BLACK);
	}
	
	/**
	 * Radius 1 and the same Scale2x(0.8f) offset on both axes, so the offset follows UI scaling. A
	 * null view is ignored.
	 */
	public static void setDefaultShadow(TextView tv,int shadowColor){
		if(tv!=null){
			float shadowScale = UIMainView.Scale2x(0.8f);
			tv.setShadowLayer(1, shadowScale, shadowScale, shadowColor);
		}
	}
	
	
	public static void setDefaultShadow(Paint paint){
		setDefaultShadow(paint, Color.BLACK);
	}
	
	/**
	 * Same shadow applied to a Paint for Canvas drawing; it stays on the paint until cleared.
	 */
	public static void setDefaultShadow(Paint paint,int shadowColor){
		if(paint!=null){
			float shadowScale = UIMainView.Scale2x(0.8f);
			paint.setShadowLayer(1, shadowScale, shadowScale, shadowColor);
		}
	}
	
	/**
	 * Builds three names from the base, so "bar" gives bar-a.png, bar-b.png and bar-c.png in that
	 * order, and wraps the bitmap DeviceInfo.makeJPG makes from them.
	 */
	public static Drawable getBarImage(int width,String resName){
		String resA = String.format("%s-a.png", resName);
		String resB = String.format("%s-b.png", resName);
		String resC = String.format("%s-c.png", resName);
		String[] resNames = new String[]{resA,resB,resC};
		Bitmap src = DeviceInfo.makeJPG(resNames);
		return new BitmapDrawable(src);
	}
	
	/**
	 * Countries 1 and 2 get colours built from float channel values by DataConvertUtil.getColor;
	 * any other value, including 0, keeps opaque white 0xffffffff.
	 */
	public static int getCountryColor(int country){
		int color = 0xffffffff;
		switch (country) {
		case 1:
			color = DataConvertUtil.getColor(0.5372549f, 0.6745098f, 0.21960784f, 1.0f);
			break;
		case 2:
			color = DataConvertUtil.getColor(0.4f, 0.65882355f, 0.92156863f, 1.0f);
			break;
		}
		return color;	
	}
	
	/**
	 * Maps 0, 1 and 2 to flag images; any other value returns null, so callers must handle a
	 * missing background.
	 */
	public static Drawable getCountryBackground(int country){
		Drawable navBackgd = null;
		switch (country) {
		case 0: 
			navBackgd=DeviceInfo.getScaleImage("icon-flagwei.png");
			break;
		case 1:
			navBackgd=DeviceInfo.getScaleImage("icon-flagsu.png");
			break;
		case 2:
			navBackgd=DeviceInfo.getScaleImage("icon-flagwu.png");
			break;
		}
		return navBackgd;
	}
	
	/**
	 * Formats the id zero-padded to at least three digits: 7 gives avatar-007.png and 1234 gives
	 * avatar-1234.png. Locale.ROOT keeps ASCII digits on any device locale. If that image does not
	 * load, avatar-001.png is used instead, without the 10-pixel chunk rect.
	 */
	public static Drawable getHeadIcon(int id){
		String path = String.format(Locale.ROOT, "avatar-%03d.png",id);
		Drawable image = DeviceInfo.getScaleImage(path,new Rect(10,10,10,10));
		if(image==null){
			image = DeviceInfo.getScaleImage("avatar-001.png");
		}
		return image;
	}
	
	public static TextView addLevelLabel(ViewGroup parent,RelativeLayout.LayoutParams rect)
	{
		return addLevelLabel(parent, rect, 10, false);
	}
	
	/**
	 * Red base for enemies, blue otherwise; the short overload uses size 10 and blue.
	 */
	public static TextView addLevelLabel(ViewGroup parent,RelativeLayout.LayoutParams rect,int font,boolean isEnemy){
		return addLevelLabel(parent, rect, font, isEnemy?"icon-level-base-red.png":"icon-level-base-blue.png");
	}
	
	/**
	 * Text starts empty; the label has white text with a black border of width 2, the default
	 * typeface, cleared padding and a single line, on a background loaded by name.
	 */
	public static TextView addLevelLabel(ViewGroup parent,RelativeLayout.LayoutParams rect,int font,String name){
		BorderTextView lablel = new BorderTextView(MainController.mainContext,2,0xff000000,0xffffffff);
		lablel.setTypeface(Typeface.DEFAULT);
		lablel.setText("");
		lablel.setTextSize(font);
		lablel.setGravity(Gravity.CENTER);
		lablel.setBackgroundDrawable(DeviceInfo.getScaleImage(name));
		lablel.clearPadding();
		lablel.setSingleLine();
		parent.addView(lablel, rect);
		return lablel;
	}
	
	/**
	 * On click, UIMainView.invokeMethod receives the listener object, the method name and the
	 * clicked view.
	 */
	public static void addViewClickListener(ViewGroup view,final Object listener,final String method){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIMainView.invokeMethod(listener, method,v );
			}
		});
	}
	
	/**
	 * Draws with no border and no shadow.
	 */
	public static void drawCenterText(Canvas canvas,String text,int x,int y,int width,int height,int color,Paint paint){
		drawCenterText(canvas, text, x, y, width, height, color,0,paint);
	} 
	private static void drawCenterText(Canvas canvas,String text,int x,int y,int width,int height,int color,int borderWidth,Paint paint){
		drawCenterText(canvas, text, x, y, width, height, color, borderWidth, paint, false, 0);
	}
	/**
	 * cx is the box's horizontal midpoint, passed as drawText's x. cy is the baseline that centres
	 * the ascent-to-descent span vertically; ascent is negative, so y=0, height=40, ascent -12 and
	 * descent 3 give (40-3+12)/2 = 24 after the int cast and integer division. Null or empty text
	 * draws nothing.
	 */
	public static void drawCenterText(Canvas canvas,String text,int x,int y,int width,int height,int color,int borderWidth,Paint paint,boolean hasShadow,int shadowColor){
		if(text==null||text.length()==0) return;
		int cx = x+(width>>1);
		int cy  = y+(int)(height-paint.descent()-paint.ascent())/2;
		// With a border, a black stroke pass is drawn first so the filled text lands on top of it.
		if(borderWidth>0){
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(0xff000000);
			canvas.drawText(text, cx, cy, paint);
		}
		// The caller's Paint is changed: it is left in FILL style with the given colour, and any
		// stroke width set above stays.
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		if(hasShadow){
			paint.setShadowLayer(UIMainView.Scale2x(1.0f), UIMainView.Scale2x(1.0f), UIMainView.Scale2x(1.0f), shadowColor);
		}
		canvas.drawText(text, cx, cy, paint);
		// A shadow added for this call is cleared afterwards; clearShadowLayer also removes any
		// shadow the paint had before.
		if(hasShadow){
			paint.clearShadowLayer();
		}
	}
	
	public static UIButton addChanceButton(ViewGroup parent,String tipString,int tipColor, OnClickListener listener,String sel,RelativeLayout.LayoutParams params) {
		UIButton button = null;
		if(parent!=null){
			// The button gets the fixed id 0xACBD so the tip label's rules can refer to it; the
			// label must therefore share this RelativeLayout parent, and a second such button in
			// the same parent would carry the same id.
			button = ViewHelper.addButtonViewTo(parent, listener, sel, 0xACBD, "btn-round-chance.png",null, params);
			if(tipString!=null&&tipString.length()>0){
				// The tip sits right of the button, bottom-aligned with it and lifted by a
				// Scale2x(8) bottom margin; it is added only for non-empty text.
				RelativeLayout.LayoutParams tipLabelParams = ViewHelper.getParams2(-2, -2, 0, 0, 0,(UIMainView.Scale2x(8)),
						RelativeLayout.RIGHT_OF,0xACBD,
						RelativeLayout.ALIGN_BOTTOM,0xACBD);
						
				// Size 12 in the platform default typeface.
				ViewHelper.addTextViewTo(parent, tipColor, 12, tipString, Typeface.DEFAULT, tipLabelParams);
			}
		}
		return button;
	}
	
	
	
	/**
	 * Only shrinks: an axis is scaled only when a positive target is smaller than the raw size.
	 * Example: raw 200x100 with target 100x80 gives 0.5 and 0.8, and the bitmap overload then uses
	 * the smaller, 0.5, for both. The bitmap from DeviceInfo.getOriginBitmap must be non-null
	 * here.
	 */
	public static Drawable getScaleDrawable(String resName,int width,int height,Rect chunk,Rect padding){
		
		Bitmap obitmap = DeviceInfo.getOriginBitmap(resName);
		int rawW = obitmap.getWidth();
		int rawH = obitmap.getHeight();
		float scaleX = 1,scaleY = 1;
		if(width>0&&rawW>width&&rawW!=0){
			scaleX=( (float)width)/rawW;
		}
		if(height>0&&rawH>height&&rawH!=0){
			scaleY=((float) height)/rawH;
		}
		return getScaleDrawable(obitmap, scaleX, scaleY, chunk,padding);
	}
	
	/**
	 * Loads through DeviceInfo.getScaleImage with no chunk or padding, expects a BitmapDrawable
	 * back, and returns null when nothing loads.
	 */
	public static Drawable getScaleDrawable(String resName,float scaleX,float scaleY,Rect chunk,Rect padding){
		BitmapDrawable origin = (BitmapDrawable)DeviceInfo.getScaleImage(resName, null,null);
		if(origin==null) return null;
		Bitmap obitmap = origin.getBitmap();
		return getScaleDrawable(obitmap, scaleX, scaleY, chunk,padding);
	}
	
	/**
	 * Scaling is uniform: the smaller magnitude of the two factors is used on both axes, each
	 * keeping its own sign. Example: 0.5 and -0.8 become 0.5 and -0.5, a half-size image mirrored
	 * vertically. A null bitmap returns null.
	 */
	public static Drawable getScaleDrawable(Bitmap obitmap,float scaleX,float scaleY,Rect chunk,Rect padding){
		if(obitmap==null) return null;
		float absX = Math.abs(scaleX);
		float absY = Math.abs(scaleY);
		float scale_ = (absX>absY?absY:absX);
		scaleX = (scaleX<0?scale_*-1:scale_);
		scaleY = (scaleY<0?scale_*-1:scale_);
		// An unscaled bitmap skips the resize and keeps the given chunk and padding as they are.
		if(scaleX!=1|| scaleY!=1){
			Matrix matrix = new Matrix();
			matrix.postScale(scaleX, scaleY);
			obitmap = Bitmap.createBitmap(obitmap, 0, 0, obitmap.getWidth(), obitmap.getHeight(), matrix, true);
			// After a resize, a null or default chunk is replaced by one at the image centre: a
			// 101x60 result gives left 50, right 50, top 30 and bottom 29.
			if(chunk==null||DeviceInfo.DEFAULT_CHUCK_RECT.equals(chunk)){
				int bw = obitmap.getWidth();
				int bh = obitmap.getHeight();
				chunk = new Rect();
				chunk.left = bw/2;
				chunk.right = bw-chunk.left-1;
				chunk.top = bh/2;
				chunk.bottom = bh-chunk.top-1;
			}
			// The caller's padding Rect is scaled in place, so reusing one Rect across calls
			// scales it again each time; each int field is truncated after multiplying, so 15 *
			// 0.5 becomes 7.
			if(padding!=null){
				padding.left*=scaleX;
				padding.right*=scaleX;
				padding.top*=scaleY;
				padding.bottom*=scaleY;
			}
		}
		// A nine-patch is built when a chunk is present and differs from
		// DeviceInfo.DEFAULT_NO_NINE_RECT, otherwise a plain BitmapDrawable; so an unscaled call
		// with a null chunk stays plain, while a scaled call with a null chunk becomes a
		// centre-stretched nine-patch.
		return chunk!=null&&!chunk.equals(DeviceInfo.DEFAULT_NO_NINE_RECT)?NinePatchTool.getNinePatchDrawable(obitmap, chunk,padding):new BitmapDrawable(obitmap);
	}
	
	public static ShiningButton addShiningButton(ViewGroup parent
				,CharSequence text 
				,OnClickListener listener
				,String sel
				,RelativeLayout.LayoutParams params ){
		// Registers the listener with the selector name; a missing parent returns null.
		if(parent==null) return null;
		ShiningButton btn=new ShiningButton();
		btn.setText(text);
		btn.setOnClickListener(listener, sel);
		parent.addView(btn, params);
		return btn;
	}
	
	public static PurpleLightbutton addPurpleLightbutton(ViewGroup parent
			,CharSequence text 
			,OnClickListener listener
			,String sel
			,RelativeLayout.LayoutParams params ){
		// Same steps as addShiningButton, for the PurpleLightbutton widget.
		if(parent==null) return null;
		PurpleLightbutton btn=new PurpleLightbutton();
		btn.setText(text);
		btn.setOnClickListener(listener, sel);
		parent.addView(btn, params);
		return btn;
    }
	
	
	public static void setLabelColor(TextView label,int val)
	{
		// Colours a number by sign: zero black, positive Common.COLOR_ADD, negative
		// Common.COLOR_SUB; a null label is ignored.
		if(label != null){
			if(val == 0)
			{
				label.setTextColor(0xff000000);
			}
			else if(val>0)
			{
				label.setTextColor(Common.COLOR_ADD);
			}
			else
			{
				label.setTextColor(Common.COLOR_SUB);
			}
		}
	}
	
	/**
	 * 扩大UIButton的点击区域
	 * @param button
	 * @param value
	 */
	public static void expandButtonTouchArea(UIButton button,int value){
		// Grows the button's hit rect, in parent coordinates, by value on each side: (10,10,50,50)
		// with value 5 becomes (5,5,55,55). A parent holds one TouchDelegate, so if it already has
		// one nothing changes and only the first button expanded per parent gets the larger area.
		// The button must be attached to a ViewGroup and laid out first, since getHitRect reads
		// its current bounds.
		if(button!=null){
			ViewGroup parent = (ViewGroup) button.getParent();
			if(parent.getTouchDelegate()==null){
				Rect r = new Rect();
				button.getHitRect(r);
				r.inset(-value, -value);
				parent.setTouchDelegate(new TouchDelegate(r,button));
			}
		}
	}
	
	
	
	public static void linkTouchBetween(final View from,final View to){
		if(from!=null&&to!=null){
			// Waits for the first pre-draw, when layout is done and the hit rect holds real
			// bounds, then removes itself so the work runs once.
			from.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					from.getViewTreeObserver().removeOnPreDrawListener(this);
					// An existing delegate on from is kept; a new TouchDelegate sends touches
					// within from's hit rect to the other view.
					if(from.getTouchDelegate()==null){
						Rect r = new Rect();
						from.getHitRect(r);
						from.setTouchDelegate(new TouchDelegate(r,to));
					}
					// Returning false cancels this one drawing pass; later frames draw normally.
					return false;
				}
			});
		}
	}
	
	/**
	 * Chooses how to read a view's click listener by API level. The ICE_CREAM_SANDWICH constant is
	 * read reflectively, and 14 stays as the threshold if that read fails; at or above it the
	 * private-field path is used, below it the method path.
	 */
	public static OnClickListener getOnClickListener(View view){
		int apiLevel = 14;
		try {
			Field itccSand = Build.VERSION_CODES.class.getDeclaredField("ICE_CREAM_SANDWICH");
			apiLevel = itccSand.getInt(Build.VERSION_CODES.class);
		} catch (NoSuchFieldException e) {
		}catch (IllegalAccessException e) {
		}
		return Build.VERSION.SDK_INT>=apiLevel?getOnClickListenerV14(view):getOnClickListenerV(view);
	}
	
	/**
	 * Calls a public no-argument getOnClickListener on the view's runtime class by reflection; a
	 * missing method or failed call leaves the result null.
	 */
	private static OnClickListener getOnClickListenerV(View view){
		OnClickListener retrievedListener = null;
		try {
			Method method = view.getClass().getMethod("getOnClickListener");
			retrievedListener = (OnClickListener) method.invoke(view);
		}  catch (IllegalAccessException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		}
		return retrievedListener;
	}
	
	/**
	 * Reads View's private mListenerInfo, then mOnClickListener from the nested View$ListenerInfo
	 * class. Null comes back when the view has no listener info yet or when a field or class
	 * cannot be found.
	 */
	private static OnClickListener getOnClickListenerV14(View view){
		OnClickListener retrievedListener = null;
		String viewStr = "android.view.View";
		String lInfoStr = "android.view.View$ListenerInfo";
		try {
			Field listenerField = Class.forName(viewStr).getDeclaredField("mListenerInfo");
			Object listenerInfo = null;
			if(listenerField!=null){
				listenerField.setAccessible(true);
				listenerInfo = listenerField.get(view);
			}
			Field clickListenerField = Class.forName(lInfoStr).getDeclaredField("mOnClickListener");
			if(clickListenerField!=null && listenerInfo!=null){
				retrievedListener = (OnClickListener) clickListenerField.get(listenerInfo);
			}
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		} catch (ClassNotFoundException e) {
		}
		return retrievedListener;
	}
	
	/**
	 * Measures with UNSPECIFIED on both axes so the view takes its natural size, lays it out at
	 * the origin with that size, then builds and returns its drawing cache. The bitmap belongs to
	 * the view's cache and stays valid only while that cache is kept, and this call overwrites the
	 * view's current layout bounds.
	 */
	public static Bitmap convertViewToBitmap(View view){
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) );
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	
}
