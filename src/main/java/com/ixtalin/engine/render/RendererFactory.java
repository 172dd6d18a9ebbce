/*
 * Creates one shared factory on the first instance() call and builds a new Canvas or OpenGL ES 1.0
 * renderer on each create call.
 */
package com.ixtalin.engine.render;

public class RendererFactory {
    protected static RendererFactory instance = null;

    public static RendererFactory instance() {
        if (instance == null) {
            instance = new RendererFactory();
        }
        return instance;
    }

    public Renderer create(RenderMode mode) {
        Renderer renderer = null;
        // Switching on a null mode throws NullPointerException.
        switch (mode) {
            case CANVAS:
                renderer = new CanvasRenderer();
                break;
            case OPENGL10:
                renderer = new GL10Renderer();
                break;
            default:
                break;
        }
        return renderer;
    }
}
