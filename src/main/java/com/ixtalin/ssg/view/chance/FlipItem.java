/*
 * Custom Android View that draws a bitmap turned in 3D by a Camera around a point near its centre.
 * Each rotateByX call turns it one more degree about the y axis and redraws it. At one angle the
 * shown bitmap is replaced by the one passed in, and at a later angle the item is marked open.
 * centerX and centerY are fixed from the first bitmap in initData, so the later bitmap is turned
 * around the same point.
 */
package com.ixtalin.ssg.view.chance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public class FlipItem extends View {
	private Context context;
	LotteryDetailView delegate;
	private Bitmap showBmp;
	// 反转图片时所需的变换矩阵
	private Matrix matrix;
	// 用于反转图片的摄像机
	private Camera camera;
	// 图片x轴的中心点
	private int centerX;
	// 图片y轴的中心点
	private int centerY;
	// 变化角度x的值
	public int deltaX = 0;
	// 变化角度y的值
	public int deltaY = 0;
	// 上一次触屏时的x坐标
	int lastMouseX;
	// 上一次触屏时的y坐标
	int lastMouseY;
	private boolean isOpen;

	public FlipItem(Context context, LotteryDetailView lottery,
			Bitmap show) {
		super(context);
		this.context = context;
		this.delegate = lottery;
		this.showBmp = show;
		initData();
	}

	private void initData() {
		// 设置x轴中心点为图片宽度一半加7
		centerX = showBmp.getWidth() / 2 + 7;
		// 设置y轴中心点为图片高度一半
		centerY = showBmp.getHeight() / 2;
		// 初始化matrix
		matrix = new Matrix();
		// 初始化camera
		camera = new Camera();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 保存摄像机状态
		camera.save();
		// 令camera绕x轴旋转所需角度
		camera.rotateX(-deltaY);
		// 令camera绕y轴旋转所需角度
		camera.rotateY(deltaX);
		// 将旋转变换作用到matrix上
		camera.getMatrix(matrix);
		// Restoring right after getMatrix leaves the camera unrotated, so each draw starts from
		// zero and applies deltaX and deltaY as absolute angles rather than adding to the last
		// frame's angles.
		camera.restore();
		// 将图片中心点移到原点,使旋转围绕中心进行
		matrix.preTranslate(-centerX, -centerY);
		// 图片恢复到原位置
		matrix.postTranslate(centerX, centerY);
		// The matrix holds rotation plus translation, so the bitmap is drawn with no extra offset
		// and a null Paint.
		canvas.drawBitmap(showBmp, matrix, null);
	}

	/**
	 * Each call adds one degree and requests a redraw, so the flip's speed depends on how often
	 * the caller calls it.
	 */
	public void rotateByX(Bitmap show) {
		deltaX ++;
		// Equality tests fire only when the counter lands exactly on the value. Example: a
		// 100-pixel-wide bitmap gives centerX 57, so the bitmap is swapped at 62 degrees and the
		// item opens at (57 + 8) * 2 = 130.
		if (deltaX == centerX + 5) {
			showBmp = show;
		}
		if (deltaX == (centerX + 8) * 2) {
			this.isOpen = true;
		}
		invalidate();
	}

}
