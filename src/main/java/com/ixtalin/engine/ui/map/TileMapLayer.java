/*
 * Paints a grid of tiles from one byte per cell, taking the grid size and tile size from the
 * TileMapView. The constructor reads the cells row by row from the stream. drawMapContent converts
 * displayRect into a tile range and paints each cell's Tile from the view.
 */
package com.ixtalin.engine.ui.map;

import com.ixtalin.engine.render.Renderer;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 地形图层 <br>
 *  
 * 
 */
public class TileMapLayer extends MapLayer {

	/** 地型数据 {tileindex, tileindex, ...} */
	protected int[] data = null;

	/** 地型宽高 --- copy from map*/
	protected int tileWidth = 1;
	protected int tileHeight = 1;
	protected int rows = 0; // 行
	protected int columns = 0; //列
	
	public TileMapLayer(InputStream is, TileMapView map) {
		this.mapView = map;
		this.columns = map.columns;
		this.rows = map.rows;
		this.tileWidth = map.tileWidth;
		this.tileHeight = map.tileHeight;

		int size = columns * rows;
		this.data = new int[size];

		//顺序读取读地形数组
		if (is != null) {
			try {
				for (int i = 0; i < data.length; i++) {
					// read() gives 0 to 255 for each byte and -1 once the stream ends, so cells
					// past the end hold -1.
					data[i] = is.read();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void drawMapContent(Renderer renderer) { 
		if (this.data != null && this.mapView != null) {
			
			// Example: a displayRect.left of 100 with 32-pixel tiles gives startX = 3 and drawX =
			// 96, so the first tile column starts just left of the visible edge.
			int startX = (int)displayRect.left / tileWidth;// x基点
			int startY = (int)displayRect.top / tileHeight;// y基点
			int endX = (int)displayRect.right / tileWidth;
			int endY = (int)displayRect.bottom / tileHeight;
			
			int drawX = startX * tileWidth;//像素坐标 Xleft
			int drawY = startY * tileHeight;//像素坐标 Ytop

			int tileIndex;
			int index;
			Tile tile;
			for (int y = startY; y < endY; y++) {//行、纵、竖（上->下）
				for (int x = startX; x < endX; x++) {//列、横（左->右）
	
					index = x + y * columns;//一维一字排布，一行一行的 向下、向右移动。
	
					// The x range check matters because an out-of-range x would otherwise wrap
					// into the next row through index. Cells holding 255 are not drawn.
					if (x >= 0 && x < columns && index >= 0 && index < data.length && data[index] != 255) {
						tileIndex = data[index];
						tile = this.mapView.getTile(tileIndex);
						if (tile != null) {
							tile.paint(drawX, drawY, renderer);
						}
					}
	
					drawX += tileWidth;

				}// end for x

				drawX = startX * tileWidth;
				drawY += tileHeight;
				
			}// end for y
			
		}
	}

}
