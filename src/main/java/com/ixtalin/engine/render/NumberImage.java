package com.ixtalin.engine.render;

import com.ixtalin.engine.util.LogUtil;

/**
 * Draws digits from a glyph grid image; a character's glyph index is its code minus ASC_NUMBER_0,
 * so '0' is index 0.
 */
public class NumberImage {
    public static final String SYNMBOL = ":";
    public int perWidth;//the width for each number
    public int perHeight;//the height for each number

    Image mImage;//num image
    int row;//num row in image
    int col;//num col in image
    /**
     * Character code of '0'; SYNMBOL ":" maps to index 10, so it draws only when the grid holds
     * more than 10 glyphs.
     */
    public static final int ASC_NUMBER_0 = 48;//num'0'ASCALL

    /**
     * @param numFile  number image file path
     * @param rowCount number row count in image
     * @param colCount number col count in image
     */
    public NumberImage(String numFile, int rowCount, int colCount) {
        // The do/while(false) block lets break skip init; on a null path or bad counts, row, col,
        // perWidth and perHeight stay 0.
        do {
            if (numFile == null) {
                LogUtil.error("Load NumberImage failed!, numFile is null");
                break;
            }
            // The image is loaded before the counts are checked, so mImage can be set while row
            // and col remain 0.
            mImage = Image.initWithPath(numFile);

            if (rowCount <= 0 || colCount <= 0) {
                LogUtil.error("NumberImage number row <=0 || col <=0");
                break;
            }
            init(rowCount, colCount);
        } while (false);
    }

    /**
     * @param resID    resource ID
     * @param rowCount number row count in image
     * @param colCount number col count in image
     */
    public NumberImage(int resID, int rowCount, int colCount) {
        do {
            mImage = Image.initWithResID(resID);

            if (rowCount <= 0 || colCount <= 0) {
                LogUtil.error("NumberImage number rowCount <=0 || colCount <=0");
                break;
            }
            init(rowCount, colCount);
        } while (false);
    }

    /**
     * row splits the image width and col splits the height, with integer division; a 220x30 image
     * with row 11 and col 1 gives perWidth 20 and perHeight 30.
     */
    public void init(int rowCount, int colCount) {
        do {
            if (mImage == null) {
                LogUtil.error(" mImage is null");
                break;
            }
            row = rowCount;
            col = colCount;
            // get numbers Display width & height
            perWidth = mImage.getWidth() / row;
            perHeight = mImage.getHeight() / col;
        } while (false);
    }

    /**
     * render number
     *
     * @param g      renderer object
     * @param numStr number string
     * @param dx     x cord
     * @param dy     y cord
     * @param anchor the number anchor
     */
    public void render(Renderer g, String numStr, int dx, int dy, int anchor) {
        do {
            if (mImage == null || numStr == null) {
                break;
            }
            int len = numStr.length();
            if (len <= 0) {
                break;
            }
            for (int i = 0; i < len; i++) {
                char c = numStr.charAt(i);
                // Characters whose index falls outside 0..row*col-1 are skipped and do not advance
                // dx.
                int srcIndex = c - ASC_NUMBER_0;
                if (srcIndex >= 0 && srcIndex < row * col) {
                    // len is the full string length, counting skipped characters, because the
                    // anchor offset uses it.
                    drawNumber(g, srcIndex, dx, dy, anchor, len, 1.0f, 1.0f, 1.0f);
                    dx += perWidth;
                }
            }
        } while (false);
    }

    public void render(Renderer g, int num, int dx, int dy, int anchor) {
        render(g, num, dx, dy, anchor, 1.0f, 1.0f, 1.0f);
    }

    /**
     * render number
     *
     * @param g       renderer object
     * @param num     number
     * @param dx      x cord
     * @param dy      y cord
     * @param anchor  the number anchor
     * @param scaleX  number x axle scale
     * @param scaleY  number y axle scale
     * @param opacity number alpha
     */
    public void render(Renderer g, int num, int dx, int dy, int anchor, float scaleX, float scaleY, float opacity) {
        // 数字等于0
        if (num == 0) {
            // Zero produces no digits in the loop below (i stays 0), so its single glyph is drawn
            // here with len 1.
            drawNumber(g, num, dx, dy, anchor, 1, scaleX, scaleY, opacity);
        }

        // Ten slots cover every decimal digit of an int.
        byte puwI[] = new byte[10];
        int i = 0;
        while (num != 0 && i < 10) {
            // Digits are stored least significant first; 407 gives {7,0,4} with i = 3.
            puwI[i] = (byte) Math.abs(num % 10);
            num /= 10;
            i++;
        }
        if (i > 0) {
            // 从i-1开始依次取出数字每一位
            int j = i - 1;
            // Walking down from i-1 draws the most significant digit first.
            while (j >= 0) {
                drawNumber(g, puwI[j], dx, dy, anchor, i, scaleX, scaleY, opacity);
                // The float product is truncated back into int dx; with perWidth 20 and scaleX
                // 1.5, each step is 30.
                dx += perWidth * scaleX;
                j--;
            }
        }
    }

    /**
     * @param g      渲染器
     * @param index
     * @param x
     * @param y
     * @param anchor
     */
    private void drawNumber(Renderer g, int index, int x, int y, int anchor, int len, float zoom, float zoomY, float alpha) {
        do {
            if (mImage == null) {
                break;
            }
            int srcX = 0, srcY = 0;
            // 获取当前绘制数字在Image中的ROW跟COL
            int yIndex = index % row;
            int xIndex = index / row;
            srcX = yIndex * perWidth;
            srcY = xIndex * perHeight;
            // 考虑锚点的影响
            int rx = 0, ry = 0;
            // The offset spans the whole number (perWidth * len), so every glyph shifts equally
            // and the number aligns as one block: 5 uses the full width and height, 17 half of
            // each, and any other value 0,0.
            switch (anchor) {
                case 5:
                    rx = perWidth * len;
                    ry = perHeight;
                    break;
                case 17:
                    rx = (perWidth * len) >> 1;
                    ry = perHeight >> 1;
                    break;
                default:
                    break;
            }
            g.renderImage(mImage, x, y, 0.0f, zoom, zoomY, srcX, srcY, perWidth, perHeight, false, false, rx, ry, alpha, -1, -1);
        } while (false);
    }
}
