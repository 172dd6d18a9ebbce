/*
 * Holds the text, font and colours of a bordered text label. Under OPENGL10 rendering it also
 * pre-renders them into a texture at construction, and clean releases that texture.
 */
package com.ixtalin.engine.render;

import android.graphics.Typeface;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.openGL.Texture2D;

public class BorderTextImage {
	public String mText;
	public Typeface mFontname;
	public float mFontSize;
	public int mBorderColor;
	public int mTextColor;
	public int mBorderWidth;
	
	Texture2D mTexture;
	RenderMode mMode;
	
	public BorderTextImage(String text, Typeface fontName, float fontSize,
			int borderColor, int textColor, int borderWidth) {
		// Takes its render mode from the main renderer, so that renderer must exist before this
		// constructor runs.
		this(text, fontName, fontSize, borderColor, textColor, borderWidth, MainController.mainRenderer.getRenderMode());
	}
	public BorderTextImage(String text, Typeface fontName, float fontSize,
			int borderColor, int textColor, int borderWidth, RenderMode mode) {
		mTexture = null;
		mMode = mode;
		mText = text;
		mFontname = fontName;
		mFontSize = fontSize;
		mBorderColor = borderColor;
		mTextColor = textColor;
		mBorderWidth  = borderWidth;
		
		// Other modes leave mTexture null and rely on the renderer drawing the stored fields at
		// draw time, as the canvas renderer does.
		if (mMode == RenderMode.OPENGL10) {
			mTexture = Texture2D.initWithBorderText(mText, mBorderColor, mTextColor, mBorderWidth, mFontSize, mFontname);
		}
	}

  
	public void clean() {
		if (mTexture != null) {
			mTexture.clean();
		}
	}
	
	public static BorderTextImage initWithText(String text, Typeface fontName, float fontSize,
			int borderColor, int textColor, int borderWidth) {
		BorderTextImage image = null;
		if (text == null) {
			return image;
		}
		image = new BorderTextImage(text,fontName, fontSize, borderColor, textColor, borderWidth);
		return image;
	}
}
