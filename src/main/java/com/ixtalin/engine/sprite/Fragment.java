/*
 * Describes one rectangular region of a texture. initWithBytes() reads the region and, only in
 * OpenGL ES 1.0 mode, builds two direct float buffers: texture coordinates scaled to the
 * power-of-two padded texture size and a quad centred on the origin. The render overloads hand
 * these buffers, or buffers the caller supplies, to Renderer.renderImage with a tint and blend
 * factors.
 */
package com.ixtalin.engine.sprite;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.RenderMode;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.MathUtil;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Fragment {
	public int id = 0;
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	private FloatBuffer vertex = null;
	public FloatBuffer coords = null;

	public Fragment(int fid) {
		id = fid;
	}

	public boolean initWithBytes(DataInputStream ds, int texWidth, int texHeight) {
		
		if (ds == null) {
			LogUtil.error("FragmentData read data,null pointer exception");
			return false;
		}
		try {
			x = ds.readShort();
			y = ds.readShort();
			width = ds.readShort();
			height = ds.readShort();
			if(MainController.renderMode == RenderMode.OPENGL10)
	    	{  	
	        	// 8 floats are 4 corners times 2 components, 32 bytes; direct native-order buffers
	        	// are what GL pointer calls read.
	        	vertex=ByteBuffer.allocateDirect( 8 * Float.SIZE/Byte.SIZE ).order(ByteOrder.nativeOrder()).asFloatBuffer();
	        	
	    		coords = ByteBuffer.allocateDirect( 8 * Float.SIZE/Byte.SIZE ).order(ByteOrder.nativeOrder()).asFloatBuffer();
	    		
	    		// UVs divide by the padded size: x 10 and width 20 in a 100-pixel-wide texture pad
	    		// to 128, giving u 0.078125 and u2 0.234375.
	    		float realTextureWidth = MathUtil.getNextPot(texWidth);
	    		float realTextureHeight = MathUtil.getNextPot(texHeight);
	    		float u = x / realTextureWidth;
				float v = y / realTextureHeight;
				float u2 = u + width / realTextureWidth;
				float v2 = v + height / realTextureHeight;
				// Each UV pair matches the vertex at the same position below, so +h pairs with v2
				// and -h with v.
				coords.put(u);
				coords.put(v2);
				coords.put(u2);
				coords.put(v2);
				coords.put(u);
				coords.put(v);
				coords.put(u2);
				coords.put(v);
				// rewind() resets the position to 0 so the renderer reads from the first float.
				coords.rewind();
				
	    		// Half extents of a quad centred on the origin, e.g. width 20 and height 10 give x
	    		// ±10 and y ±5.
	    		float w = width * 0.5f;
	    		float h = height * 0.5f;
	    		
	    		vertex.put(-w);
	    		vertex.put(h);
	    		vertex.put(w);
	    		vertex.put(h);
	    		vertex.put(-w);
	    		vertex.put(-h);
	    		vertex.put(w);
	    		vertex.put(-h);
	    		vertex.rewind();
	    	}
		} catch (Exception e) {
			LogUtil.error("FragmentData initWithBytes=" + e.getMessage());
			return false;
		}
		return true;

	}

	
	public void render(Renderer renderer, Image texture) {
		render(renderer, texture, -1);
	}

	public void render(Renderer renderer, Image texture, int color) {
		render(renderer, texture, color, false);
	}

	public void render(Renderer renderer, Image texture,
			int color,
			boolean flipX) {
		// Defaults: no flip, source factor ONE, destination ONE_MINUS_SRC_ALPHA.
		render(renderer, texture, color, flipX, GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void render(Renderer renderer, Image texture,
			FloatBuffer vertex, int color) {
		render(renderer, texture, vertex, coords, color);

	}

	public void render(Renderer renderer, Image texture,
			FloatBuffer vertex, FloatBuffer coords, int color) {
		// Caller-supplied buffers always use SRC_ALPHA/ONE_MINUS_SRC_ALPHA with no flip.
		renderer.renderImage(texture, vertex, coords,color, false,GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void render(Renderer renderer, Image texture, int color,boolean flipX, int sBlend, int dBlend) {
		
		// vertex and coords stay null unless they were built in OPENGL10 mode.
		renderer.renderImage(texture, vertex, coords,color, flipX,sBlend, dBlend);

	}
}
