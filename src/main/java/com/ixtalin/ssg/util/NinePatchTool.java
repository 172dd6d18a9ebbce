package com.ixtalin.ssg.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.ixtalin.engine.main.MainController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds a nine-patch from a plain bitmap and a chunk rect. The rect holds the fixed borders
 * (left, top, right, bottom) in pixels of that bitmap; the part between them stretches. A side of
 * -1 puts a one-pixel stretch at the middle, the way ViewHelper.getScaleDrawable places it: a
 * 100x60 bitmap with (-1,-1,-1,-1) stretches column 50 and row 30.
 */
public class NinePatchTool {

	/** Res_png_9patch: a region that is drawn normally. */
	private static final int NO_COLOR = 0x00000001;

	public static Drawable getNinePatchDrawable(Bitmap bmp, Rect chunk, Rect padding) {
		if (bmp == null) {
			return null;
		}
		byte[] chunkData = getChunk(bmp.getWidth(), bmp.getHeight(), chunk);
		Rect pad = padding != null ? padding : new Rect();
		return new NinePatchDrawable(MainController.mainRes, bmp, chunkData, pad, null);
	}

	/**
	 * The serialized chunk: the 32-byte header (offsets left 0, they are filled in when the
	 * platform reads it), one stretch range per axis, and a colour hint per region.
	 */
	private static byte[] getChunk(int width, int height, Rect chunk) {
		int[] xDivs = getDivs(width, chunk == null ? -1 : chunk.left, chunk == null ? -1 : chunk.right);
		int[] yDivs = getDivs(height, chunk == null ? -1 : chunk.top, chunk == null ? -1 : chunk.bottom);
		int numColors = getSegmentCount(xDivs, width) * getSegmentCount(yDivs, height);

		ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + numColors))
				.order(ByteOrder.nativeOrder());
		buffer.put((byte) 1);
		buffer.put((byte) xDivs.length);
		buffer.put((byte) yDivs.length);
		buffer.put((byte) numColors);
		buffer.putInt(0);
		buffer.putInt(0);
		// Padding is handed to NinePatchDrawable directly, so the chunk carries none.
		buffer.putInt(0);
		buffer.putInt(0);
		buffer.putInt(0);
		buffer.putInt(0);
		buffer.putInt(0);
		for (int x : xDivs) {
			buffer.putInt(x);
		}
		for (int y : yDivs) {
			buffer.putInt(y);
		}
		for (int i = 0; i < numColors; i++) {
			buffer.putInt(NO_COLOR);
		}
		return buffer.array();
	}

	/**
	 * Start and end of the stretch range on one axis. The range keeps at least one pixel, so
	 * borders wider than the bitmap are cut back.
	 */
	private static int[] getDivs(int size, int start, int end) {
		if (start < 0) {
			start = size / 2;
		}
		if (end < 0) {
			end = size - start - 1;
		}
		if (start > size - 1) {
			start = Math.max(0, size - 1);
		}
		int stop = size - end;
		if (stop <= start) {
			stop = Math.min(size, start + 1);
		}
		return new int[] { start, stop };
	}

	/**
	 * Number of fixed and stretched segments on one axis, as aapt counts them: a range that starts
	 * at 0 or ends at the edge leaves no fixed segment on that side.
	 */
	private static int getSegmentCount(int[] divs, int size) {
		int count = divs.length + 1;
		if (divs[0] == 0) {
			count--;
		}
		if (divs[divs.length - 1] == size) {
			count--;
		}
		return Math.max(1, count);
	}
}
