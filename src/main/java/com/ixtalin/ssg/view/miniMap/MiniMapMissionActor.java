/*
 * Draws a mission point on the mini map. It places itself and picks its icon animation from a
 * MiniMapMissionInfo. It marks who holds a pickup by colouring sprite fragments and shows a
 * shrinking cooldown bar while that pickup runs. showGetTiger starts a rising "+n" number with a
 * one-shot background animation, which draw then advances frame by frame. The constructor calls
 * setSource, so source is set before the first draw reads it.
 */
package com.ixtalin.ssg.view.miniMap;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.openGL.ImageFont;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Fragment;
import com.ixtalin.engine.sprite.FragmentFile;
import com.ixtalin.engine.sprite.FragmentFileManager;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.ssg.gameActor.WorldMapActor;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.miniMap.MiniMapMissionInfo;
import com.ixtalin.ssg.view.world.WorldMapLayer;

public class MiniMapMissionActor extends WorldMapActor {

    /**
     * The glyph set is only "+" and digits, which covers every string that showGetTiger builds
     * with "+%d".
     */
    public static final ImageFont font = ImageFont.initWithText("+0123456789", Typeface.DEFAULT_BOLD, 30, Color.WHITE, 3, Color.BLACK);
    int addTiger;
    String tigerString;
    int addTigerOffsetY;
    int addTigerCount;
    public MiniMapMissionInfo source;

    private final FragmentFile cooldownBarHolder;
    Image cooldownBarImage;
    Fragment cooldownBarBgFrament; 
    Fragment cooldownBarFragment;
    
    Sprite backgroundSprite;
    public MiniMapMissionActor(MiniMapMissionInfo inSource) {
        super();
        spriteName = "mapd_icon";
        loadSprite();
        // A colour of 0 is fully transparent, so both pickup marker fragments start hidden until
        // updateSource shows one.
        sprite.setFragmentColor("mapd_icon", 2, 0);
        sprite.setFragmentColor("mapd_icon", 3, 0);

        cooldownBarHolder = FragmentFileManager.instance().getFragmentFile("mapd_icon");
        cooldownBarImage = cooldownBarHolder.getImage(0);
        cooldownBarBgFrament = cooldownBarHolder.getFragment(4);
        
        backgroundSprite = new Sprite("mapd_icon");
        backgroundSprite.setCurrentAnimationID(9);
        PointF worldMapLineDistance = WorldMapLayer.worldMapLineDistance;
        RectF boundingBox = backgroundSprite.getBoundingBox();
        // This scale makes the background span three grid spacings on each axis; with a line
        // distance of 40 and a box width of 60 it gives 2. showGetTiger later replaces it with the
        // icon sprite's scale.
        float scaleX = worldMapLineDistance.x * 3 / boundingBox.width();
        float scaleY = worldMapLineDistance.y * 3 / boundingBox.height();
        backgroundSprite.setScale(scaleX, scaleY);

        setSource(inSource);

    }

    @Override
    public ResourceUpdatable getUpdatableSource() {
        return source;
    }

    public void showGetTiger(int inAddTiger) {
        addTiger = inAddTiger;
        if (addTiger > 0) {
            // tigerString is only rebuilt for positive amounts, and draw only uses it while
            // addTiger is positive.
            tigerString = String.format("+%d", addTiger);
        }

        backgroundSprite.setPosition(position);
        // With one loop the animation finishes once, and draw then hides it.
        backgroundSprite.loopCount = 1;
        backgroundSprite.setScale(sprite.scaleX, sprite.scaleY);
        backgroundSprite.visible = true;
        addTigerOffsetY = 0;
        addTigerCount = 0;
    }

    public void setSource(MiniMapMissionInfo inSource) {
        source = inSource;
        updateSource();
    }

    private void updateSource() {
        PointF pos = WorldMapLayer.getWorldMapActorPosition(source.x, source.y);
        setPosition(pos);

        sprite.setCurrentAnimationID(source.getMapIcon());

        GameContext context = GameContext.getInstance();
        int avatarID = context.player.avatarID;

        if (source.pickupPlayerID != 0) {
            // fragment 2 marks the own pickup, 3 another player's; the bar fragment follows 3 later
            int index = (source.pickupPlayerID != avatarID) ? 3 : 2;
            sprite.setFragmentColor("mapd_icon", index, Color.WHITE);
            index += 3;
            // cooldownBarFragment is only assigned here, and draw only reaches drawCooldownBar
            // when pickupPlayerID is non-zero, so the bar never draws without a fragment.
            cooldownBarFragment = cooldownBarHolder.getFragment(index);
        } else {
            sprite.setFragmentColor("mapd_icon", 2, 0);
            sprite.setFragmentColor("mapd_icon", 3, 0);
        }
    }

    @Override
    public void draw(Renderer r) {
        super.draw(r);
        // The bar is drawn only when status is 1, a pickup is held and its start time has passed.
        if (status == 1 && source.pickupPlayerID != 0 && MainController.gameTime > source.pickupBeginTime) {
            drawCooldownBar(r);
        }

        if (addTiger > 0) {
            float dx = position.x;
            float dy = position.y + addTigerOffsetY;
            // The number climbs Scale2x(4) per frame and clears after 31 frames; the background
            // animation is drawn only inside this block, so it stops being drawn at that point
            // even if it has not finished.
            addTigerOffsetY -= UIMainView.Scale2x(4);
            addTigerCount++;
            if (addTigerCount > 30) {
                addTiger = 0;
            }

            font.drawString(r, tigerString, dx, dy);

            if (backgroundSprite.visible) {
                backgroundSprite.draw(r);
                backgroundSprite.update();

                if (backgroundSprite.isFinish()) {
                    backgroundSprite.visible = false;
                }
            }
        }
    }

    private void drawCooldownBar(Renderer r) {
        long curTime = MainController.gameTime;        
        // percent is the fraction of the pickup time that remains; with begin 1000, end 11000 and
        // now 6000 it is 1 - 5000/10000 = 0.5, and from the end time onward it is 0 or less, so
        // nothing is drawn.
        float percent = 1.0f - (curTime - source.pickupBeginTime) * 1.0f / (source.pickupEndTime - source.pickupBeginTime);
        if (percent > 1.0f) {
            percent = 1.0f;
        }

        if (percent <= 0) {
            return;
        }
        
        // The bar sits Scale2x(25) off the icon on the negative y side, and flips to the positive
        // side when the pickup player's y is smaller than the mission's y.
        int offset = -UIMainView.Scale2x(25);
        if (source.pickupPlayerY < source.y) {
            offset = -offset;
        }
        
        float dx = position.x;
        float dy = position.y + offset;
        
        r.save();
        r.translate(dx, dy);
        r.setColor(Color.WHITE);
        cooldownBarBgFrament.render(r, cooldownBarImage);
        
        if (percent > 0) {
            drawFillPercent(r, percent);
        }
        
        r.restore();
    }
    
    private void drawFillPercent(Renderer r, float percent) {
        if (percent <= 0) return;
        
        // The fill shrinks with percent, and the translate shifts it by half the removed width; a
        // width of 100 at 0.5 gives a 50-wide fill shifted by -25.
        float width = cooldownBarFragment.width * percent;
        float offsetX = (cooldownBarFragment.width - width) * 0.5f;
        
        r.save();
        r.translate(-offsetX, 0);
        r.renderImage(
                cooldownBarImage,
                cooldownBarFragment.x,
                cooldownBarFragment.y,
                width,
                cooldownBarFragment.height,
                false,
                false,
                0,
                0,
                r.getColor(),
                1,
                771);
        r.restore();
    }
    
    @Override
    public boolean checkMatch(Object object) {
        // With no source nothing matches; otherwise matching uses the source's equals.
        if (source == null) {
            return false;
        }

        return source.equals(object);
    }
}
