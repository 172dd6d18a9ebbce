package com.ixtalin.engine.openGL;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.ixtalin.engine.main.MainController;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * An off-screen target for GL mode: what is drawn between beginWithColor and end goes into
 * texture instead of the screen, through a framebuffer object on MainController.mainRenderer.mGL.
 * Inside, coordinates are pixels with y downward from the texture's top left, as on the screen.
 */
public class RenderTexture {

	/** The target, width x height, inside a power-of-two texture. Drawn with y flipped. */
	public Texture2D texture;

	private final int width;
	private final int height;
	private int framebuffer = 0;
	private final int[] oldFramebuffer = new int[1];
	private final int[] oldViewport = new int[4];
	private final RectF oldOrthof = new RectF();

	public RenderTexture(int width, int height) {
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		texture = Texture2D.initWithBitmap(Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888));
		if (texture != null) {
			// The framebuffer's rows run bottom up, while the projection here puts y = 0 at the top.
			texture.mFlipY = true;
		}
	}

	/**
	 * Binds the texture as the target and clears it to argb.
	 */
	public void beginWithColor(int argb) {
		GL10 gl = MainController.mainRenderer.mGL;
		if (gl == null || texture == null) {
			return;
		}
		GL11ExtensionPack glExt = (GL11ExtensionPack) gl;
		// Uploads the blank bitmap the first time, which makes the texture name.
		GLHelper.bindTexture(gl, texture);

		gl.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, oldFramebuffer, 0);
		gl.glGetIntegerv(GL11.GL_VIEWPORT, oldViewport, 0);
		oldOrthof.set(GLHelper.getCurOrthof());

		if (framebuffer == 0) {
			int[] ids = new int[1];
			glExt.glGenFramebuffersOES(1, ids, 0);
			framebuffer = ids[0];
			glExt.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, framebuffer);
			glExt.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES,
					GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, texture.mTextureID, 0);
		} else {
			glExt.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, framebuffer);
		}

		gl.glViewport(0, 0, texture.mWidth2N, texture.mHeight2N);
		GLHelper.setGLOrthof(gl, new RectF(0, 0, texture.mWidth2N, texture.mHeight2N));
		gl.glClearColor(Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f,
				Color.alpha(argb) / 255f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Puts back the framebuffer, viewport and projection that were in use before beginWithColor.
	 */
	public void end() {
		GL10 gl = MainController.mainRenderer.mGL;
		if (gl == null || texture == null) {
			return;
		}
		((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, oldFramebuffer[0]);
		gl.glViewport(oldViewport[0], oldViewport[1], oldViewport[2], oldViewport[3]);
		GLHelper.setGLOrthof(gl, oldOrthof);
	}

	/**
	 * The width x height picture last drawn, read back from the framebuffer; null before anything
	 * was drawn.
	 */
	public Bitmap getBitmapFromBuffer() {
		GL10 gl = MainController.mainRenderer.mGL;
		if (gl == null || texture == null || framebuffer == 0) {
			return null;
		}
		GL11ExtensionPack glExt = (GL11ExtensionPack) gl;
		int[] bound = new int[1];
		gl.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, bound, 0);
		glExt.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, framebuffer);

		int[] pixels = new int[width * height];
		IntBuffer buffer = IntBuffer.wrap(pixels);
		buffer.position(0);
		// The picture sits at the top of the texture, which is the end of the framebuffer's rows.
		gl.glReadPixels(0, texture.mHeight2N - height, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		glExt.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, bound[0]);

		int[] argb = new int[width * height];
		GLHelper.rbga2argb(argb, pixels, width, height);
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}
}
