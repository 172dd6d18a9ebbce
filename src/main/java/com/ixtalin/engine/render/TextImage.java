/*
 * Holds a text string with its typeface, size, color and render mode, and in OpenGL mode builds a
 * texture from the text when constructed; clean releases that texture.
 */
package com.ixtalin.engine.render;

import android.graphics.Typeface;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.openGL.Texture2D;

public class TextImage {
	public String mText;
	public Typeface mFontname;
	public float mFontSize;
	public int mColor;
	public RenderMode mMode;

	public static TextImage initWithText(String text, Typeface fontname, float fontSize, int color) {
		TextImage textImg = null;
		// Null text yields null instead of an object.
		if (text == null) {
			return textImg;
		}
		textImg = new TextImage(text, fontname, fontSize, color);
		return textImg;
	}

	public TextImage(String text, Typeface fontname, float fontSize, int color, RenderMode mode) {
		mMode = mode;
		mText  = text;
		mFontname = fontname;
		mFontSize = fontSize;
		mColor = color;
		if (mode == RenderMode.OPENGL10) {
			mTexture2D = Texture2D.initWithText(text, fontname, fontSize);
		}
	}

	public TextImage(String text, Typeface fontname, float fontSize, int color) {
		// Takes the mode from the main renderer, which must exist before this constructor runs.
		this(text, fontname, fontSize, color, MainController.mainRenderer.getRenderMode());
	}


	public void clean() {
		if (mTexture2D != null) {
			mTexture2D.clean();
		}
	}

	/**
	 * Stays null in Canvas mode, which is why clean checks it.
	 */
	Texture2D mTexture2D;
}
