/*
 * Shows one city record on the world map. The actor copies the record's name, map position,
 * relation color and a level-based animation into its inherited sprite. It also keeps an optional
 * alliance flag actor and a second sprite that is drawn when seizeID is nonzero. updateSource does
 * the refresh; it runs when setSource gets a different record object, when drawMainContext sees
 * updateStatus Updated, and when logic sees that the relationship has changed. Touches are ignored
 * on the player's own city.
 */
package com.ixtalin.ssg.gameActor;

import android.graphics.PointF;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.ssg.gameData.ResourceUpdatable;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.view.world.WorldMapLayer;

public class WorldMapCityActor extends WorldMapActor {
    private BaseCityData source;
    private RelationShip relationShip;

    private AllianceFlagActor flagActor;
    private Sprite fireSprite;

    /**
     * The sprite is loaded before setSource because updateSource animates and recolors it. Source
     * is nulled first, so any non-null cityData counts as a change and triggers the first refresh,
     * which replaces the starting animation 40.
     */
    public WorldMapCityActor(BaseCityData cityData) {
        super();

        source = null;
        relationShip = RelationShip.RelationShipNeutral;
        flagActor = null;
        fireSprite = null;

        actorType = 1001;
        spriteName = "mapc_icon";
        loadSprite();
        setAnimation(40);
        setSource(cityData);

        fireSprite = new Sprite("mapc_icon");
        fireSprite.setCurrentAnimationID(44);
    }

    public void setSource(BaseCityData cityData) {
        // This compares references, so passing the same object again does nothing; edits made in
        // place are picked up through updateStatus Updated instead.
        if(cityData != source) {
            source = cityData;
            updateSource();
        }
    }

    public BaseCityData getSource() {
        return source;
    }

    private void updateSource() {
        // A deleted record returns here and keeps the last name, position, color and flag state
        // shown.
        if(source.updateStatus == ResourceUpdateStatus.ResourceUpdateStatusDeleted) return;

        relationShip = source.getRelationShip();
        setDisplayName(source.name);

        PointF pos = WorldMapLayer.getWorldMapActorPosition(source.x, source.y);
        setPosition(pos);

        nameColor = source.getRelationColor();
        // One animation step per ten owner levels, rounded up: ownerLevel 0 gives 40, 1 to 10 give
        // 41, and 15 gives (24 / 10) + 40 = 42.
        int aniID = (source.ownerLevel + 9) / 10 + 40;
        setAnimation(aniID);
        sprite.setFragmentColor("mapc_icon", 27, nameColor);
        sprite.setFragmentColor("mapc_icon", 82, nameColor);
        sprite.setFragmentColor("mapc_icon", 84, nameColor);
        sprite.setFragmentColor("mapc_icon", 91, 0);

        // 更新联盟旗帜
        if(source.allianceID > 0 && source.allianceFlagName != null && source.allianceFlagName.length() == 1) {
            if(flagActor == null) {
                flagActor = new AllianceFlagActor(source.allianceFlagName, source.allianceFlagColor);
            }else{
                flagActor.setDisplayName(source.allianceFlagName);
                flagActor.setFlagColor(source.allianceFlagColor);

                flagActor.visible = true;
            }
        }else{
            if(flagActor != null) {
                flagActor.visible = false;
            }
        }
        // This runs after setPosition above, so the flag sits 30 left of and 40 above the current
        // position.
        if(flagActor != null) {
            float posX = position.x;
            float posY = position.y;
            posX -= 30;
            posY -= 40;

            flagActor.setPosition(posX, posY);
        }

        // The New status is consumed once here, so changeStatus(0) runs only on the first refresh
        // after the record appears.
        if(source.updateStatus == ResourceUpdateStatus.ResourceUpdateStatusNew) {
            source.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusNone;
            changeStatus(0);
        }
    }

    protected void drawMainContext(Renderer renderer) {
        // updateSource clears only New, so Updated is reset afterwards; without this the refresh
        // would repeat every frame.
        if(source.updateStatus == ResourceUpdateStatus.ResourceUpdateStatusUpdated) {
            // 更新city数据
            updateSource();
            source.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusNone;
        }

        if(visible && valid) {
            sprite.draw(renderer);
        }

        // The flag and the seize sprite are drawn only while status is 1, even when the actor
        // itself is drawn.
        if(flagActor != null && flagActor.visible && status == 1) {
            flagActor.draw();
        }

        if(source.seizeID != 0 && status == 1) {
            // Position and scale are copied every frame, so the overlay follows the main sprite's
            // moves and scaling.
            fireSprite.setPosition(position.x, position.y);
            fireSprite.setScale(sprite.scaleX, sprite.scaleY);
            fireSprite.draw(renderer);
        }
    }

    public void logic() {
        // A relationship change forces a refresh of color and flag even when the record's
        // updateStatus was not set.
        RelationShip rs = source.getRelationShip();
        if(rs != relationShip) {
            updateSource();
        }
        super.logic();
    }

    @Override
    public boolean isResponseTouchEnd(float x, float y) {
        if(relationShip == RelationShip.RelationShipMyself) return false;
        return super.isResponseTouchEnd(x, y);
    }

    @Override
    public ResourceUpdatable getUpdatableSource() {
        return source;
    }

    @Override
    public boolean checkMatch(Object object) {
        if(object instanceof BaseCityData) {
            BaseCityData cityData = (BaseCityData)object;
            // Matching is by cityID, so a fresh data object for the same city matches this actor.
            return (cityData.cityID == source.cityID);
        }

        return false;
    }

}
