/*
 * Caches SpriteData by .ani file name through a lazily created singleton, so each file is parsed
 * once and then shared. The key gets ".ani" appended when missing, which makes "hero" and
 * "hero.ani" the same entry. A failed load is not cached, so the next request tries again.
 * removeAllData only empties the map; instances already handed out keep working.
 */
package com.ixtalin.engine.sprite;

import com.ixtalin.engine.util.LogUtil;

import java.util.HashMap;

/**
 * ani文件数据管理装载工具。
 * 同一个 ani 文件只加载一次，之后共享同一个 SpriteData 实例。
 */
public class SpriteDataManager{
	private static SpriteDataManager instance;

	private HashMap<String, SpriteData> spriteDataMap = new HashMap<String, SpriteData>();

	public static SpriteDataManager instance() {
		if (instance == null) {
			instance = new SpriteDataManager();
		}
		return instance;
	}

	/**
	 * 返回一个Sprite数据 <br>
	 * 不存在时创建，创建失败时返回 null。 <br>
	 * 
	 * @param key
	 *            一个 xxx.ani 的相对文件名。
	 * @return 对应的 SpriteData
	 */
	public SpriteData getSpriteData(String key) {
		SpriteData data = null;
		if (key == null) {
			LogUtil.error("SpriteDataManager, addSpriteData, key is null");
		} else {
			if (!key.endsWith(SpriteData.SPRITE_FILE_SUFFIX)) {
				key = key + SpriteData.SPRITE_FILE_SUFFIX;
			}

			data = this.spriteDataMap.get(key);

			if (data == null) {
				data = new SpriteData();

				boolean success = data.initWithFile(key);
				if (!success) {
					LogUtil.error("Create SpriteData Error! key = " + key);
					// A failed load is dropped rather than stored, so the caller receives null.
					data = null;
				} else {
					this.spriteDataMap.put(key, data);
					// 创建新的动画数据后，直接执行 垃圾回收
					System.gc();
				}
			}
		}
		return data;
	}

	// 清空所有
	public void removeAllData() {
		this.spriteDataMap.clear();
	}
}
