/*
 * Moves a traffic figure along one of several point paths, fading it in on the first segment and
 * out on the last. reInit picks a random path and speed. updateMoveCount turns consecutive points
 * into segments through setTargetPos. logic then advances one step per tick until each segment
 * ends. The direction chosen per segment picks the animation and flip, and alpha drives the sprite
 * colour in draw.
 */
package com.ixtalin.ssg.gameActor;

import android.graphics.Color;
import android.graphics.PointF;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.MathUtil;

public class TrafficActor extends SpriteActor
{
    public static enum TrafficActorType
    {
        TrafficActorTypeNone, TrafficActorTypeCar, TrafficActorTypeBridgeCar, TrafficActorTypePlane, TrafficActorTypeShip, TrafficActorTypeTank, TrafficActorTypeAirPlane, TrafficActorTypeBird, TrafficActorTypePeople, getTrafficActorTypeSoldier;

        private TrafficActorType()
        {
        }
    }

    public static enum TrafficActorStep
    {
        TrafficActorFirst, TrafficActorNormal, TrafficActorFinal;

        private TrafficActorStep()
        {
        }
    }


    public TrafficActor(TrafficActorType _trafficType)
    {
        this.startPos = new PointF();
        this.targetPos = new PointF();
        this.finalTargetPos = new PointF();
        this.moveCount = 0;
        this.totalMoveCount = 0;
        this.baseMoveCount = 0;
        this.trafficAniIndex = 0;
        this.stepCount = 0;
        this.currentStep = 0;
        this.movePoints = null;
        this.curMovePoints = null;
        this.alpha = 1.0F;
        this.trafficType = TrafficActorType.TrafficActorTypeNone;
        this.trafficStep = TrafficActorStep.TrafficActorFirst;

        trafficType = _trafficType;

        // The type must be set first; for TrafficActorTypePeople no name is set in
        // loadSpriteByType, so that sprite is only loaded inside randomTrafficAnimationIndex.
        loadSpriteByType();
        randomTrafficAnimationIndex();
    }

    private void loadSpriteByType()
    {
        switch (trafficType)
        {
            case TrafficActorTypeCar:
                spriteName = TRAFFIC_BEARERS_FILE;
                break;
            case TrafficActorTypeBird:
                spriteName = TRAFFIC_BIRD_FILE;
                break;
            case TrafficActorTypePeople:
                break;
            case getTrafficActorTypeSoldier:
                spriteName = TRAFFIC_SOLDIER_FILE;
                break;
            default:
                spriteName = TRAFFIC_BEARERS_FILE;
                break;
        }
        loadSprite();
    }

    public void randomPosition()
    {
        moveCount = MathUtil.random(0, totalMoveCount);
        setPositionByMoveCount();
    }

    protected void setPositionByMoveCount()
    {
        // Each axis is computed separately from the start coordinate and the full offset to the
        // target, using moveCount out of totalMoveCount in the linear mode.
        float x = (float)MathUtil.getMoveDistance(MathUtil.MoveType.kMoveType_Linear, moveCount, startPos.x, targetPos.x - startPos.x, totalMoveCount);
        float y = (float)MathUtil.getMoveDistance(MathUtil.MoveType.kMoveType_Linear, moveCount, startPos.y, targetPos.y - startPos.y, totalMoveCount);
        setPosition(x, y);
    }

    public void randomTrafficAnimationIndex()
    {
        switch (trafficType)
        {
            case TrafficActorTypeCar:
                int carIndex = MathUtil.random(0, 3);
                // Car animation groups are 10 IDs apart, starting at 11, and updateAnimationByDir
                // adds a direction offset. For example, carIndex 1 with dir 3 gives 21 + 3 = 24.
                trafficAniIndex = 11 + 10*carIndex;
                break;
            case TrafficActorTypeBird:
                int birdIndex = MathUtil.random(0, 3);
                // Bird groups are two IDs wide starting at 22, e.g. birdIndex 2 gives 26, and 27
                // when moving in dir 1 or 3.
                trafficAniIndex = 22 + 2 * birdIndex;
                break;
            case TrafficActorTypePeople:
                String peopleName[] = new String[2];
                peopleName[0] = TRAFFIC_PEOPLE_FILE;
                peopleName[1] = TRAFFIC_PEOPLE2_FILE;
                String name = peopleName[MathUtil.random(peopleName.length)];
                if(!name.equals(spriteName)) {
                    spriteName = name;
                    loadSprite();
                }
                trafficAniIndex = 11;
                break;
        }
        updateAnimationByDir();
    }

    public void updateAnimationByDir()
    {
        boolean flip = false;
        int aniIndex = trafficAniIndex;
        if(trafficType == TrafficActorType.TrafficActorTypeBird) {
            // Cases fall through: dir 1 adds one and flips, dir 0 only flips, dir 3 adds one
            // without flipping, and dir 2 keeps the base ID unflipped.
            switch (dir)
            {
                case 1:
                    aniIndex++;
                case 0:
                    flip = true;
                default:
                    break;
                case 3:
                    aniIndex++;
            }
        }else if(trafficType == TrafficActorType.getTrafficActorTypeSoldier) {
            // Soldiers ignore trafficAniIndex and use animation 1 for dir 3 and 0 for every other
            // direction.
            switch (dir)
            {
                case 3:
                    aniIndex = 1;//right
                    break;
                default:
                    aniIndex = 0;//left
                    break;
            }
        }else {
            // Other types offset by direction: dir 0 +0, dir 2 +1, dir 1 +2, dir 3 +3.
            switch (dir)
            {
                case 1:
                    aniIndex += 2;
                    break;
                case 2:
                    aniIndex++;
                    break;
                case 3:
                    aniIndex += 3;
                    break;
            }
        }

        setAnimation(aniIndex);
        setFlipX(flip);
    }

    public boolean finishMove()
    {
        return totalMoveCount <= moveCount;
    }

    public boolean finishAllMove()
    {
        return finishMove() && trafficStep == TrafficActorStep.TrafficActorFinal;
    }

    @Override
    public void setDir(int _dir)
    {
        super.setDir(_dir);
        updateAnimationByDir();
    }

    public void setTargetPos(float x, float y)
    {
        targetPos.set(x, y);
        startPos.set(position);
        moveCount = 0;
        float distance = PointF.length(startPos.x - targetPos.x, startPos.y - targetPos.y);
        // Step count scales with segment length: baseMoveCount × distance / 1000, e.g. base 960
        // over 500 units gives 480 ticks. A zero result is raised to 1 so the total is never zero.
        totalMoveCount = (int)(((float)baseMoveCount * distance) / 1000F);
        if (totalMoveCount == 0)
            totalMoveCount = 1;
        float px = x - position.x;
        float py = y - position.y;
        // Rightward with py <= 0 gives dir 3 and rightward otherwise dir 0; px <= 0 with py <= 0
        // gives 1, otherwise 2. setDir then refreshes the animation.
        if (px > 0.0F)
            setDir(py <= 0.0F ? 3 : 0);
        else
            setDir(py <= 0.0F ? 1 : 2);
    }

    @Override
    public void logic()
    {
        // Fades out over the last TRAFFIC_ALPHA_COUNT steps of the final segment, e.g. 4 steps
        // left gives alpha 0.4.
        if(trafficStep == TrafficActorStep.TrafficActorFinal && (totalMoveCount - moveCount) < TRAFFIC_ALPHA_COUNT) {
            alpha = (totalMoveCount - moveCount) /
                    ((float)TRAFFIC_ALPHA_COUNT);

        }else if(moveCount < TRAFFIC_ALPHA_COUNT && trafficStep == TrafficActorStep.TrafficActorFirst ){
            // Fades in over the first steps of the first segment; moveCount 3 gives 0.3.
            alpha = moveCount /
                    ((float)TRAFFIC_ALPHA_COUNT);
        }else {
            // Elsewhere alpha climbs 0.1 per tick and can pass 1 slightly; draw treats anything at
            // or above 1 as opaque.
            if(alpha < 1.0f)
                alpha += 0.1f;
        }
        if (!finishMove())
        {
            moveCount++;
            setPositionByMoveCount();
        } else {
            // A finished segment moves straight on to the next one, or to a new random path after
            // the last.
            updateMoveCount();
        }
        super.logic();
    }

    @Override
    public void draw(Renderer r)
    {
        if(alpha < 1.0f) {
            // Alpha scales all four ARGB channels, e.g. 0.4 gives 102 in each.
            int val = (int)(alpha *255);
            sprite.color = Color.argb(val,val,val,val);
        }else {
            sprite.color = 0xFFFFFFFF;
        }
        super.draw(r);
    }

    public void setMovePoint(PointF movePoints[][])
    {
        // A null path set is ignored, leaving any current path in use.
        if(movePoints != null) {
            this.movePoints = movePoints;
            reInit();
        }
    }

   private void reInit() {
       alpha = 1.0F;
       currentStep = 0;
       updateBaseMoveCount();
       if(movePoints != null) {
           // One path is chosen at random and walked from its first point, with a freshly rolled
           // speed.
           int randomArray = MathUtil.random(0, movePoints.length);
           curMovePoints = movePoints[randomArray];
           stepCount = curMovePoints.length;
           updateMoveCount();
           randomTrafficAnimationIndex();
       }
    }

    public void updateBaseMoveCount() {
        switch (trafficType)
        {
            case TrafficActorTypeCar:
            case TrafficActorTypePeople:
            case getTrafficActorTypeSoldier:
                // The speed roll times 30 becomes the steps per 1000 distance units. Cars, people
                // and soldiers share the car range. Birds roll from a smaller range, so they take
                // fewer steps over the same distance.
                baseMoveCount = MathUtil.random(CITY_CAR_MINSPEED,CITY_CAR_MAXSPEED)*30;
                break;
            case TrafficActorTypeBird:
                baseMoveCount = MathUtil.random(CITY_BIRD_MINSPEED,CITY_BIRD_MAXSPEED)*30;
                break;
            default:
                break;
        }
    }

    private void updateMoveCount() {
        if(movePoints != null) {
            // stepCount points make stepCount - 1 segments; once currentStep reaches the last
            // point the path is done and reInit starts a new one.
            if(currentStep >= stepCount - 1) {
                reInit();
            }else {
                PointF currPos = this.curMovePoints[currentStep];
                PointF nextPos = this.curMovePoints[currentStep + 1];
                // The actor snaps to the segment's start point first, since setTargetPos measures
                // from the current position.
                setPosition(currPos);
                setTargetPos(nextPos.x, nextPos.y);
                if(currentStep == 0) {
                    trafficStep = TrafficActorStep.TrafficActorFirst;
                }
                currentStep++;
                // For a three-point path, the first segment is TrafficActorFirst (currentStep 1)
                // and the second TrafficActorFinal (currentStep 2). A two-point path's only
                // segment counts as final.
                trafficStep = currentStep >= stepCount - 1 ? TrafficActorStep.TrafficActorFinal : (currentStep == 1 ? TrafficActorStep.TrafficActorFirst : TrafficActorStep.TrafficActorNormal);
            }
        }
    }



    private PointF startPos;
    public PointF targetPos;
    public PointF finalTargetPos;
    protected int moveCount;
    private int totalMoveCount;
    public int baseMoveCount;
    private int trafficAniIndex;
    public int stepCount;
    public int currentStep;
    /**
     * All candidate paths, each an ordered array of points; curMovePoints holds the one being
     * walked.
     */
    private PointF movePoints[][];
    private PointF curMovePoints[];

    public float alpha;
    public TrafficActorType trafficType;
    public TrafficActorStep trafficStep;

    public static final String TRAFFIC_BEARERS_FILE = "CT_1";
    public static final String TRAFFIC_PEOPLE_FILE = "CT_2";
    public static final String TRAFFIC_PEOPLE2_FILE = "CT_3";
    public static final String TRAFFIC_SPRITE_FILE = "cityother";
    public static final int TRAFFIC_BASE_MOVE_DISTANCE = 1000;
    public static final int TRAFFIC_CAR_START_ID = 11;
    public static final int TRAFFIC_PEOPLE_START_ID = 11;
    public static final int TRAFFIC_BIRD_START_ID = 22;
    public static final int TRAFFIC_CAR_COUNT = 3;
    public static final int TRAFFIC_PEOPLE_COUNT = 2;
    public static final int TRAFFIC_BIRD_COUNT = 3;

    public static final String TRAFFIC_BIRD_FILE = "bird";
    public static final String TRAFFIC_SOLDIER_FILE = "CT_4";
    public static final int TRAFFIC_ALPHA_COUNT = 10;
    public static final int CITY_BIRD_MAXSPEED = 20;
    public static final int CITY_BIRD_MINSPEED = 16;
    public static final int CITY_CAR_MINSPEED = 32;
    public static final int CITY_CAR_MAXSPEED = 40;

}
