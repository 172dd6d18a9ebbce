/*
 * Holds one picture, either as an Android Bitmap for canvas rendering or as a Texture2D for OpenGL
 * ES 1.0 rendering, chosen by the render mode stored at construction. Constructors load from a
 * resource ID, a Bitmap, a file path, a byte array or an ETC1 pair, and set mInited when loading
 * succeeds; the static init methods wrap them. getWidth, getHeight and clean branch on the same
 * stored mode, so the backing object of the other mode is never consulted.
 */
package com.ixtalin.engine.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.openGL.GLHelper;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.LogUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 統一的圖像接口，可適用於canvas 和 openGL 兩種不同的引用
 * 最外部調用時，請注意一下，因爲Image有內存問題，所以每次取可以通過ImageCache去取一個Image，並且使用完之後，將其調用
 * clean 接口
 */
public class Image {
	/**
	 * 0 unless setTag is called; ImageCache.releaseAllInTag compares it.
	 */
	int mTag = 0;// 用于批量释放某些种类的一级缓存
	/**
	 * Holds "res" plus the resource ID, matching ImageCache's key, or the file path; the other
	 * constructors leave it null.
	 */
	public String mID = null;
	/**
	 * This initialiser runs before every constructor body, so MainController.mainRenderer must
	 * exist before any Image is created; constructors that take a mode overwrite it.
	 */
	RenderMode mMode = MainController.mainRenderer.getRenderMode();
	Bitmap mBitmap = null;
	Texture2D mTexture = null;
	public boolean mInited = false;

	/**
	 * 构建一个空的Image类,一般在与initWithETC1构建pkm文件时用到
	 * 直接调用initWithETC1接口去填充纹理即可，Image对象的纹理宽度和高度直接从纹理中获取
	 */
	public Image() {
		mMode = MainController.mainRenderer.getRenderMode();

	}

	/* 构造函数 从资源文件读取出bitmap或者纹理 */
	public Image(int resourceID, RenderMode mode) {
		mMode = mode;
		Bitmap bitmap = BitmapFactory.decodeResource(MainController.mainRes,
				resourceID);
		// A resource that fails to decode leaves mInited false and mID null.
		if (bitmap == null) {
			LogUtil.debug("Image initWithResID, resID not exist, id="
					+ resourceID);
			return;
		}
		if (mode == RenderMode.CANVAS) {
			setBitmap(bitmap);
			mID = "res" + resourceID;
			mInited = true;
		}
		if (mode == RenderMode.OPENGL10) {
			Texture2D tex = Texture2D.initWithBitmap(bitmap);
			if (tex == null) {
				LogUtil.debug("Image initWithResID, resID not exist, id="
						+ resourceID);
				return;
			}
			setTexture(tex);
			mID = "res" + resourceID;
			mInited = true;
		}

	}

	/* 构造函数:从一个Bitmap中构建 */
	public Image(Bitmap bitmap, RenderMode mode) {
		mMode = mode;
		// Canvas mode keeps the caller's Bitmap object itself, while GL mode uploads it; if the
		// upload fails, mInited stays false. mID is never set here.
		if (bitmap != null) {
			if (mode == RenderMode.CANVAS) {
				mBitmap = bitmap;
			}
			if (mode == RenderMode.OPENGL10) {
				Texture2D tex = Texture2D.initWithBitmap(bitmap);
				if (tex == null) {
					return;
				}
				setTexture(tex);
			}
			mInited = true;
		}
	}

	/**
	 * 
	 * @param pkmFileName
	 *            记录rgb的纹理文件名
	 * @param pkmAlphaFileName
	 *            记录alpha通道的纹理文件名
	 * @param textureWidth
	 *            纹理宽度
	 * @param textureHeight
	 *            纹理高度
	 */
	public Image(String pkmFileName, String pkmAlphaFileName, int textureWidth,
			int textureHeight){
		// this() reads the mode from the renderer again. Canvas mode is only logged, and the
		// texture is still built.
		this();
		if(!MainController.mainRenderer.isGLMode()){
			LogUtil.error("not support pkm in Canvas mode");
		}
		mTexture = new Texture2D();
		mTexture.initWithETC1(pkmFileName, pkmAlphaFileName);
		// The given size is used for both the visible and the 2N dimensions, which the offset
		// renderImage overload divides by. Neither mInited nor mID is set here.
		mTexture.mWidth2N = mTexture.mWidth = textureWidth;
		mTexture.mHeight2N = mTexture.mHeight = textureHeight;
	}

	/* 构造函数：从文件路径中获取bitmap 或者 纹理 */
	public Image(String fileName, RenderMode mode) {
		mMode = mode;
		if (mode == RenderMode.CANVAS) {
			Bitmap bitmap = FileUtil.readBitmap(fileName);
			if (bitmap == null) {
				LogUtil.error("Image initWithPath, bitmap is null, path="
						+ fileName);
				return;
			}
			setBitmap(bitmap);
			mID = fileName;
		} else if (mode == RenderMode.OPENGL10) {
			Texture2D tex = Texture2D.initWithPath(fileName);
			if (tex == null) {
				LogUtil.error("Image initWithPath, texture2D is null, path="
						+ fileName);
				return;
			}
			setTexture(tex);
			mID = fileName;
		}
		// Reached only after a successful load; a failed load returns earlier with mInited false.
		mInited = true;
	}

	/* 构造函数：从字节流中获取图片 */
	public Image(byte[] buf, RenderMode mode) {
		mMode = mode;
		if (buf == null)
			return;
		Bitmap bitmap = null;
		try {
			// An out-of-memory error during decoding is caught and treated like a failed decode,
			// so the Image stays uninitialised.
			bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap == null)// 如果图片为null
			return;
		if (mode == RenderMode.CANVAS) {
			setBitmap(bitmap);
			mInited = true;
		}
		if (mode == RenderMode.OPENGL10) {
			Texture2D tex = Texture2D.initWithBitmap(bitmap);
			if (tex == null)
				return;
			setTexture(tex);
			mInited = true;
		}
	}

	/**
	 * Returns null only for a null path; a failed load still yields an Image with mInited false.
	 */
	public static Image initWithPath(String fileName) {
		if (fileName == null) {
			return null;
		}
		return new Image(fileName);
	}

	/**
	 * Never returns null, so callers check mInited.
	 */
	public static Image initWithResID(int resourceID) {
		return new Image(resourceID);
	}

	public static Image initWithResID(int resourceID, RenderMode mode) {
		return new Image(resourceID, mode);
	}

	public static Image initWithBytes(byte[] buf) {
		if (buf == null) {
			return null;
		}
		return new Image(buf);
	}

	public static Image initWithBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new Image(bitmap);
	}

	/* 以下构造函数使用当前渲染器的模式 */
	public Image(String fileName) {
		this(fileName, MainController.mainRenderer.getRenderMode());
	}

	public Image(int resourceID) {
		this(resourceID, MainController.mainRenderer.getRenderMode());
	}

	public Image(byte[] buf) {
		this(buf, MainController.mainRenderer.getRenderMode());
	}

	public Image(Bitmap bitmap) {
		this(bitmap, MainController.mainRenderer.getRenderMode());
	}

	@Override
	protected void finalize() throws Throwable {
		// Releases the backing object through clean when the object is finalised.
		clean();
		super.finalize();
	}

	public void clean() {
		// Canvas mode recycles and drops the bitmap, so a second call does nothing. GL mode calls
		// Texture2D.clean but keeps the reference, so each call reaches the texture again.
		if (mMode == RenderMode.CANVAS) {
			if (mBitmap != null) {
				if (!mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
				mBitmap = null;
			}
		} else if (mMode == RenderMode.OPENGL10) {
			if (mTexture != null) {
				mTexture.clean();
			}
		}
	}
		
	/**
	 * 设置图片的标签，主要用于图片分类批量管理
	 * 
	 * @param tag
	 */
	public void setTag(int tag) {
		mTag = tag;
	}
	
	/**
	 * 设置bitmap
	 * 
	 * @param _bitmap
	 */
	public void setBitmap(Bitmap _bitmap) {
		mBitmap = _bitmap;
	}

	/**
	 * 设置纹理
	 * 
	 * @param _tex
	 */
	public void setTexture(Texture2D _tex) {
		mTexture = _tex;
	}

	public void setLinearMode(boolean linearMode) {
		if (mTexture != null) {
			mTexture.linearMode = linearMode;
		}
	}

	// 返回保存的数据

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public Texture2D getTexture() {
		return mTexture;
	}
	
	/**
	 * Returns 0 when there is no backing object or the mode is neither canvas nor GL. GL mode
	 * reports the texture's mWidth, not mWidth2N.
	 */
	public int getWidth(){
		int w=0;
		if(mMode==RenderMode.CANVAS){
			if(mBitmap!=null){
				w=mBitmap.getWidth();
			}
		}else if(mMode==RenderMode.OPENGL10){
			if(mTexture!=null){
				w=	mTexture.mWidth;
			}
		}
		return w;
	}
	
	public int getHeight(){
		int h=0;
		if(mMode==RenderMode.CANVAS){
			if(mBitmap!=null){
				h=mBitmap.getHeight();
			}
		}else if(mMode==RenderMode.OPENGL10){
			if(mTexture!=null){
				h=	mTexture.mHeight;
			}
		}
		return h;
	}

	public void rotateBitmap(int rotateAngle){
		// Canvas mode does nothing. GL mode binds the texture and draws it immediately at the
		// origin; the stored bitmap or texture is not altered.
		if(mMode==RenderMode.CANVAS){
			if(mBitmap==null) return;
			
		}else{
			if(mTexture==null) return;
			GL10 g10=MainController.mainRenderer.mGL;
			// The rotation is applied only while drawing this texture.
			g10.glPushMatrix();
			g10.glRotatef(rotateAngle, 0, 0, 1);
			GLHelper.bindTexture(g10, mTexture);
			mTexture.draw(g10, 0, 0);
			g10.glPopMatrix();
		}
	}
	
}
