/*
 * Draws a player's taskforce on the mini map on top of TaskforceLineActor, reading
 * MiniMapPlayerInfo from the source when it is one. Extra sprites follow playerInfo.status. Status
 * 0 hides the status effect. Status 1 shows a battle effect with a countdown to battleEndTime,
 * status 2 a directional effect turned toward the pickup target, and status 3 a grey head with its
 * own effect. logic advances the cross animation and plays a flash when the status goes from 3 to
 * 0. It detects that change against prePlayerStatus, which is saved at the end of each logic pass.
 * Route changes are sent to the server through RequestSender.
 */
package com.ixtalin.ssg.view.miniMap;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.openGL.ImageFont;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.ssg.gameActor.TaskforceLineActor;
import com.ixtalin.ssg.gameData.miniMap.MiniMapPlayerInfo;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.view.world.WorldMapLayer;

import java.util.ArrayList;

public class MiniMapPlayerActor extends TaskforceLineActor {

    Sprite flashSprite = new Sprite("mapc_icon");
    Sprite effectActor;
    Sprite bgSprite;
    int nameOffsetX;

    MiniMapPlayerInfo playerInfo;
    /**
     * The font holds only "+" and digits, enough for the whole-second countdown drawn while the
     * status is 1.
     */
    public static final ImageFont font = ImageFont.initWithText("+0123456789", Typeface.DEFAULT_BOLD, 12, Color.WHITE, 0, Color.BLACK);

    /**
     * Holds the status seen at the previous logic pass and starts at 0.
     */
    int prePlayerStatus;
    private int effectAniID;

    public MiniMapPlayerActor(final Taskforce inSource) {
        super(inSource);

        flashSprite.setCurrentAnimationID(8);
        flashSprite.visible = false;

        effectActor = new Sprite("mapd_icon");

        // updateTargetScale pins this value at 1.2, so the parent's own scale target is replaced.
        targetScale = 1.2f;
        displayNameOffset *= 2;
    }

    @Override
    protected void updateTargetScale() {
        targetScale = 1.2f;
    }

    @Override
    protected boolean shouldHideLine() {
        // The route line is shown only for the player's own taskforce, and only while status is 1.
        return (source.relationShip != RelationShip.RelationShipMyself || status != 1);
    }

    @Override
    public boolean isResponseTouchBegan(float inX, float inY) {
        // Touches are refused while the player is in any non-zero status.
        if (playerInfo != null && playerInfo.status != 0) return false;
        return super.isResponseTouchBegan(inX, inY);
    }

    @Override
    protected boolean requestChangeRoute(ArrayList<Integer> worldSiteList, int tid, Point targetMapPos) {
        return RequestSender.requestModifyPlayerRoute(tid, worldSiteList, targetMapPos.x, targetMapPos.y);
    }

    @Override
    protected void updateSource() {
        // When the source is not a MiniMapPlayerInfo, playerInfo keeps what it held before, which
        // is null at first.
        if (source instanceof MiniMapPlayerInfo) {
            playerInfo = (MiniMapPlayerInfo) source;
        }

        super.updateSource();

        if (playerInfo != null) {
            setDisplayName(playerInfo.playerName);
            nameColor = Common.getRelationShipColor(playerInfo.relationShip);
        }

    }

    @Override
    protected void updateAnimation() {
        super.updateAnimation();

        if (effectActor.visible) {
            effectActor.update();
        }
    }

    @Override
    public void logic() {
        super.logic();

        if (bgSprite != null) {
            bgSprite.update();
            // The cross animation is dropped once its loops finish; showCrossAni builds a new one
            // on the next call.
            if (bgSprite.isFinish()) {
                bgSprite = null;
            }
        }

        if (flashSprite.visible) {
            flashSprite.update();
            if (flashSprite.isFinish()) {
                flashSprite.visible = false;
            }
        } else if (playerInfo != null && playerInfo.status == 0 && prePlayerStatus == 3) {
            flashSprite.setCurrentAnimationID(8, true);
            flashSprite.loopCount = 3;
            flashSprite.visible = true;
        }

        if (playerInfo != null) {
            prePlayerStatus = playerInfo.status;
        }
    }

    @Override
    public void draw(Renderer r) {
        // The cross animation is drawn before super.draw, so it appears under the actor.
        if (bgSprite != null) {
            bgSprite.setPosition(position.x, position.y);
            bgSprite.draw(r);
        }

        super.draw(r);

        drawDisplayName(r);

        if (playerInfo != null) {
            if (playerInfo.status == 0) {
                effectActor.visible = false;
            } else {
                int effectID = getEffectAniID();
                if (effectID == -1)
                    return;

                // The effect is set up again only when it is hidden or its animation id changed,
                // so the position and rotation set here carry over to later frames.
                if (!effectActor.visible || effectActor.getCurrentAnimationID() != effectID) {
                    effectActor.visible = true;
                    effectActor.setCurrentAnimationID(effectID);
                    effectActor.setPosition(position);
                    effectActor.rotate = 0;

                    switch (playerInfo.status) {
                        case 1:
                        case 3:
                            break;
                        case 2:
                            // pickupDir packs the target map position as x * 10000 + y
                            int pickupX = playerInfo.pickupDir / 10000;
                            int pickupY = playerInfo.pickupDir % 10000;
                            int rotate = -1;
                            int sourceX = source.pos.x;
                            int sourceY = source.pos.y;
                            // A rotation is chosen only when the target shares a column (180 if
                            // its y is larger, else 0) or a row (90 if its x is larger, else 270);
                            // a diagonal target leaves the effect unrotated at the actor's
                            // position.
                            if (pickupX == sourceX) {
                                if (pickupY > sourceY) {
                                    rotate = 180;
                                } else {
                                    rotate = 0;
                                }
                            } else if (pickupY == sourceY) {
                                if (pickupX > sourceX) {
                                    rotate = 90;
                                } else {
                                    rotate = 270;
                                }
                            }

                            if (rotate != -1) {
                                effectActor.rotate = rotate;
                                Point point = new Point(pickupX, pickupY);
                                WorldMapLayer.getWorldActorPosition(point);
                                effectActor.setPosition(point);
                            }
                            break;
                        default:
                            effectActor.visible = false;
                            break;
                    }
                }
            }

            effectActor.draw(r);

            // With status 1 the countdown is the milliseconds left divided by 1000 and clamped at
            // 0; 4500 ms left shows 4.
            if (effectActor.visible) {
                switch (playerInfo.status) {
                    case 1:
                        effectActor.setPosition(position);
                        int prevColor = r.getColor();
                        r.setColor(Color.WHITE);
                        long curTime = MainController.gameTime;
                        int rest = (int) ((playerInfo.battleEndTime - curTime) / 1000);
                        if (rest < 0) {
                            rest = 0;
                        }

                        float dx = position.x;
                        float dy = position.y + 6;
                        font.drawString(r, String.valueOf(rest), dx, dy, Paint.Align.CENTER, null);
                        r.setColor(prevColor);
                        break;
                    case 3:
                        // Status 3 keeps the effect on the actor and then falls through to the
                        // default break.
                        effectActor.setPosition(position);
                    default:
                        break;
                }
            }

            if (flashSprite.visible) {
                flashSprite.setPosition(position);
                flashSprite.draw(r);
            }
        }
    }

    @Override
    protected int getHeadColor() {
        if (playerInfo == null) {
            return super.getHeadColor();
        }

        // When playerInfo is set, status 3 gives a half-white head and every other status gives
        // white.
        switch (playerInfo.status) {
            case 3:
                return DataConvertUtil.getColorWithWhite(0.5f, 1.0f);
            default:
                break;
        }
        return Color.WHITE;
    }

    public void showCrossAni() {
        // The sprite is built and scaled to three grid spacings only once; a call while it is
        // still alive just sets its loop count back to 3.
        if (bgSprite == null) {
            bgSprite = new Sprite("mapd_icon");
            bgSprite.setCurrentAnimationID(20);
            PointF worldMapLineDistance = WorldMapLayer.worldMapLineDistance;
            RectF boundingBox = bgSprite.getBoundingBox();
            float scaleX = worldMapLineDistance.x * 3 / boundingBox.width();
            float scaleY = worldMapLineDistance.y * 3 / boundingBox.height();
            bgSprite.setScale(scaleX, scaleY);
        }

        bgSprite.loopCount = 3;
    }

    public int getEffectAniID() {
        if (playerInfo == null)
            return -1;

        switch (playerInfo.status) {
            case 1:
                // The battle effect id is offset by the colour index; index 2 gives animation 12.
                return 10 + playerInfo.battleColorIndex;
            case 2:
                // In the pickup state the player's own taskforce uses animation 2 and every other
                // taskforce uses 3.
                return (source.relationShip == RelationShip.RelationShipMyself) ? 2 : 3;
            case 3:
                return 7;

            default:
                return effectAniID;
        }
    }
}
