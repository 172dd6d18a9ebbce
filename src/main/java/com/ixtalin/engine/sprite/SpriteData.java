/*
 * Loads a binary .ani sprite file from assets and computes per-frame bounding boxes. initWithFile
 * resolves the path and opens a stream, then initWithBytes checks the version byte and reads three
 * sections in a fixed order: the fragment-file table into holders, then frames into sprFramePart,
 * then animations into sprAnimationPart. Frames are parsed against holders, so the fragment table
 * must be read first. calculateBoundingBox runs last; it looks up every fragment through holders
 * and writes each frame's box plus the overall maxWidth and maxHeight.
 */
package com.ixtalin.engine.sprite;

import android.graphics.RectF;

import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.engine.util.StringUtil;

import java.io.DataInputStream;

/**
 * 这个类就是.ani文件对应的数据结构，其中保存了该ani文件
 * 所用到的fragment文件，以及其对应的frame、animation。
 * 它们之间的层次关系如下：<br>
 * Animation 引用 frame索引(可为负数，负数表示空帧) <br>
 * Frame 引用 fragment索引 <br>
 * FragmentFile(*.fra)文件内包含多个 Fragment 动画精灵子图<br>
 * FragmentFileManager 管理所有的FrageFile，使其不被重复加载。<br>
 */
public class SpriteData {

	public static final float COEFFICIENT_TEN = 0.1f;
	// ----------------------------------------------------------------
	// ----------------------------- 共享变量 -----------------------------
	// ----------------------------------------------------------------
	/** 该ani加载时的文件名，主要用于调试 */
	public String name;
	/** 所有帧包围盒中的最大宽、高 */
	public float maxWidth = 0;
	public float maxHeight = 0;
	/** 本Sprite 对应的 fragment Holder */
	public FragmentFile[] holders = null;

	public Frame[] sprFramePart = null;
	public Animation[] sprAnimationPart = null;

	// ----------------------------------------------------------------
	// ----------------------------- 主要函数 -----------------------------
	// ----------------------------------------------------------------
	/**
	 * 根据相对路径，加载ani文件
	 */
	public boolean initWithFile(String relativePath) {
		boolean successed = true;

		// The original argument is kept only for the error log; the resolved path overwrites
		// relativePath.
		final String srcPath = relativePath;
		relativePath = FileUtil.getPathFromAssets(relativePath);

		if (relativePath == null) {
			LogUtil.error("SpriteData initWithFile, fullPath is null, srcPath = " + srcPath);
			successed = false;
		} else {
			// A null stream is not checked here; initWithBytes logs it and returns false, and the
			// stream is closed whatever the parse result.
			DataInputStream dis = FileUtil.getDataInputStream(relativePath);
			// name stores the resolved asset path, not the argument as passed.
			this.name = relativePath;
			successed = this.initWithBytes(dis);
			FileUtil.safeCloseInputStream(dis);
		}

		return successed;
	}

	/**
	 * 读取ani文件协议格式 <br>
	 * 第1个字节：最高位为读取 Frame 时使用的标志，低7位为版本号<br>
	 * 
	 * @param dis
	 * @return
	 */
	public boolean initWithBytes(final DataInputStream dis) {
		boolean successed = false;
		if (dis == null) {
			LogUtil.error("SpriteData initWithBytes, dis is null");
		} else {
			try {
				// readByte is signed, so a first byte of 0x82 arrives as -126. The & 0x80 test
				// still sees the high bit and sets uint6bit to true, and & 0x7F leaves version 2.
				int version = dis.readByte();
				boolean uint6bit = ((version & 0x80) != 0);
				version &= 0x7F;
				if (SPRITEDATA_CURRENT_VERSION != version) {
					LogUtil.error("SpriteData version is not match! version = " + version);
					return successed;
				}
				// These calls must run in this order because the sections follow one another in
				// the stream. readFragmentPart rethrows its errors, which the catch below turns
				// into false. The frame and animation readers only log their errors, so a
				// truncated tail can still return true with null slots.
				readFragmentPart(dis);
				readFramePart(dis, uint6bit);
				readAnimationPart(dis);

				calculateBoundingBox();
				successed = true;
			} catch (Exception ex) {
				LogUtil.error("SpriteData initWithBytes, ex=" + ex.getMessage());
			}
		}

		return successed;
	}

	/**
	 * 读取Fragment的映射关系 <br>
	 * （ 从这个ani，加载需要引用到的 “art.fra”这些文件 ） <br>
	 * 同是文件则共享，直接指向同一个 FragmentFile 对象 <br>
	 * 不同的，则读取文件生成新的 FragmentFile 来保存 <br>
	 * 
	 * @param dis
	 */
	private void readFragmentPart(DataInputStream dis) {
		if (dis == null) {
			LogUtil.error("readMapping,null pointer exception");
		} else {
			try {
				// The count is one signed byte.
				int count = dis.readByte();
				if (holders == null) {
					holders = new FragmentFile[count];
				}
				// sprite数据携带了 fragment的 name和index信息，所以需要分别读出。
				String fragmentFilePath;
				short index;

				for (int i = 0; i < count; i++) {
					// 读fragment 文件索引号
					index = dis.readByte();
					// 读fragment文件名 art.fra--formart
					fragmentFilePath = dis.readUTF();

					if (index < 0 || index >= count) {
						// ani文件中，fragment索引越界，无法读取，跳过！
						LogUtil.error("readFragmentPart, index out of bound, index=" + index);
						continue;
					} else {
						// The suffix is added first because getFragmentFileShortNameByPath returns
						// null without it. For example, "data/sprite/art" becomes
						// "data/sprite/art.fra", which reduces to "art".
						if (!fragmentFilePath.endsWith(FRAGMENT_FILE_SUFFIX)) {
							// 如果包名 不是以 .fra结尾，自动补上。
							fragmentFilePath += FRAGMENT_FILE_SUFFIX;
						}
						fragmentFilePath = getFragmentFileShortNameByPath(fragmentFilePath);
						// FragmentFileManager returns the shared FragmentFile for a name, so two
						// .ani files that reference the same fragment file point to one object.
						holders[index] = FragmentFileManager.instance().getFragmentFile(fragmentFilePath);
					}
				}// end for
			} catch (Exception ex) {
				LogUtil.error("readFragmentMapping = " + ex.getMessage());
				throw new RuntimeException(ex);
			}
		}
	}

	private void readFramePart(final DataInputStream dis, boolean uint6bit) {
		if (dis == null) {
			LogUtil.error("readBaseFrame, dis = null");
		} else {
			try {
				// Frame count is a signed short.
				int count = dis.readShort();
				if (sprFramePart == null) {
					sprFramePart = new Frame[count];
				}
				// 循环 读版本文件中所有的动画精灵帧信息
				Frame frame;
				boolean initSucceeded;
				for (int i = 0; i < count; i++) {
					frame = new Frame();
					// frame通过 “ fragment索引 ” 引用到 具体的 fragment
					initSucceeded = frame.initWithBytes(dis, holders, uint6bit);
					if (!initSucceeded) {
						LogUtil.error("SpriteData, readBaseFrame, read frame not ok, idx=" + i);
						continue;
					} else {
						sprFramePart[i] = frame;
					}
				}
			} catch (Exception ex) {
				LogUtil.error("readBaseFrame, ex=" + ex.getMessage());
			}
		}
	}

	/**
	 * 读取ani中的Animation部分 <br>
	 * 
	 * @param dis
	 */
	private void readAnimationPart(final DataInputStream dis) {
		if (dis == null) {
			LogUtil.error("readAnimation, dis is null");
		} else {
			try {
				// Animation count is a signed short. An animation that fails to read leaves a null
				// slot, the same as with frames.
				int count = dis.readShort();
				if (sprAnimationPart == null) {
					sprAnimationPart = new Animation[count];
				}
				for (int i = 0; i < count; i++) {
					Animation ani = new Animation();
					boolean initSuccessed = ani.initWithBytes(dis);
					if (!initSuccessed) {
						LogUtil.error("SpriteData, readAnimation, read ani not ok, idx=" + i);
						continue;
					} else {
						sprAnimationPart[i] = ani;
					}
				}
			} catch (Exception ex) {
				LogUtil.error("readAnimation ex= " + ex.getMessage());
			}
		}
	}

	public static String getFragmentFullPathByID(int fragmentID) {
		// For example, an ID of 3 gives "fra/3.fra".
		return FRAGMENT_FILE_PATH + fragmentID + FRAGMENT_FILE_SUFFIX;
	}

	public static String getFragmentFullPathByName(String fragmentName) {
		if (!fragmentName.endsWith(FRAGMENT_FILE_SUFFIX)) {
			// 自动补齐 .fra
			fragmentName += FRAGMENT_FILE_SUFFIX;
		}
		return FileUtil.getPathFromAssets(fragmentName);
	}

	/**
	 * 从完整的fragment包名中，获取到 fragment file 的数字ID <br>
	 * 如：data/sprite/0.fra <br>
	 * 返回 0，无法解析时返回 -1 <br>
	 * 
	 * @param path
	 * @return
	 */
	public static int getFragmentFileIDByPath(String path) {
		// Example: "data\\sprite\\12.fra" is normalized to forward slashes. start falls just after
		// the last '/', end at ".fra", so the substring "12" parses to 12. A bare ".fra" gives end
		// == start, and a non-numeric name fails to parse; both give -1.
		int id = -1;
		if (path != null) {
			path = path.replace("\\", "/");
			int start = path.lastIndexOf("/");
			if (start < 0) {
				start = 0;
			} else {
				start += 1;
			}

			int end = path.lastIndexOf(FRAGMENT_FILE_SUFFIX);
			if (end > start) {
				String shortName = path.substring(start, end);
				id = StringUtil.parseInt(shortName, -1);
			}
		}
		return id;
	}

	/**
	 * 从完整的fragment包名中，获取到 fragment file 的简短包名 <br>
	 * 如：data/sprite/guanggun.fra <br>
	 * 返回 guanggun <br>
	 * 
	 * @param path
	 * 
	 */
	public static String getFragmentFileShortNameByPath(String path) {
		String shortName = null;
		if (path != null) {
			path = path.replace("\\", "/");
			int start = path.lastIndexOf("/");
			if (start < 0) {
				start = 0;
			} else {
				start += 1;
			}

			int end = path.lastIndexOf(FRAGMENT_FILE_SUFFIX);
			// Returns null when the suffix is missing or the name before it is empty. A path with
			// no slash starts at index 0, so "art.fra" gives "art".
			if (end > start) {
				shortName = path.substring(start, end);
			}
		}
		return shortName;
	}

	/**
	 * 根据fragment file索引号，获取到该 FragmentFile 的名字；<br>
	 * 不存在时返回 null <br>
	 * 
	 * @param frIndex
	 * @return
	 */
	public String getFragmentName(int frIndex) {
		FragmentFile fragmentFile = getFragmentFile(frIndex);
		return fragmentFile == null ? null : fragmentFile.name;
	}

	/**
	 * 根据 索引号，获取该索引对应的 FragmentFile <br>
	 * 
	 * @param frIndex
	 *            fragment file index
	 * @return
	 */
	public FragmentFile getFragmentFile(int frIndex) {
		// Out-of-range or negative indices, and a not-yet-loaded table, all give null instead of
		// throwing.
		if (holders != null && frIndex >= 0 && frIndex < holders.length) {
			return holders[frIndex];
		}
		return null;
	}

	/**
	 * @param holderIndex
	 *            用于定位 frayment file 在 哪个fragmnetfile
	 * @param fragmentID
	 *            用于定位 在 file内的哪个fragmnet
	 * @return
	 */
	public Fragment getFragment(int holderIndex, int fragmentID) {
		FragmentFile fragmentFile = getFragmentFile(holderIndex);
		return (fragmentFile == null) ? null : fragmentFile.getFragment(fragmentID);
	}

	// ----------------------------------------------------------------
	// ---------------------------- 帧包围盒计算 ----------------------------
	// ----------------------------------------------------------------
	static RectF oneRect = new RectF();
	/**
	 * These are static scratch rectangles shared by every SpriteData, so calls to
	 * calculateBoundingBox must not overlap. The results are copied out with set, so the shared
	 * objects never leak into frames.
	 */
	static RectF totalRect = new RectF();

	/**
	 * For each non-null frame, this takes the union of its fragments' boxes after skew and scale.
	 * That union becomes frame.boundingBox, and maxWidth and maxHeight keep the largest width and
	 * height seen across frames; these can come from different frames. Fragments that cannot be
	 * resolved are skipped. A frame with none resolved gets an empty box.
	 */
	public void calculateBoundingBox() {
		if (this.sprFramePart != null) {
			this.maxWidth = 0;
			this.maxHeight = 0;

			for (Frame frame : this.sprFramePart) {

				if (frame != null && frame.frameFragments != null) {
					totalRect.setEmpty();

					for (FrameFragment frameFrag : frame.frameFragments) {

						Fragment frag = getFragment(frameFrag.holderIndex, frameFrag.fragmentID);

						if (frag != null) {

							float frWidth = frag.width;
							float frHeight = frag.height;
							// 角度制 转换成 弧度
							double rx = MathUtil.radian(frameFrag.skewX);
							double ry = MathUtil.radian(frameFrag.skewY);
							// 拉伸后包围盒宽、高的计算公式
							float sinValueX = (float) Math.abs(Math.sin(rx));
							float cosValueX = (float) Math.abs(Math.cos(rx));
							float sinValueY = (float) Math.abs(Math.sin(ry));
							float cosValueY = (float) Math.abs(Math.cos(ry));
							// Each axis mixes both sides by |cos| and |sin| of its skew angle.
							// With zero skew, sin is 0 and cos is 1, so a 40x20 fragment stays
							// 40x20. With scaleX 2 and centerX 10, the width becomes 80 and the
							// box spans x from -30 to 50.
							float w = cosValueX * frWidth + sinValueX * frHeight;
							float h = sinValueY * frWidth + cosValueY * frHeight;

							w = w * frameFrag.scaleX;
							h = h * frameFrag.scaleY;
							float x = frameFrag.centerX - 0.5f * w;
							float y = frameFrag.centerY - 0.5f * h;

							oneRect.set(x, y, x + w, y + h);

							// RectF.union ignores an empty argument and replaces an empty
							// receiver, so the first valid fragment seeds totalRect.
							totalRect.union(oneRect);

						}
					}

					// 取最大值
					if (this.maxWidth < totalRect.width()) {
						this.maxWidth = totalRect.width();
					}

					if (this.maxHeight < totalRect.height()) {
						this.maxHeight = totalRect.height();
					}
					frame.boundingBox.set(totalRect);
				}
			}
		}
	}

	public static final int DEFAULT_EMPTY_FR_ID = 9999;
	/** fragment文件，本地文件系统的路径 */
	public static final String FRAGMENT_FILE_PATH = "fra/";
	/** fragment文件后缀 */
	public static final String FRAGMENT_FILE_SUFFIX = ".fra";
	/** ani文件，本地文件系统路径 */
	public static final String SPRITE_FILE_PATH = "ani/";
	/** ani文件，后缀 */
	public static final String SPRITE_FILE_SUFFIX = ".ani";

	/** 本工程中唯一支持的ani文件版本号。 */
	public static final int SPRITEDATA_CURRENT_VERSION = 2;

	public int getFrIndexByFragmentFileName(String orignalHolderName) {
		int frameIndex = -1;// 找不到该FrIndex
		if (holders != null) {
			int len = holders.length;
			// The scan runs from the end, so the highest index whose name ends with the argument
			// wins. The result is -1 when holders is null or nothing matches.
			for (int i = len - 1; i >= 0; i--) {
				FragmentFile fragmentFile = holders[i];
				if (fragmentFile != null) {
					if (fragmentFile.name.endsWith(orignalHolderName)) {
						frameIndex = i;
						break;
					}
				}
			}
		}
		return frameIndex;
	}
}
