/*
 * Names the two rendering backends a Renderer can use.
 */
package com.ixtalin.engine.render;

public enum RenderMode {
	CANVAS, OPENGL10;
}
