/*
 * Caches Texture2D objects in one static map keyed by name, and loads a missing texture from its
 * path the first time it is asked for. The static addTexture and the singleton's instance methods
 * share that map. removeTexture and releaseAll call clean on each texture before dropping it.
 */
package com.ixtalin.engine.openGL;

import java.util.HashMap;
import java.util.Iterator;

public class TextureMgr {
	public static HashMap<String, Texture2D> mTextureMap;
	private static TextureMgr instance = null;
	static {
		mTextureMap = new HashMap<String, Texture2D>();
	}

	private TextureMgr() {
	}

	public static TextureMgr getInstance() {
		if (instance == null) {
			instance = new TextureMgr();
		}
		return instance;
	}

	public static boolean addTexture(Texture2D texture) {
		boolean result = false;
		if (texture == null) {
			return result;
		}
		// An entry with the same name is replaced, and clean is not called on the old one.
		String key = texture.mName;
		if (key == null) {
			return result;
		}

		mTextureMap.put(key, texture);
		result = true;
		return result;
	}

	public Texture2D getTexture(String key) {
		Texture2D texture = null;
		if (mTextureMap == null) {
			return texture;
		}

		texture = mTextureMap.get(key);
		if (texture == null) {
			// A load that returns null is not cached, and null is returned.
			texture = Texture2D.initWithPath(key);
			addTexture(texture);
		}
		return texture;
	}

	public void removeTexture(String key) {
		if (mTextureMap == null) {
			return;
		}
		if (key == null) {
			return;
		}
		Texture2D texture = mTextureMap.get(key);
		if (texture != null) {
			texture.clean();
			mTextureMap.remove(key);
		}
	}

	public void releaseAll() {
		if (mTextureMap == null) {
			return;
		}
		Iterator<Texture2D> iter = mTextureMap.values().iterator();
		while (iter.hasNext()) {
			Texture2D texture = iter.next();
			if (texture != null) {
				texture.clean();
			}
		}
		mTextureMap.clear();
	}
}
