/*
 * Parses one placement of a fragment inside a frame and turns it into a transform matrix for the
 * renderer. The record gives a packed fragment and holder index, a center in tenths of a unit, and
 * a flag byte whose bits say which of alpha, scale and skew values follow. The matrix layout
 * depends on the global render mode: under OPENGL10 it fills a 16-value layout with the
 * translation at indices 12 and 13, otherwise the first nine slots with the translation at 2 and
 * 5, offset by the fragment's own center. translate hands that matrix to the renderer, so
 * initWithBytes must succeed first.
 */
package com.ixtalin.engine.sprite;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.RenderMode;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.MathUtil;

import java.io.DataInputStream;

public class FrameFragment {

    /**
     * Bits of the flag byte read in initWithBytes; each set bit means the matching value follows
     * in the stream, in the order alpha, scale x, scale y, skew x, skew y.
     */
    public static final int ALPHA_TEST_BIT = 0x80;
    public static final int SCALE_X_TEST_BIT = 0x40;
    public static final int SCALE_Y_TEST_BIT = 0x20;
    public static final int SHEAR_X_TEST_BIT = 0x10;
    public static final int SHEAR_Y_TEST_BIT = 0x8;

    /**
     * alpha 值最大255
     */
    public static final int ALPHA_MAX_VALUE = 255;

    public int holderIndex = 0;
    public int fragmentID = 0;
    public float centerX = 0;
    public float centerY = 0;

    /**
     * These keep their current values when the matching flag bit is clear, so a new instance uses
     * the defaults 1 and 0 shown here.
     */
    public float alpha = 1;
    public float scaleX = 1;
    public float scaleY = 1;
    public float skewX = 0;
    public float skewY = 0;
    public boolean flip = false;

    /**
     * Only some slots are written by initWithBytes; the rest keep whatever they held, which is
     * zero for a new instance.
     */
    public float[] matrixValue = new float[16];

    /**
     * 读取一个FrameFragment的数据
     */

    public boolean initWithBytes(DataInputStream dis, FragmentFile[] holders, boolean readShort) {
        if (dis == null) {
            LogUtil.error("fragmentInFrame read data, dis is null");
            return false;
        }

        if (holders == null) {
            LogUtil.error("hoders == null");
            return false;
        }

        try {
            // The short packs a 12-bit fragment id and a 4-bit holder index. For value 0x2A31,
            // (0x31 & 0xf0) << 4 = 0x300 and (0x2A31 & 0xff00) >> 8 = 0x2A, so fragmentID = 0x32A
            // (810) and holderIndex = 0x1.
            short value = dis.readShort();
            /** 高四位 + 低八位**/
            fragmentID = ((value & 0xf0) << 4) | ((value & 0xff00) >> 8);
            /** 低四位**/
            holderIndex = value & 0xf;
            short tempCenterX = dis.readShort();
            // Stored in tenths, so a raw 125 gives 12.5.
            centerX = 0.1f * tempCenterX;
            short tempCenterY = dis.readShort();
            centerY = 0.1f * tempCenterY;

            float frCenterX = 0;
            float frCenterY = 0;
            // The referenced fragment's center is used only by the non-OPENGL10 matrix; if it
            // cannot be found that center stays at 0,0 and parsing continues.
            Fragment fra = getFragment(holderIndex, fragmentID, holders);
            if (fra != null) {
                float frWidth = fra.width;
                float frHeight = fra.height;

                frCenterX = fra.x + 0.5f * frWidth;
                frCenterY = fra.y + 0.5f * frHeight;
            } else {
                LogUtil.error("fra is null! holderIndex = " + holderIndex + " , fragmentID = " + fragmentID );
            }

            /**
             * matrix star
             */
            int flag = dis.readByte();
            // flip is reset on each call and toggled once per mirroring value, so two negative
            // scales cancel and leave flip false.
            this.flip = false;
            int tmp;
            if ((flag & ALPHA_TEST_BIT) != 0) {
                tmp = dis.readUnsignedByte();
                if (tmp >= 0 && tmp <= ALPHA_MAX_VALUE) {
                    // A raw 255 maps to 1.0 and 128 to about 0.502.
                    alpha = tmp / (float) ALPHA_MAX_VALUE;
                } else {
                    LogUtil.error("Alpha value is out of bouns. alpha = " + tmp);
                }
            }

            if ((flag & SCALE_X_TEST_BIT) != 0) {
                // readShort picks the encoding: a short in hundredths (150 gives 1.5) or a signed
                // byte in tenths (15 gives 1.5).
                if (readShort) {
                    tmp = dis.readShort();
                    scaleX = 0.01f * tmp;
                } else {
                    tmp = dis.readByte();
                    scaleX = 0.1f * tmp;
                }
                if (scaleX < 0) {
                    flip = !flip;
                }
            }

            if ((flag & SCALE_Y_TEST_BIT) != 0) {
                if (readShort) {
                    tmp = dis.readShort();
                    scaleY = 0.01f * tmp;
                } else {
                    tmp = dis.readByte();
                    scaleY = 0.1f * tmp;
                }
                if (scaleY < 0) {
                    flip = !flip;
                }
            }

            if ((flag & SHEAR_X_TEST_BIT) != 0) {
                tmp = dis.readShort();
                // The stored angle is 360 minus the raw value, so raw 30 gives 330 degrees and raw
                // 180 gives 180, which lies strictly between 90 and 270 and toggles flip.
                skewX = 360 - tmp;
                if (skewX > 90.f && skewX < 270.f) {
                    flip = !flip;
                }
            }

            if ((flag & SHEAR_Y_TEST_BIT) != 0) {
                tmp = dis.readShort();
                skewY = 360 - tmp;
                if (skewY > 90.f && skewY < 270.f) {
                    flip = !flip;
                }
            }

            double rx,ry;
            float sinValueX, cosValueX;
            float sinValueY, cosValueY;
            rx = MathUtil.radian(skewX);
            ry = MathUtil.radian(skewY);
            sinValueX = (float) Math.sin(rx);
            cosValueX = (float) Math.cos(rx);
            sinValueY = (float) Math.sin(ry);
            cosValueY = (float) Math.cos(ry);

            // The branch is chosen from MainController.renderMode at parse time, so fragments
            // parsed before a mode change keep the layout they were built with.
            if (MainController.renderMode == RenderMode.OPENGL10) {
                matrixValue[0] = scaleX * cosValueX;
                matrixValue[4] = scaleX * sinValueX;
                matrixValue[1] = -scaleY * sinValueY;
                matrixValue[5] = scaleY * cosValueY;
                matrixValue[12] = centerX;
                matrixValue[13] = centerY;

                matrixValue[10] = 1;
                matrixValue[15] = 1;
            }else {
                matrixValue[0] = scaleX * cosValueX;
                matrixValue[1] = scaleX * sinValueX;

                matrixValue[3] = -scaleY * sinValueY;
                matrixValue[4] = scaleY * cosValueY;

                // The translation is the offset from the fragment's own center to the stored
                // center; for centerX 12.5 and a fragment at x 4 with width 10, the x offset is
                // 12.5 - 9 = 3.5.
                matrixValue[2] = centerX - frCenterX;
                matrixValue[5] = centerY - frCenterY;

                matrixValue[8] = 1;
            }
        } catch (Exception e) {
            LogUtil.error("FrameFragment initWithBytes, ex=" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns null for an out-of-range holder index or a null holder; otherwise defers to the
     * holder's own lookup by fragment id.
     */
    private Fragment getFragment(int hIndex, int fid, FragmentFile[] holders){
        Fragment fragment = null;
        if (hIndex < 0 || hIndex >= holders.length) {
            return fragment;
        }

        FragmentFile holder = holders[hIndex];
        if (holder != null) {
            fragment = holder.getFragment(fid);
        }

        return fragment;
    }

    /**
     * Passes the matrix built by initWithBytes to the renderer's mul, so it reflects the render
     * mode in effect when this fragment was parsed.
     */
    public void translate(Renderer renderer){
        renderer.mul(matrixValue);
    }
}
