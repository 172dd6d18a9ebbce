/*
 * Defines the drawing interface that the Canvas and OpenGL ES 1.0 renderers implement, plus
 * convenience methods built on its abstract primitives. Most renderImage overloads fill in
 * defaults and forward to the seventeen-argument abstract renderImage, so that method is where a
 * backend does the real drawing. The current color is kept split into four cached components,
 * which setColor, setAlpha and getColor share, and setColor passes each change on to the backend
 * through setColorLogic. renderBar is composed entirely of fillRect calls.
 */
package com.ixtalin.engine.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 *
 * 渲染接口
 */
public abstract class Renderer {

    /**
     * Codes for the transform argument of renderTransformImage; the values do not follow rotation
     * order, so compare against these constants rather than doing arithmetic on them.
     */
    public static final int TRANS_NONE = 0;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_MIRROR_ROT90 = 7;

    /**
     * Never assigned in this class; isCanvasMode, isGLMode and getRenderMode read it, so until a
     * subclass sets it both mode checks return false.
     */
    protected RenderMode mode;

    public boolean isCanvasMode() {
        return mode == RenderMode.CANVAS;
    }

    public boolean isGLMode() {
        return mode == RenderMode.OPENGL10;
    }

    public RenderMode getRenderMode() {
        return mode;
    }

    /**
     * 设置透明度
     *
     * @param alpha
     */
    public final void setAlpha(float alpha) {
        // Expects alpha in 0..1 and truncates, so 0.5 becomes 127; the cached red, green and blue
        // are kept and only the alpha byte changes.
        int newAlpha = (int) (alpha * 255);
        int newColor = Color.argb(newAlpha, mRed, mGreen, mBlue);
        setColor(newColor);
    }

    /**
     * The packed color is split into the cached components before the backend hook runs, so
     * getColor and a later setAlpha see the new values.
     */
    public void setColor(int color) {
        mAlpha = Color.alpha(color);
        mRed = Color.red(color);
        mGreen = Color.green(color);
        mBlue = Color.blue(color);
        setColorLogic(color);
    }

    /**
     * Backend hook called from setColor after the cached components are updated.
     */
    protected abstract void setColorLogic(int color);

    public abstract void fillRect(float x, float y, float width, float height, int color);

    public abstract void renderRect(float x, float y, float width, float height, int color);

    public abstract void renderPoint(float x, float y, int color, int size);

    public abstract void clearColor(float a, float r, float g, float b);

    public abstract void clearColor(int color);

    /**
     * Rebuilt from the cached components, so it returns the value from the last setColor or
     * setAlpha, or opaque white before either runs.
     */
    public int getColor() {
        return Color.argb(mAlpha, mRed, mGreen, mBlue);
    }

    public void renderImage(Image image, FloatBuffer vertexBuffer, FloatBuffer texureBuff, int cons, boolean isBatch, int blendSrc, int blendDst) {
        // Forwards with mode 4 as the default.
        renderImage(image, vertexBuffer, texureBuff, cons, isBatch, blendSrc, blendDst, 4);
    }

    public abstract void renderImage(Image image, FloatBuffer vertexBuffer, FloatBuffer texureBuff, int cons, boolean isBatch, int blendSrc, int blendDst, int mode);

    public abstract void renderTexture(Texture2D texture, FloatBuffer vertexBuffer, FloatBuffer texureBuff, int cons, boolean isBatch, int blendSrc, int blendDst, int mode);

    /**
     * Core drawing call: sx, sy, srcW, srcH pick the source region, oX, oY the origin within it,
     * and -1 blend values are passed through by every overload that takes no blend arguments.
     */
    public abstract void renderImage(Image image, float x, float y,
                                     float rotate, float scaleW, float scaleH,
                                     float sx, float sy, float srcW, float srcH,
                                     boolean posFlag, boolean clipFlag,
                                     float oX, float oY,
                                     float alpha, int blendSrc, int blendDst);

    /**
     * Draws the whole image unscaled with its origin at the image center, full opacity and default
     * blending; a null image draws nothing.
     */
    public void renderImage(Image image, float x, float y) {
        if (image != null) {
            renderImage(image, x, y, 0, 1.0f, 1.0f, 0, 0, image.getWidth(), image.getHeight(),
                    false, false, image.getWidth() >> 1, image.getHeight() >> 1, 1.0f, -1, -1);
        }
    }

    public void renderImage(Image image, float x, float y, float sx, float sy, int blendSrc, int blendDst) {
        if (image != null) {
            renderImage(image, x, y, 0, sx, sy, 0, 0, image.getWidth(), image.getHeight(),
                    false, false, image.getWidth() >> 1, image.getHeight() >> 1, 1.0f, blendSrc, blendDst);
        }
    }

    public void renderImage(Image image, float x, float y, float sx, float sy, float alpha) {
        if (image != null) {
            renderImage(image, x, y, 0, sx, sy, 0, 0, image.getWidth(), image.getHeight(),
                    false, false, image.getWidth() >> 1, image.getHeight() >> 1, alpha, -1, -1);
        }
    }

    /**
     * Unlike the overloads above, this one reads image.getWidth() without a null check, so image
     * must be non-null.
     */
    public void renderImage(Image image, float x, float y, float sx, float sy) {
        renderImage(image, x, y, 0, sx, sy, 0, 0, image.getWidth(), image.getHeight(),
                false, false, image.getWidth() >> 1, image.getHeight() >> 1, 1.0f, -1, -1);
    }

    /**
     * draw a image with tl anchor
     *
     * @param image
     * @param x
     * @param y
     */
    public void renderImageTopLeftUI(Image image, float width, float height, float x, float y) {
        renderImageTopLeftUI(image, width, height, x, y, -1, -1);
    }

    /**
     * All four inputs are in design units and are scaled by Screen.scaleX and Screen.scaleY; the
     * image is then stretched to fill the box, e.g. width 100 with scaleX 2 becomes 200 and, for a
     * 50-pixel image, sx is 4.
     */
    public void renderImageTopLeftUI(Image image, float width, float height, float x, float y, int blendSrc, int blendDst) {
        if (image != null) {
            width *= Screen.scaleX;
            height *= Screen.scaleY;
            x *= Screen.scaleX;
            y *= Screen.scaleY;
            float w = image.getWidth();
            float h = image.getHeight();
            float sx = width / w;
            float sy = height / h;
            // Origin 0,0 makes x, y the top left corner instead of the center used by the
            // overloads above.
            renderImage(image, x, y, 0, sx, sy, 0, 0, (int) w, (int) h, false, false, 0, 0, 1.0f, blendSrc, blendDst);
        }
    }

    /**
     * Same as the centered overload but with origin 0,0; there is no null check here.
     */
    public void renderImageTopLeft(Image image, float x, float y) {
        renderImage(image, x, y, 0, 1.0f, 1.0f, 0, 0, image.getWidth(), image.getHeight(),
                false, false, 0, 0, 1.0f, -1, -1);
    }

    public void renderImageTopLeft(Image image, float x, float y, float sx, float sy, float alpha) {
        renderImage(image, x, y, 0, sx, sy, 0, 0, image.getWidth(), image.getHeight(),
                false, false, 0, 0, alpha, -1, -1);
    }

    public abstract void renderImage(Image image, float x, float y,
                                     float scaleW, float scaleH,
                                     boolean posFlag, boolean clipFlag,
                                     float oX, float oY, int color, int blendSrc, int blendDst);


    public void renderTransformImage(Image image, int x, int y, int transform, float alpha) {
        // Uses the whole image as the source region.
        renderTransformImage(image, x, y, transform, 0, 0, image.getWidth(), image.getHeight(), alpha);
    }

    public abstract void save();

    public abstract void restore();

    public abstract void mul(float[] matrix);

    public abstract void renderTransformImage(Image image, float x, float y, int transform, int sx, int sy, int w, int h, float alpha);

    /**
     * 渲染text到画布
     *
     * @param img
     * @param x
     * @param y
     * @param anchor
     */
    public abstract void renderTextImage(TextImage img, float x, float y, Paint.Align anchor);

    /**
     * These three helpers only choose the Paint.Align passed to renderTextImage.
     */
    public void renderTextImageBottomCenter(TextImage img, float x, float y) {
        renderTextImage(img, x, y, Paint.Align.CENTER);
    }

    public void renderTextImageBottomLeft(TextImage img, float x, float y) {
        renderTextImage(img, x, y, Paint.Align.LEFT);
    }

    public void renderTextImageBottomRight(TextImage img, float x, float y) {
        renderTextImage(img, x, y, Paint.Align.RIGHT);
    }

    /**
     * 渲染文本到偏移量边框
     *
     * @param img
     * @param anchor
     */
    public abstract void renderBorderTextImage(BorderTextImage img, float x, float y, float xOffset, float yOffset, Paint.Align anchor);

    public void renderBorderTextImage(BorderTextImage img, float x, float y, Paint.Align anchor) {
        // Defaults both border offsets to 1.
        renderBorderTextImage(img, x, y, 1f, 1f, anchor);
    }

    public void renderBorderTextImageBottomCenter(BorderTextImage img, float x, float y) {
        renderBorderTextImage(img, x, y, Paint.Align.CENTER);
    }

    public void renderBorderTextImageBottomLeft(BorderTextImage img, float x, float y) {
        renderBorderTextImage(img, x, y, Paint.Align.LEFT);
    }

    public void renderBorderTextImageBottomRight(BorderTextImage img, float x, float y) {
        renderBorderTextImage(img, x, y, Paint.Align.RIGHT);
    }

    /**
     * 能量条
     *
     * @param value
     * @param max
     * @param change
     * @param valueColor  值颜色
     * @param emptyColor  空颜色
     * @param changeColor 改变的颜色
     * @param borderColor
     */
    public void renderBar(int value, int max, int change, float x, float y, float w, float h, int border, int valueColor, int emptyColor, int changeColor, int borderColor) {
        // A zero max would make value / max divide by zero, so nothing is drawn.
        if (max == 0) {
            LogUtil.error("renderBar, wrong maxValue 0");
            return;
        }
        // Only values above max are clamped; a negative value is left as it is.
        if (value > max) {
            LogUtil.error("renderBar, wrong value" + value + "/" + max);
            value = max;
        }
        float valueW = 0;

        // The border rectangle is drawn first and is larger by border on each side, so the empty
        // fill drawn over it leaves only a border-wide frame visible.
        fillRect((x - border), (y - border), (w + border * 2), (h + border * 2), borderColor);
        fillRect(x, y, w, h, emptyColor);


        // Float division scales the value to the bar, e.g. value 30, max 100, w 200 gives 60.
        valueW = value * w / max;
        fillRect(x, y, valueW, h, valueColor);

        if (change != 0) {
            // The change segment sits right of the value and is clipped at the bar end: valueW 60
            // with change 80 gives 160, cut to 140.
            float changeW = Math.abs(change) * w / max;
            if ((valueW + changeW) >= w)
                changeW = w - valueW;
            fillRect(x + valueW, y, changeW, h, changeColor);
        }

    }

    public abstract void translate(float tx, float ty);

    /**
     *
     * @param sx float sx f x 轴缩放
     * @param sy float sy f y 轴缩放
     */
    public abstract void scale(float sx, float sy);

    /**
     *
     * @param rotate 旋转角度
     */
    public abstract void rotate(int rotate);

    /**
     *
     * @param zoom 缩放
     */
    public void scale(float zoom) {
        // Uniform scale on both axes.
        scale(zoom, zoom);
    }


    public abstract float getAlpha();

    /**
     * Both start null and nothing in this class assigns them.
     */
    public GL10 mGL = null;
    public Canvas mCanvas = null;

    /**
     * Cached color components start at 255, so the initial color is opaque white.
     */
    int mAlpha = 255;
    int mRed = 255;
    int mGreen = 255;
    int mBlue = 255;
}
