/*
 * Keeps one shared map from string keys to Image objects, so each picture is loaded once and
 * reused. getImageByPath and getImageByResID look a key up and, on a miss, build the Image and
 * store it; the resource key "res" plus the ID matches the mID that Image gives resource images.
 * Images can carry an int tag, so releaseAllInTag can drop a whole group, optionally calling clean
 * on each. The map is static but is created only by the private constructor, so instance() must
 * run before any use of mImageMap.
 */
package com.ixtalin.engine.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ImageCache {

	public static HashMap<String, Image> mImageMap;

	/**
	 * 单例，全局管理image。
	 * 
	 */
	private static ImageCache instance = null;

	/**
	 * Creates the singleton lazily on the first call; later calls return the same object.
	 */
	public static ImageCache instance() {
		if (instance == null) {
			instance = new ImageCache();
			return instance;
		} else {
			return instance;
		}
	}

	private ImageCache() {
		mImageMap = new HashMap<String, Image>();
	}

	/**
	 * 把一个已知的图像数据放入全局图像列表,它的关键字是 key
	 * ，如果已存在key的图像，则覆盖，如果key不存在，则添加
	 * 
	 * @param key
	 * @param image
	 * @return
	 */
	public boolean addImage(final String key, final Image image) {
		if (key == null || image == null) {
			return false;
		}
		// An existing entry is replaced without calling clean on the old Image.
		mImageMap.put(key, image);
		return true;

	}

	public Image getImage(final String key) {
		return mImageMap.get(key);
	}

	/**
	 * 根据路径返回一个图片，如果图片存在，则直接从全局管理器中获得，否则，则新建，并添加到全局管理器中
	 * 
	 * @param fileFullPath
	 * @return
	 */
	public Image getImageByPath(final String fileFullPath) {
		Image image = mImageMap.get(fileFullPath);
		if (image == null) {
			// initWithPath returns null only for a null path, so a load that fails is still cached
			// under this key, with mInited false.
			image = Image.initWithPath(fileFullPath);
			if (image == null) {
				return null;
			} else {
				this.addImage(fileFullPath, image);
				return image;
			}
		} else {
			return image;
		}
	}

	/**
	 * 根据资源文件ID返回一个图片，如果图片存在，则直接从全局管理器中获得，否则，则新建，并添加到全局管理器中
	 * 
	 * @param resourceID
	 * @return
	 */
	public Image getImageByResID(final int resourceID) {
		final String key = "res" + resourceID;
		Image image = mImageMap.get(key);
		if (image == null) {
			image = Image.initWithResID(resourceID);
			if (image == null) {
				return null;
			} else {
				this.addImage(key, image);
				return image;
			}
		} else {
			return image;
		}
	}

	/**
	 * 将一个数字级别的tag分配个根据ID那来的image
	 * 
	 * @param resourceID
	 * @param tag
	 * @return
	 */
	public Image getTagImageByResID(int resourceID, int tag){
		// The tag is set on the shared cached Image, so it replaces any tag set earlier through
		// the same resource.
		Image image	=getImageByResID(	resourceID);
		if(image!=null){
			image.setTag(tag);
		}
		return image;
	}
	
	/**
	 * 直接判断图像是否已存在
	 * 
	 * @param key
	 * @return
	 */
	public boolean isImageExist(final String key) {
		return mImageMap.containsKey(key);
	}

	/**
	 * 释放一张图片 ,并根据条件自动调用其clean 方法
	 * 
	 * @param fileFullPath
	 */
	public void removeImage(final String fileFullPath, boolean needClean) {
		if (fileFullPath == null) {
			return;
		}
		final Image image = mImageMap.get(fileFullPath);
		if (image != null) {
			// Without needClean the entry is only dropped, and the Image's backing object stays
			// alive for whoever still holds it.
			if (needClean) {
				image.clean();
			}
			mImageMap.remove(fileFullPath);
			return;
		}
		return;
	}

	/**
	 * 释放一张图片
	 * 
	 * @param fileFullPath
	 */
	public void removeImage(final String fileFullPath) {
		this.removeImage(fileFullPath, true);
	}

	/**
	 * 释放所有图片
	 * 
	 */
	public void releaseAll() {
		// The loop only walks the values; the images are dropped from the map without clean being
		// called.
		Iterator<Image> iter = mImageMap.values().iterator();
		Image image;
		while (iter.hasNext()) {
			image = iter.next();
		}
		mImageMap.clear();
	}

	public void releaseAllInTag(int tag,boolean needClean) {
		// Keys are collected first and removed after the walk, because removing from the map while
		// iterating its keySet would throw ConcurrentModificationException.
		ArrayList<String> removeKeyArray = new ArrayList<String>();
		Iterator<String> keyIter = mImageMap.keySet().iterator();
		String key;
		Image image;
		while (keyIter.hasNext()) {
			key = keyIter.next();
			if (key == null) {
				continue;
			}
			image = mImageMap.get(key);
			if (image == null) {
				continue;
			}
			if (image.mTag == tag) {
				removeKeyArray.add(key);
				// Cleaning happens during the walk, while the map itself stays unchanged until the
				// second loop.
				if(needClean){
					image.clean();
				}
			}
		}

		Iterator<String> iter = removeKeyArray.iterator();
		while (iter.hasNext()) {
			key = iter.next();
			mImageMap.remove(key);
		}
		removeKeyArray.clear();
	}
	/**
	 * 释放指定tag的图片，并自动调用其clean方法
	 * @param tag
	 */
	public void releaseAllInTag(int tag){
		this.releaseAllInTag(tag, true);
	}

}
