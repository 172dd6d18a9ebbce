/*
 * Draws strings from a glyph-sheet image by mapping each character code to a square cell in a grid
 * read row by row. In canvas mode it draws bordered text directly instead.
 */
package com.ixtalin.engine.render;

import android.graphics.Canvas;

import com.ixtalin.engine.util.CanvasUtil;
import com.ixtalin.engine.util.LogUtil;

public class BitmapFont {
	Image mImage;
	int mFontSize;
	int characterPerLine;

	public BitmapFont(String fontImageFile, int fontSize) {
		if (fontImageFile == null) {
			LogUtil.error("Load FontImage failed!, fontImageFile is null");
			return;
		}
		mImage = new Image(fontImageFile);

		if (fontSize <= 0) {
			LogUtil.error("Font Size <= 0");
			return;
		}
		mFontSize = fontSize;
		// Glyphs per row of the sheet; for example, a 256-pixel-wide sheet at size 16 holds 16 per
		// row.
		characterPerLine = mImage.getWidth() / fontSize;
	}

	public void drawString(Renderer renderer, String str, int x, int y, float scale) {
		if (renderer.isCanvasMode()) {
			Canvas canvas = renderer.mCanvas;
			CanvasUtil.drawBorderString(canvas, 0xff000000, 0xffffffff, str, x, y);
			return;
		}

		if (mImage == null || str == null) {
			return;
		}

		int strlen = str.length();
		if (strlen <= 0) {
			return;
		}

		char ch = 0;
		for (int i = 0; i < strlen; ++i) {
			ch = str.charAt(i);

			// glyph cells in the font image are laid out on a font-size pixel grid
			int clipX = (ch % characterPerLine) * mFontSize;
			// At size 16 with 16 glyphs per line, 'A' (65) gives clipX 16 and clipY 64.
			int clipY = (ch / characterPerLine) * mFontSize;
			// The pen moves right by 70 percent of the font size before each glyph. At size 16 the
			// first glyph lands at x + 11, and neighbouring 16-pixel cells overlap by 5 pixels.
			x += (int) (mFontSize * 0.7);
			renderer.renderImage(mImage, x, y, 0, scale, scale,
					clipX, clipY, mFontSize, mFontSize, false, false, 0, 0, 1.0f, 0xffffffff, 0xffffffff);
		}

	}
	
	public static BitmapFont bf = new BitmapFont("bitmapFont.png", 16);
}
