/*
 * Wraps an Actor around a Sprite loaded by name. Position changes are copied to the sprite.
 * Drawing and per-frame logic depend on the valid and visible flags, and animation calls are
 * passed on to the sprite. An actor without a loaded sprite draws nothing and reports its
 * animation as finished.
 */
package com.ixtalin.ssg.gameActor;

import android.graphics.RectF;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;

public class SpriteActor extends Actor
{
    // ************************************************************
    // **************** static region function *********************
    // ************************************************************
    public static void combineVisibleRect(RectF rect, Sprite spr)
    {
        if (spr != null && spr.visible)
        {
            rect.union(spr.getBoundingBox());
        }
    }


    protected SpriteActor()
    {
        sprite = null;
        spriteName = null;
        valid = true;
    }

    public SpriteActor(String _spriteName)
    {
        this(_spriteName, true);
    }

    /**
     * With load false the sprite stays null until loadSprite is called, so the position can be set
     * before the sprite is placed.
     */
    public SpriteActor(String _spriteName, boolean load)
    {
        sprite = null;
        spriteName = null;
        valid = true;
        visible = true;
        spriteName = _spriteName;
        if (load)
        {
            loadSprite();
        }
    }

    public void setFlipX(boolean flipX)
    {
        sprite.flipX = flipX;
    }

    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);
        if (sprite != null)
        {
            sprite.setPosition(x, y);
        }
    }

    /**
     * A null or empty name clears the sprite; otherwise a new Sprite replaces any old one and is
     * placed at the actor's current position.
     */
    public void loadSprite()
    {
        if (spriteName != null && spriteName.length() != 0)
        {
            sprite = new Sprite(spriteName);
            sprite.setPosition(position.x, position.y);
        }
        else
        {
            sprite = null;
        }
    }

    @Override
    public void draw(Renderer r)
    {
        // Returns unless the actor is visible, valid and has a sprite, so drawContent overrides
        // can rely on a non-null sprite.
        if (!visible || !valid || sprite == null)
        {
            return;
        }
        else
        {
            drawContent(r);
            return;
        }
    }

    protected void drawContent(Renderer r)
    {
        sprite.draw(r);
    }

    public final void draw()
    {
        draw(MainController.mainRenderer);
    }

    @Override
    public void logic()
    {
        if (!valid)
        {
            return;
        }
        else
        {
            // The sprite animation advances before the base Actor logic runs for this tick.
            updateAnimation();
            super.logic();
            return;
        }
    }

    @Override
    protected void updateVisibleRect()
    {
        // With no sprite, visibleRect keeps its previous value.
        if (sprite != null)
        {
            RectF boundingBox = sprite.getBoundingBox();
            visibleRect.set(boundingBox);
        }
    }

    protected void updateAnimation()
    {
        if (sprite != null)
        {
            sprite.update();
        }
    }

    public void setAnimation(int aid)
    {
        setAnimation(aid, 0);
    }

    public void setAnimation(int aid, int loopCount)
    {
        setAnimation(aid, loopCount, false);
    }

    public void setAnimation(int aid, boolean reset)
    {
        setAnimation(aid, 0, reset);
    }

    public void setAnimation(int aid, int loopCount, boolean reset)
    {
        // This overload always starts from frame 0; every shorter overload ends here with
        // loopCount 0 and reset false unless given.
        setAnimation(aid, 0, loopCount, reset);
    }

    public void setAnimation(int aid, int frameIndex, int loopcount, boolean reset)
    {
        if (sprite != null)
        {
            sprite.setCurrentAnimationID(aid, frameIndex, reset);
            sprite.loopCount = loopcount;
        }
    }

    public void randomFrameIndex()
    {
        if (sprite != null)
        {
            sprite.randomFrameIndex();
        }
    }

    public boolean isAnimationFinished()
    {
        // True when there is no sprite, so a wait on an actor without a sprite ends at once.
        return sprite == null || sprite.isFinish();
    }


    public Sprite sprite;
    protected String spriteName;
    /**
     * When false, both draw and logic return without doing anything.
     */
    public boolean valid;
}
