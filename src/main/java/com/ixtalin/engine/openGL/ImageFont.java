/*
 * Renders text through a glyph atlas in the OpenGL 1.0 mode. The constructor reduces the requested
 * characters to a sorted, duplicate-free array. getSize lays each glyph out in rows and derives
 * the normalized texture rectangles, and genTexture paints the glyphs onto a bitmap that becomes
 * the texture. At draw time, indexOf binary-searches each character, setCharUV packs clipped quads
 * into static arrays, and the renderer draws them as one triangle strip. All instances share the
 * static buffers and scratch arrays.
 */
package com.ixtalin.engine.openGL;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.RenderMode;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.ssg.gameData.GameConstant;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ImageFont {
    /**
     * Row-width limit for the atlas layout; once any glyph wraps, the texture width is fixed at
     * this value.
     */
    private static final int MAX_TEX_SIZE = 256;
    private static final int IMAGE_FONT_MARGIN = 2; // 各字符之间的间隔
    private static final int MAX_CHARACTERS_LEN = 256; // 最大单次刷新的字符长度
    /**
     * Capacity is 4 bytes × 2 components × 6 vertices × 256 characters, matching the largest
     * string drawString accepts.
     */
    private static final FloatBuffer gCoords // 纹理坐标
            = ByteBuffer.allocateDirect(4 * 2 * 6 * MAX_CHARACTERS_LEN).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private static final FloatBuffer gVertex // 顶点坐标
            = ByteBuffer.allocateDirect(4 * 2 * 6 * MAX_CHARACTERS_LEN).order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * Scratch copy of the string being measured or drawn; stringWidth and drawString both
     * overwrite it.
     */
    private static final char[] TEMP_CHARS = new char[MAX_CHARACTERS_LEN];
    // 每个字符占 6 个顶点，每个顶点 2 个分量
    private static final float[] vertexValues = new float[2 * 6 * MAX_CHARACTERS_LEN];
    private static final float[] coordValues = new float[2 * 6 * MAX_CHARACTERS_LEN];
    /**
     * Character codes 32 through 125 in ascending order, already in the sorted form that indexOf's
     * binary search needs.
     */
    public static char[] defaultString = null; // 默认字库
    /**
     * Set by getSize as ascent plus descent plus twice mBorderWidth; it is also the height of
     * every glyph cell.
     */
    public float fontHeight;
    /**
     * Blend factors passed unchanged to Renderer.renderTexture on every draw.
     */
    public int blendDst = GL10.GL_ONE_MINUS_SRC_ALPHA, blendSrc = GL10.GL_SRC_ALPHA;
    private Typeface mTypeface;
    public float mFontSize;
    public int mTextColor;
    public int mBorderColor;
    /**
     * Half the stroke passed in, so the paint's stroke width (twice this value) equals the
     * requested stroke.
     */
    public float mBorderWidth;
    /**
     * Kept sorted and duplicate-free, because indexOf depends on that order; the same index
     * selects the entry in rects and coords.
     */
    private char[] chars = null;
    private RectF[] coords = null; // 字符在纹理中的UV区域
    Texture2D mTexture = null;
    private RectF[] rects = null; // 字库中字符所在的矩形区域

    static {
        defaultString = new char[94];
        for (int i = 0; i < 94; i++) {
            defaultString[i] = (char) (i + 32);
        }
    }

    /**
     * The texture, glyph rectangles and fontHeight are only built in OPENGL10 mode; in other modes
     * they are left unset.
     */
    private ImageFont(String str, Typeface tf, float size, int color, float stroke, int strokeColor) {
        mTypeface = tf;
        genUniqueText(str);
        mFontSize = size;
        mTextColor = color;
        mBorderColor = strokeColor;
        mBorderWidth = stroke * 0.5f;
        if (MainController.renderMode == RenderMode.OPENGL10) {
            genTexture();
        }
    }

    /**
     * White text with no border.
     */
    public static ImageFont initWithText(String allChars, int fontType, float fontSize) {
        return initWithText(allChars, fontType, fontSize, 0xffffffff, 0, 0);
    }

    /**
     * Uses Typeface.DEFAULT_BOLD as the face.
     */
    public static ImageFont initWithText(String allChars, float fontSize, int fontColor, int borderWidth, int borderColor) {
        return initWithText(allChars, Typeface.DEFAULT_BOLD, fontSize, fontColor, borderWidth, borderColor);
    }

    /**
     * Delegates with GameConstant.GAME_FONT as the typeface.
     */
    public static ImageFont initWithText(String allChars, int fontType, float fontSize, int fontColor, int borderWidth, int borderColor) {
        return initWithText(allChars, GameConstant.GAME_FONT, fontSize, fontColor, borderWidth, borderColor);
    }

    public static ImageFont initWithText(String allChars, Typeface type, float fontSize, int fontColor, int stroke, int strokeColor) {
        return new ImageFont(allChars, type, fontSize, fontColor, stroke, strokeColor);
    }

    public void drawString(Renderer renderer, String str, float x, float y) {
        drawString(renderer, str, x, y, Align.LEFT, null);
    }

    public void drawString(Renderer renderer, String str, float x, float y, Align align, RectF clip) {
        if (str == null || str.length() == 0) {
            return;
        }
        final int len = str.length();

        if (len > MAX_CHARACTERS_LEN) {
            LogUtil.error("string length is bigger than MAX_CHARACTERS_LEN, length = " + len);
            return;
        }

        // Alignment moves the start x by the measured width: for a 40-pixel string, CENTER starts
        // 20 pixels left of x and RIGHT starts 40 pixels left.
        switch (align) {
            case CENTER:
                float width = stringWidth(str);
                x -= width * 0.5f;
                break;
            case RIGHT:
                width = stringWidth(str);
                x -= width;
                break;

            case LEFT:
            default:
                break;
        }

        // Without a clip, the bounds are infinite, so every glyph passes the overlap test
        // untrimmed.
        float minLeft = -Float.MAX_VALUE;
        float minTop = -Float.MAX_VALUE;
        float maxRight = Float.MAX_VALUE;
        float maxBottom = Float.MAX_VALUE;
        if (clip != null) {
            minLeft = clip.left;
            maxRight = clip.right;
            minTop = clip.top;
            maxBottom = clip.bottom;
        }

        // This copy must come after the stringWidth calls above, because stringWidth refills
        // TEMP_CHARS.
        str.getChars(0, len, TEMP_CHARS, 0);
        int drawTexCount = 0;
        // Glyph cells include the border on both sides; neighbouring cells overlap by mBorderWidth
        // because the advance subtracts it. Example: a measured width of 10 with a border of 1
        // gives a 12-pixel cell and an 11-pixel advance.
        x += mBorderWidth * 0.5f;
        for (int i = 0; i < len; i++) {
            char ch = TEMP_CHARS[i];
            // Characters missing from the atlas are skipped and do not advance x.
            int id = indexOf(ch);
            if (-1 == id) {
                continue;
            }

            float charWidth = rects[id].width();
            float charHeight = rects[id].height();
            float minX = x, maxX = x + charWidth;
            float minY = y, maxY = y + charHeight;
            // The pen advances whether or not the glyph is visible, so clipping never shifts the
            // glyphs after it.
            x += charWidth - mBorderWidth;
            if (!(maxX < minLeft || maxY < minTop || minY > maxBottom || minX > maxRight)) { // 存在重叠
                RectF coord = coords[id];
                float minU = coord.top;
                float maxU = coord.bottom;
                float minV = coord.left;
                float maxV = coord.right;
                if (minY < minTop) {
                    // Trimmed texture coordinates scale with the trimmed pixels. Example: a
                    // 20-pixel-high glyph spanning 0.1 of the texture, clipped by 5 pixels at the
                    // top, moves its top coordinate by 5 × 0.1 / 20 = 0.025.
                    minU += (minTop - minY) * (coord.bottom - coord.top) / charHeight;
                    minY = minTop;
                }
                if (minX < minLeft) {
                    minV += (minLeft - minX) * (coord.right - coord.left) / charWidth;
                    minX = minLeft;
                }
                if (maxY > maxBottom) {
                    maxU -= (maxY - maxBottom) * (coord.bottom - coord.top) / charHeight;
                    maxY = maxBottom;
                }
                if (maxX > maxRight) {
                    maxV -= (maxX - maxRight) * (coord.right - coord.left) / charWidth;
                    maxX = maxRight;
                }
                setCharUV(minX, maxX, minY, maxY, minV, maxV, minU, maxU, drawTexCount++);
            }
        }

        // The buffers are at position 0 here because the previous call rewound them; only the
        // slots for glyphs actually drawn are copied.
        gCoords.put(coordValues, 0, 6 * 2 * drawTexCount);
        gVertex.put(vertexValues, 0, 6 * 2 * drawTexCount);
        gCoords.rewind();
        gVertex.rewind();
        // Each glyph uses 6 strip vertices, but the last glyph's two linking vertices have no
        // successor, hence 6 × count − 2.
        renderer.renderTexture(mTexture, gVertex, gCoords, renderer.getColor(), false, blendSrc, blendDst, 6 * drawTexCount - 2);
    }

    /**
     * Writes glyph i's 6 vertices into slots i × 12 onward. The quad is (minX,maxY), (maxX,maxY),
     * (minX,minY), (maxX,minY), then a repeat of the last corner. Texture pairs are taken
     * horizontally from the left/right values and vertically from the top/bottom values.
     */
    private void setCharUV(float minX, float maxX, float minY, float maxY, float minV, float maxV, float minU, float maxU, int i) {
        int idx = i * 12;
        // 三角形带：左下、右下、左上、右上，重复的顶点用于连接相邻字符
        vertexValues[idx + 4] = minX;
        vertexValues[idx + 5] = minY;
        vertexValues[idx + 2] = maxX;
        vertexValues[idx + 3] = maxY;
        vertexValues[idx + 0] = minX;
        vertexValues[idx + 1] = maxY;
        vertexValues[idx + 6] = maxX;
        vertexValues[idx + 7] = minY;
        // This copy must follow the writes to idx+6 and idx+7; the repeated corner forms the
        // degenerate triangles that join glyphs.
        vertexValues[idx + 8] = vertexValues[idx + 6];
        vertexValues[idx + 9] = vertexValues[idx + 7];
        // Fills the previous glyph's sixth vertex with this glyph's first corner, closing the link
        // between the two quads.
        if (idx > 0) {
            vertexValues[idx - 2] = vertexValues[idx + 0];
            vertexValues[idx - 1] = vertexValues[idx + 1];
        }
        coordValues[idx + 4] = minV;
        coordValues[idx + 5] = minU;
        coordValues[idx + 2] = maxV;
        coordValues[idx + 3] = maxU;
        coordValues[idx + 0] = minV;
        coordValues[idx + 1] = maxU;
        coordValues[idx + 6] = maxV;
        coordValues[idx + 7] = minU;
        coordValues[idx + 8] = coordValues[idx + 6];
        coordValues[idx + 9] = coordValues[idx + 7];
        if (idx > 0) {
            coordValues[idx - 2] = coordValues[idx + 0];
            coordValues[idx - 1] = coordValues[idx + 1];
        }
    }

    private void genTexture() {
        Paint paint = new Paint();
        paint.setTextSize(mFontSize);
        paint.setTypeface(mTypeface);
        // With no typeface, bold is simulated on the default face.
        if (mTypeface == null) {
            paint.setFakeBoldText(true);
        }
        if (mBorderWidth > 0) {
            paint.setStrokeWidth(mBorderWidth * 2f);
            paint.setStrokeCap(Cap.ROUND);
            paint.setStrokeJoin(Join.ROUND);
        }
        paint.setAntiAlias(true);
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        // Centered alignment lets each glyph be drawn at its cell's centerX.
        paint.setTextAlign(Paint.Align.CENTER);

        // Must run before the drawing loop, because it fills rects and coords and sets fontHeight.
        Point size = getSize(paint);

        Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Config.ARGB_8888);
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < rects.length; i++) {
            float cx = rects[i].centerX();
            // ascent() is negative, so this baseline puts the glyph's ascent line mBorderWidth
            // pixels below the cell top.
            float cy = rects[i].top + mBorderWidth - paint.ascent();
            if (mBorderWidth != 0) {
                // The outline is stroked first so that the fill drawn next covers its inner half.
                paint.setStyle(Style.STROKE);
                paint.setColor(mBorderColor);
                canvas.drawText(chars, i, 1, cx, cy, paint);
            }
            paint.setStyle(Style.FILL);
            paint.setColor(mTextColor);
            canvas.drawText(chars, i, 1, cx, cy, paint);
        }
        mTexture = Texture2D.initWithBitmap(bitmap);
    }

    /**
     * Insertion sort with duplicate removal. Each character scans the sorted prefix, stops at the
     * first larger entry and is inserted there unless an equal entry was seen. Example: "cab"
     * becomes [c], then [a,c], then [a,b,c].
     */
    private void genUniqueText(String str) {
        int count = 0;
        if (str != null) {
            char[] src = str.toCharArray();
            char[] dest = new char[src.length];

            for (char s : src) {
                boolean flag = false;
                int j;
                for (j = 0; j < count; j++) {
                    char d = dest[j];
                    if (s == d) {
                        flag = true;
                    }
                    if (s < d) {
                        break;
                    }
                }
                if (!flag) {
                    count++;
                    System.arraycopy(dest, j, dest, j + 1, count - 1 - j);
                    dest[j] = s;
                }
            }

            chars = new char[count];
            System.arraycopy(dest, 0, chars, 0, count);
        } else { // 没有指定字符串时使用默认字库
            // The shared default array is used as-is, not copied.
            count = defaultString.length;
            chars = defaultString;
        }
        rects = new RectF[count];
        coords = new RectF[count];
    }

    private Point getSize(Paint paint) {
        float x = 0, y = 0;
        float widthSum = 0;
        float h = -paint.ascent();
        h += paint.descent();
        // Example: ascent −15, descent 4 and a border of 1 give a fontHeight of 21.
        fontHeight = h + mBorderWidth * 2f;

        float width = 0;
        for (int i = 0; i < chars.length; i++) {
            width = paint.measureText(chars, i, 1) + mBorderWidth * 2f;
            // A glyph that would pass the 256-pixel row width starts a new row. Example: x = 250
            // with a width of 12 gives 262, so the glyph moves to x = 0 one fontHeight lower.
            if (x + width > MAX_TEX_SIZE) {
                y += fontHeight;
                x = 0;
                widthSum = MAX_TEX_SIZE;
            }

            rects[i] = new RectF(x, y, x + width, y + fontHeight);

            x += width + IMAGE_FONT_MARGIN;
        }
        // Without wrapping, the width is taken from the final x plus the last glyph width and
        // rounded through MathUtil.getNextPot.
        if (widthSum != MAX_TEX_SIZE) {
            widthSum = x + width;
            widthSum = MathUtil.getNextPot((int) widthSum);
        }
        // The height covers the last row and is then rounded through MathUtil.getNextPot.
        y += fontHeight;
        y = MathUtil.getNextPot((int) y);
        for (int i = 0; i < chars.length; i++) {
            RectF rect = rects[i];
            // Pixel cells are divided by the texture size to give the 0..1 rectangles used at draw
            // time.
            coords[i] = new RectF(rect.left / widthSum, rect.top / y, rect.right / widthSum,
                    rect.bottom / y);
        }
        return new Point((int) widthSum, (int) y);
    }

    /**
     * Binary search over the sorted chars; returns −1 when the character is absent or the set is
     * empty.
     */
    public final int indexOf(char ch) {
        if (chars == null || chars.length == 0) {
            return -1;
        }
        int low = 0, high = chars.length - 1, middle = (high + low) / 2, search = -1;
        do {
            middle = (high + low) / 2;
            char value = chars[middle];
            if (ch == value) {
                search = middle;
                break;
            } else if (ch > value) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        } while (low <= high);
        return search;
    }

    /**
     * 获得字符串的宽度
     *
     * @param str 字符串
     * @return 返回字符串的宽度
     */
    public float stringWidth(String str) {
        if (str == null) {
            return 0;
        }
        final int len = str.length();
        // Overlong strings are measured only over their first 256 characters.
        if (len > MAX_CHARACTERS_LEN) {
            LogUtil.error("ImageFont.getFontWidth: str.length() > MAX_CHARACTERS_LEN");
            return stringWidth(str.substring(0, MAX_CHARACTERS_LEN));
        }
        float width = 0;
        str.getChars(0, len, TEMP_CHARS, 0);
        for (int i = 0; i < len; i++) {
            char ch = TEMP_CHARS[i];
            int id = indexOf(ch);
            if (-1 != id) {
                // Uses the same advance as drawString (cell width minus the border), so alignment
                // offsets match the drawn positions.
                width += rects[id].width() - mBorderWidth;
            }
        }
        return width;
    }

    public void drawStringCenter(Renderer renderer, String str, float x, float y) {
        if (str == null || str.length() == 0) {
            return;
        }
        // Draws nothing in canvas mode.
        if (renderer.isCanvasMode()) {
            return;
        }
        // 先算出字符串的宽度和高度，然后居中
        float w = stringWidth(str);
        float h = fontHeight;
        w *= 0.5f;
        h *= 0.5f;
        // Centers on both axes, using half the measured width and half of fontHeight.
        drawString(renderer, str, x - w, y - h);
    }
}
