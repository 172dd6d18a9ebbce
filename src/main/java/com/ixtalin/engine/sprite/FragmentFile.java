/*
 * Loads a sprite sheet from one binary stream: a texture, possibly several palette variants of it,
 * and the fragments cut from it. A leading signed byte picks the texture source. Negative values
 * name a compressed texture in separate files derived from name. Zero or more means embedded image
 * bytes, preceded by that many palette blocks. A packed short then gives the blend mode and
 * fragment count, and each fragment is read into fragmentList by ID. getImage() picks a palette
 * variant, and the blend getters turn colorMode and imageType into GL factors.
 */
package com.ixtalin.engine.sprite;

import android.util.SparseArray;

import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.util.LogUtil;

import java.io.DataInputStream;

import javax.microedition.khronos.opengles.GL10;

public class FragmentFile {
	
	public static final int FR_BLEND_TYPE_LINEAR_ADD = 1;
	public static final int FR_BLEND_TYPE_SCREEN = 2;
	public static final int IMAGE_TYPE_NORMAL = 0;
	/**
	 * pvrtc
	 */
	public static final int IMAGE_TYPE_PVR = -1;
	public static final int IMAGE_TYPE_PKM = -2;
	public static final int IMAGE_TYPE_PKM_ALPHA = -3;
	
	
	public int fragmentFileID;
	public int colorMode = 0;// 0 normal, FR_BLEND_TYPE_LINEAR_ADD or FR_BLEND_TYPE_SCREEN
	public int fragmentCount = 0;
	int palCount;
	int palDataStartPos;
	int palDataSize;
	byte[][] palData;
	private SparseArray<Fragment> fragmentList = new SparseArray<Fragment>();
	private Image[] palImage = null;
	private int imageType = 0;
	public String name;


	public FragmentFile(String s){
		this.name = s;
	}
	public void clean(){
		if(palImage != null){
			for(Image image : palImage){
				if(image != null)
					image.clean();
			}
		}
	}
	
	public Fragment getFragment(int fragmentID) {
		return fragmentList.get(fragmentID);
	}

	public boolean initWithBytes(DataInputStream dataInputStream) {
		if (dataInputStream == null) {
			LogUtil.error("FragmentFile read data,null pointer exception");
			return false;
		}
		try {
			int value;
			int textureWidth = 0;
			int textureHeight = 0;
			int newTextureToCreate = dataInputStream.readByte();
			if(newTextureToCreate < 0){
				String realPkmName = null;
				String realPkmAlphaName = null;
				
				switch(newTextureToCreate){
				case IMAGE_TYPE_PKM_ALPHA:
				case IMAGE_TYPE_PKM:
						imageType = newTextureToCreate;
						// The texture comes from name + ".frp" and, for the alpha type, name +
						// ".frpa"; width and height follow as ints.
						realPkmName = name.concat(".frp");
						
						if(newTextureToCreate == IMAGE_TYPE_PKM_ALPHA){
							realPkmAlphaName = name.concat(".frpa");							
						}
						textureWidth = dataInputStream.readInt();
						textureHeight = dataInputStream.readInt();

						Image texture = new Image(realPkmName,realPkmAlphaName,textureWidth,textureHeight);
						palImage = new Image[1];
						palImage[0] = texture;
						break;
				case IMAGE_TYPE_PVR:
						imageType = IMAGE_TYPE_PVR;
						LogUtil.error("FragmentFile not support pvrtc format! name = " + name);
						return false;
				default:
					LogUtil.error("FragmentFile not support format type! type = " + newTextureToCreate + ", name = " + name);
					return false;
				}
			}
			else{
				if(newTextureToCreate>0)
				{
					// A signed byte offset and a short length locate the palette inside the image
					// bytes; that many bytes are then read per palette block.
					palDataStartPos = dataInputStream.readByte();
					palDataSize = dataInputStream.readShort();
					LogUtil.debug("count:"+newTextureToCreate+" pal data start pos:"+palDataStartPos+"  paldataSize:"+palDataSize);
					palData = new byte[newTextureToCreate][palDataSize];
					for (int i = 0; i < newTextureToCreate; i++) {
						// readFully() fills the whole array or throws at end of stream.
						dataInputStream.readFully(palData[i]);
					}
				}
				// Index 0 is the unpatched image, so 2 palette blocks give 3 images.
				palCount = newTextureToCreate + 1;

				int pngLength = dataInputStream.readInt();
				
				palImage = new Image[palCount];
				if (pngLength > 0) {
					byte[] data = new byte[pngLength];

					dataInputStream.readFully(data);
					Image texture = Image.initWithBytes(data);
					palImage[0] = texture;

					textureWidth = texture.getWidth();
					textureHeight = texture.getHeight();
					if (palCount > 1) {
						int len = palCount - 1;
						// each palette image is the base image with its palette bytes patched in
						for (int i = 0; i < len; i++) {
							// data is patched in place over the same range each time, so each
							// variant is the base image with only the current palette applied.
							System.arraycopy(palData[i], 0, data,palDataStartPos, palDataSize);
							texture = Image.initWithBytes(data);
							palImage[i + 1] = texture;
						}
					}
				}
			 }
			value  = dataInputStream.readShort();
			// Bits 8-11 hold colorMode; the count is bits 0-7 plus bits 12-15 shifted down to bits
			// 8-11. For example, 0x1203 gives colorMode 2 and count 0x103 = 259.
			colorMode = (value & 0x0f00) >> 8;
			fragmentCount = (value & 0x00ff) | ((value & 0xf000) >> 4);

			
			int fragmentID;
			for (int i = 0; i < fragmentCount; i++) {
				// The ID byte is always consumed, but above 255 fragments the loop index replaces
				// it, since a byte cannot hold larger IDs.
				fragmentID = dataInputStream.readUnsignedByte();
				if(fragmentCount > 255)
					fragmentID = i;
				
				Fragment frag = new Fragment(fragmentID);
				// One failing fragment ends loading with false; fragments already added stay in
				// the list.
				if (!frag.initWithBytes(dataInputStream, textureWidth, textureHeight)) {
					return false;
				}
				fragmentList.put(fragmentID, frag);
			}

		} catch (Exception e) {
			LogUtil.error("FragmentFile " +name+", initWithBytes = "+ e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public Image getImage(int paletteID)
	{
		if(palImage == null || palImage.length == 0){
			return null;
		}
		// IDs outside 1..palCount-1, including 0 and negatives, fall back to the base image.
		if(paletteID >=1 && paletteID < palCount){
			return palImage[paletteID];
		}
		return palImage[0];
	}
	
	public int getBlendTypeSource(){
		int result = GL10.GL_ONE;
		// colorMode 1 gives ONE, colorMode 2 gives SRC_COLOR, otherwise PKM alpha files use
		// SRC_ALPHA and everything else ONE; the destination is ONE for modes 1 and 2, else
		// ONE_MINUS_SRC_ALPHA.
		if(colorMode == 1){
			result = GL10.GL_ONE;
		}
		else if(colorMode == 2){
			result = 0x0307;//SRC_COLOR;
		}
		else if(imageType == IMAGE_TYPE_PKM_ALPHA){
			result = GL10.GL_SRC_ALPHA;
		}
		return result;
	}
	public int getBlendTypeDest(){
		if(colorMode == 1 || colorMode == 2){
			return GL10.GL_ONE;
		}
		return GL10.GL_ONE_MINUS_SRC_ALPHA;
	}
}
