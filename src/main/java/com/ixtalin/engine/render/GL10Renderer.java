/*
 * Draws images, text textures, points and rectangles through the OpenGL ES 1.0 context in mGL, and
 * wraps the GL matrix stack for save, restore, translate, scale, rotate and mul. Draw methods
 * return early, most of them with a log line, when the image, texture or mGL is null. Colour and
 * blend state live in GLHelper's static fields. Draw methods that change them for one call read
 * the old values first and put colour and blend state back after the draw. The overload that takes
 * texture offsets builds a centred quad in static scratch arrays and buffers that every call
 * overwrites.
 */
package com.ixtalin.engine.render;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.ixtalin.engine.openGL.GLHelper;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.util.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GL10Renderer extends Renderer{

	public final static float[] matrixValues = new float[16];

	/**
	 * Scratch corner data for the offset renderImage overload: four (x, y) pairs in triangle-strip
	 * order, copied into vertex and coords.
	 */
	public final static float[] vertexValues = new float[8];
	public final static float[] coordValues = new float[8];

	/**
	 * Direct buffer of 4*4*2 = 32 bytes, which is eight floats for four 2D corners; native byte
	 * order is needed because GL reads this memory directly.
	 */
	public final static FloatBuffer vertex = ByteBuffer
			.allocateDirect(4 * 4 * 2).order(ByteOrder.nativeOrder())
			.asFloatBuffer();

	/**
	 * Same layout as vertex, holding the texture coordinates.
	 */
	public final static FloatBuffer coords = ByteBuffer
			.allocateDirect(4 * 4 * 2).order(ByteOrder.nativeOrder())
			.asFloatBuffer();

	public GL10Renderer(){
		mode = RenderMode.OPENGL10;
		
	}
	
	/**
	 * Draws a region of the image's texture through Texture2D.draw with the given transform,
	 * anchor and flips. Passing -1 for both blend factors leaves blending untouched. If either is
	 * non-negative, both are passed to glBlendFunc, and after the draw blending is set to
	 * GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA rather than to what was active before.
	 */
	@Override
	public void renderImage(Image image, float x, float y, float rotation,float scaleX, float scaleY, float xOffset, float yOffset,
            float width, float height, boolean flippedX, boolean flippedY, float anchorPointX, float anchorPointY, float opacity, int blendFuncSrc, int blendFuncDst) {
		if (image == null) {
			LogUtil.error("renderImage, image is null");
			return;
		}
		if (mGL == null) {
			LogUtil.error("renderImage, glMode, gl is null");
			return;
		}
		Texture2D tex = image.mTexture;
		if (tex == null) {

			LogUtil.error("renderImage, glMode, texture is null");
			return;
		}
		// Alpha is changed only for non-opaque draws and is then reset to the alpha in effect
		// before the call.
		final float oldAlpha = getAlpha();
		if(opacity != 1.0f){
			setAlpha(opacity);
		}
		if(blendFuncSrc >= 0 || blendFuncDst >= 0){
			mGL.glBlendFunc(blendFuncSrc,blendFuncDst);
		}
		tex.draw(mGL, x, y, rotation, scaleX, scaleY, xOffset, yOffset, width, height, anchorPointX, anchorPointY, flippedX, flippedY);
		
		if(blendFuncSrc >= 0 || blendFuncDst >= 0){
			mGL.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		if(opacity != 1.0f){
			setAlpha(oldAlpha);
		}
	}
	
	/**
	 * Maps a transform code to a rotation in degrees and mirror flags, then draws with the anchor
	 * at the middle of the region so it turns about its centre. Codes outside 1 to 7, including 0,
	 * draw unrotated and unmirrored.
	 */
	@Override
	public void renderTransformImage(Image image,float x, float y, int transformType,int xOffset, int yOffset, int width, int height, float opacity){
		if (image == null) {
			LogUtil.error("renderImage, image is null");
			return;
		}
		if (mGL == null) {
			LogUtil.error("renderTransformIamge, glMode, gl is null");
		
			return;
		}
		float rotate = 0;
		boolean flipX=false;
		boolean flipY=false;
		switch (transformType) {
		case 1: // mirror, rotate 180
			flipY=true;
			rotate=180;
			break;
		case 2: // mirror
			flipX=true;
			break;
		case 3: // rotate 180
			rotate=180;
			break;
		case 4: // mirror, rotate 270
			flipX=true;
			rotate=270;
			break;
		case 5: // rotate 90
			rotate=90;
			break;
		case 6: // rotate 270
			rotate=270;
			break;
		case 7: // mirror, rotate 90
			flipX=true;
			rotate=90;
			break;
		}
		// Example: width 31 and height 20 give x2 = 15.5 and y2 = 10. The position is offset by
		// the truncated values, x + 15 and y + 10, while the anchor keeps 15.5.
		float y2= height*0.5f;
		float x2=width*0.5f;
		// Passing -1, -1 keeps the current blend function.
		this.renderImage(image, x+(int)x2, y+(int)y2, rotate, 1.0f, 1.0f, xOffset, yOffset, width, height, flipX, flipY, x2, y2, opacity, -1, -1);
	}
	
	/**
	 * Draws the whole text texture tinted with the text image's colour, then applies the colour
	 * read before. align picks the anchor's x: CENTER uses half the width, LEFT uses 0 and RIGHT
	 * uses the full width; the anchor's y is the texture height in all three. Example: a 120-wide
	 * texture with CENTER anchors at 60. A null align draws nothing, though the colour is still
	 * set and restored.
	 */
	@Override
	public void renderTextImage(TextImage textImg, float x, float y,Align align){
		if (textImg == null) {
			return;
		}
		if (mGL == null) {
			LogUtil.error("renderTextImage, gl mode, mGL is null");
			return;
		}
		Texture2D tex=textImg.mTexture2D;
		if(tex==null){
			LogUtil.error("renderTextImage, gl mode, tex is null");
			return;
		}
		
		
		int oldColor= this.getColor();
		this.setColor(textImg.mColor);
		
		if (align == Align.CENTER) {
			tex.draw(mGL, x, y, 1.0f, 1.0f, 0, 0, tex.mWidth, tex.mHeight, tex.mWidth/2.0f,tex.mHeight);
		} else if (align == Align.LEFT) {
			tex.draw(mGL, x, y, 1.0f, 1.0f, 0, 0, tex.mWidth, tex.mHeight, 0, tex.mHeight);
		} else if (align == Align.RIGHT) {
			tex.draw(mGL, x, y, 1.0f, 1.0f, 0, 0, tex.mWidth, tex.mHeight, tex.mWidth, tex.mHeight);
		}

		
		this.setColor(oldColor);
		
	}

	/**
	 * Uses the same anchor rules as renderTextImage, but with caller-supplied scale and no colour
	 * change, so the texture draws in whatever colour is current.
	 */
	@Override
	public void renderBorderTextImage(BorderTextImage textImg, float x, float y,float scaleX,float scaleY,Align align){
		if (textImg == null) {
			return;
		}
		if (mGL == null) {
			LogUtil.error("renderTextImage, gl mode, mGL is null");
			return;
		}
		Texture2D tex=textImg.mTexture;
		if(tex==null){
			LogUtil.error("renderTextImage, gl mode, tex1 is null");
			return;
		}
		if (align == Align.CENTER) {
			tex.draw(mGL, x, y, scaleX, scaleY, 0, 0, tex.mWidth, tex.mHeight, tex.mWidth/2.0f,tex.mHeight);
		} else if (align == Align.LEFT) {
			tex.draw(mGL, x, y, scaleX, scaleY, 0, 0, tex.mWidth, tex.mHeight, 0, tex.mHeight);
		} else if (align == Align.RIGHT) {
			tex.draw(mGL, x, y, scaleX, scaleY, 0, 0, tex.mWidth, tex.mHeight, tex.mWidth, tex.mHeight);
		}
	}

	/**
	 * 設置一種顔色，當舊的顔色被清空爲新的顔色
	 * 
	 * @param color
	 */
	public void clearColor(int color) {
		if (mGL != null) {
	
			// Unpacks an ARGB int into 0..1 floats, then clears the colour buffer. Example:
			// 0x80FF0000 gives a = 128/255 ≈ 0.50, r = 1, g = 0, b = 0.
			float a = ((color >> 24) & 0xff) / 255f;
			float r = ((color >> 16) & 0xff) / 255f;
			float g = ((color >> 8) & 0xff) / 255f;
			float b = (color & 0xff) / 255f;
			mGL.glClearColor(r,g,b,a);
			mGL.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}
	}

	
	public void clearColor(float r,float g,float b,float a) {
		if (mGL != null) {
		
			mGL.glClearColor(r,g,b,a);
			mGL.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}
	}

	/**
	 * Pops the GL matrix stack; each call must pair with an earlier save, in reverse order.
	 */
	public void restore() {
		if (mGL != null) {
			mGL.glPopMatrix();
		}
	}

	/**
	 * Pushes a copy of the current matrix so that later translate, scale, rotate or mul calls can
	 * be undone by restore.
	 */
	public void save() {
		if (mGL != null) {
			mGL.glPushMatrix();
		}
	}

	public void scale(float scaleX, float scaleY) {
		if (mGL != null) {
			mGL.glScalef(scaleX, scaleY, 1);
			
		}
	}

	public void translate(float x, float y) {
		if (mGL != null) {
			// Zero offsets skip the GL call, since the matrix would not change.
			if(x == y && x == 0){
				return;
			}
			mGL.glTranslatef(x, y, 0);
		}
	}

	
	public void rotate(int degearange) {
		if (mGL != null) {
			if(degearange == 0){
				return;
			}
			// Rotates by the given degrees about the z axis, in the screen plane; 0 skips the
			// call.
			mGL.glRotatef(degearange, 0, 0, 1);
			
		}
	}

	public void renderPoint(float x, float y, int size, int color) {
		if (mGL != null) {
			GLHelper.drawGLPoint(mGL,x, y, size, color);
		}
	}

	public void renderRect(float x, float y, float width, float height,
			int color) {
		if (mGL != null) {
			GLHelper.drawGLRect(mGL,x, y,width, height, color);
		}
	}

	public void fillRect(float x, float y, float width, float height, int color) {
		// Zero or negative sizes draw nothing. The fill colour goes to GLHelper.fillGLRect, and
		// afterwards the colour read before is applied again.
		if (mGL != null && width > 0 && height > 0) {
			final int oldColor = this.getColor();
			GLHelper.fillGLRect(mGL,x, y, width, height, color);
			this.setColor(oldColor);
		}

	}
	@Override
	protected void setColorLogic(int color){
		// Pushes the colour into GL through GLHelper; nothing happens without a context.
		if (mGL != null) {
			GLHelper.setColor(mGL,color);
		}
	}
	/**
	 * Reads the alpha that GLHelper cached from the last colour it set, not a value queried from
	 * GL.
	 */
	@Override
	public float getAlpha() {
		
		return GLHelper.mCurColor[GLHelper.COLOR_A];
	}
	
	
	/**
	 * Draws the width x height region at offsetX, offsetY in the texture as a quad centred on the
	 * current origin, tinted by mixColor and blended with the given factors. Blend factors and
	 * colour channels saved from GLHelper are restored afterwards.
	 */
	@Override
	public void renderImage(Image image, float offsetX, float offsetY, float width,float height, boolean needFlip, boolean invert,
		float anchorX, float anchorY,int mixColor, int blendFuncSrc,int blendFuncDst) {
		if (image == null) {
			LogUtil.error("renderImage, image is null");
			return;
		}
		if (mGL == null) {
			LogUtil.error("renderImage, glMode, gl is null");
			return;
		}
		Texture2D tex = image.mTexture;
		if (tex == null) {

			LogUtil.error("renderImage, glMode, texture is null");
			return;
		}
		
		int oldSrc=GLHelper.blendSrc;
		int oldDst=GLHelper.blendDst;
		
		GLHelper.setBlendFunc(mGL,blendFuncSrc, blendFuncDst);
		
		float oldR=GLHelper.mCurColor[GLHelper.COLOR_R];
		float oldG=GLHelper.mCurColor[GLHelper.COLOR_G];
		float oldB=GLHelper.mCurColor[GLHelper.COLOR_B];
		float oldA=GLHelper.mCurColor[GLHelper.COLOR_A];
		
		// Current colour channels are 0..1 floats and mixColor channels are 0..255, so the
		// products are 0..255 ints. Example: oldA 1.0 and mix alpha 128 give a = 128; oldR 0.5 and
		// mix red 200 give r = 100.
		int a = (int) (oldA * Color.alpha(mixColor));
		int r = (int) (oldR * Color.red(mixColor));
		int g = (int) (oldG * Color.green(mixColor));
		int b = (int) (oldB * Color.blue(mixColor));
        if (blendFuncSrc == GL10.GL_ONE_MINUS_DST_COLOR) {
        	// premultiply the color channels by alpha
        	float alphaRatio = a / 255.0f;
        	// With a = 128 the ratio is about 0.502, so r = 100 becomes 50.
        	r = (int) (r * alphaRatio);
        	g = (int) (g * alphaRatio);
        	b = (int) (b * alphaRatio);
        	GLHelper.setColor(mGL,Color.argb(a, r, g, b));
        } else {

        	GLHelper.setColor(mGL,Color.argb(a, r, g, b));
        }
      
        // Half sizes make the quad span -width/2..width/2 and -height/2..height/2 around the
        // current origin, so its position comes only from the GL matrix.
        final float centerX=width*0.5f;
		final float centerY=height*0.5f;
		
		// Pixel offsets become texture coordinates by dividing by mWidth2N and mHeight2N, not by
		// the image size. Example: offsetX 32, width 64 and mWidth2N 256 give a range of 0.125 to
		// 0.375.
		final float xOffg=offsetX/tex.mWidth2N;
		final float xOffSize=xOffg+width/tex.mWidth2N;
		
		final float yOffg=offsetY/tex.mHeight2N;
		final float yOffSize=yOffg+height/tex.mHeight2N;
		
		int index=0;
		// When exactly one of needFlip and invert is true, both arrays list the corners in
		// mirrored x order. Each corner keeps the same texture coordinate, but the strip's winding
		// is reversed.
		if(needFlip^invert){
			coordValues[index++]=xOffSize;
			coordValues[index++]=yOffSize;
			
			coordValues[index++]=xOffg;
			coordValues[index++]=yOffSize;
			
			coordValues[index++]=xOffSize;
			coordValues[index++]=yOffg;
			
			coordValues[index++]=xOffg;
			coordValues[index++]=yOffg;
			
			index=0;		
			vertexValues[index++]=centerX;
			vertexValues[index++]=centerY;
			
			vertexValues[index++]=-centerX;
			vertexValues[index++]=centerY;
			
			vertexValues[index++]=centerX;
			vertexValues[index++]=-centerY;
			
			vertexValues[index++]=-centerX;
			vertexValues[index++]=-centerY;
			
			
			
			
			
		
		} else {
			
			coordValues[index++]=xOffg;
			coordValues[index++]=yOffSize;
			
			coordValues[index++]=xOffSize;
			coordValues[index++]=yOffSize;
			
			coordValues[index++]=xOffg;
			coordValues[index++]=yOffg;
			
			coordValues[index++]=xOffSize;
			coordValues[index++]=yOffg;
			
			index=0;
			
			vertexValues[index++]=-centerX;
			vertexValues[index++]=centerY;
			
			vertexValues[index++]=centerX;
			vertexValues[index++]=centerY;
			
			
			vertexValues[index++]=-centerX;
			vertexValues[index++]=-centerY;
			
			vertexValues[index++]=centerX;
			vertexValues[index++]=-centerY;
			
		
			
		}
		
		// put advances each buffer's position, so the position is reset to 0 before GL reads the
		// buffer. Because of that reset, the next call also writes from the start.
		coords.put(coordValues);
		vertex.put(vertexValues);
		((Buffer) vertex).position(0);
		((Buffer) coords).position(0);
		// The texture is bound and both pointers are set before glDrawArrays; the strip draws the
		// four corners as two triangles.
		GLHelper.bindTexture(mGL,tex);
		mGL.glVertexPointer(2, GL10.GL_FLOAT, 0, vertex);
		mGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coords);
		mGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		
	
		// Restores the saved blend factors and the four separate float channels, not a packed
		// colour.
		GLHelper.setBlendFunc(mGL,oldSrc, oldDst);
		GLHelper.setColor(mGL,oldR, oldG, oldB,oldA);
		
	}

	/**
	 * Multiplies the current GL matrix by a 4x4 matrix read from index 0, so the array needs at
	 * least 16 values, in GL's column-major order.
	 */
	@Override
	public void mul(float[] matrix) {
		this.mGL.glMultMatrixf(matrix, 0);
	}

	
	/**
	 * Unwraps the image's texture and hands everything to renderTexture, which checks for a null
	 * texture.
	 */
	@Override
	public void renderImage(Image image, FloatBuffer vertex, FloatBuffer coord, int mixColor, boolean needFlipV,
			int blendFuncSrc,int blendFuncDst,int countV)
	{
		if(image==null){
			LogUtil.error("renderImage, image is null");
			return ;
		}

		this.renderTexture(image.mTexture, vertex, coord, mixColor, needFlipV, blendFuncSrc, blendFuncDst, countV);
	}
	
	/**
	 * Draws count vertices from caller-filled buffers through Texture2D.drawTexture, with the same
	 * blend and mixColor handling as the offset overload but without premultiplying. A count of
	 * zero or less draws nothing and changes no state.
	 */
	@Override
	public void renderTexture(Texture2D tex,FloatBuffer vertex, FloatBuffer coord, int mixColor, boolean needFlipV, int blendFuncSrc,int blendFuncDst,int count){
		
		if (tex == null) {

			LogUtil.error("renderImage, glMode, texture is null");
			return;
		}
		if (this.mGL == null) {
			LogUtil.error("renderImage, glMode, gl is null");
			return;
		}
		if (count <= 0) {
			return;
		}
		int oldSrc=GLHelper.blendSrc;
		int oldDst=GLHelper.blendDst;
		
		GLHelper.setBlendFunc(mGL,blendFuncSrc, blendFuncDst);
		
		float oldR=GLHelper.mCurColor[GLHelper.COLOR_R];
		float oldG=GLHelper.mCurColor[GLHelper.COLOR_G];
		float oldB=GLHelper.mCurColor[GLHelper.COLOR_B];
		float oldA=GLHelper.mCurColor[GLHelper.COLOR_A];
		
		// The products stay floats and are truncated once in Color.argb. For example, oldR 0.5 and
		// red 201 give 100.5, then 100.
		float a = oldA * Color.alpha(mixColor);
		float r = oldR * Color.red(mixColor);
		float g = oldG * Color.green(mixColor);
		float b = oldB * Color.blue(mixColor);
		
		GLHelper.setColor(mGL, Color.argb((int)a, (int)r, (int)g, (int)b));
        
		// Front faces are clockwise while a vertically flipped mesh draws; afterwards the face
		// mode is set to GL_CCW, not to the mode that was active before.
		if (needFlipV) {
			mGL.glFrontFace(GL10.GL_CW);
		}
		tex.drawTexture(mGL,coord,vertex,count);
		
		GLHelper.setBlendFunc(mGL,oldSrc, oldDst);
		GLHelper.setColor(mGL,oldR, oldG, oldB,oldA);
		
		if (needFlipV) {
			mGL.glFrontFace(GL10.GL_CCW);
		}	
		
	}
	
	

}
