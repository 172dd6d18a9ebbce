/*
 * Declares TileSet with no members; TileMapView keeps a list of them.
 */
package com.ixtalin.engine.ui.map;

public class TileSet {

}
