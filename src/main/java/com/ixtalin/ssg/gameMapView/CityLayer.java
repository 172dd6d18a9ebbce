/*
 * Fills a city map layer with ambient actors and draws them in layers. The constructor reads the
 * owner level from the city data, builds fixed waypoints and routes, places a static sprite, a
 * water-carrier sprite and a patrolling soldier, then spawns cars, birds and people in numbers
 * derived from that level. Each logic tick rechecks the level to add more traffic, restarts birds
 * that finished their flight, and cycles the water-carrier animation with pauses that grow.
 * Drawing goes from pre actors to depth-sorted actors, the water carrier, then post actors, with
 * CityView labels and overlays around the post layer.
 */
package com.ixtalin.ssg.gameMapView;

import android.graphics.PointF;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.ui.map.ActorMapLayer;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.ssg.gameActor.SpriteActor;
import com.ixtalin.ssg.gameActor.TrafficActor;
import com.ixtalin.ssg.gameActor.TrafficActor.TrafficActorType;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.view.city.CityView;

import java.util.ArrayList;

public class CityLayer extends ActorMapLayer {
	
	/**
	 * Spawned traffic per kind; the sizes are compared against the level-based target, and the
	 * shown code only ever adds to these lists.
	 */
	private ArrayList<TrafficActor> cars = new ArrayList<TrafficActor>();
	private ArrayList<TrafficActor> birds = new ArrayList<TrafficActor>();
	private ArrayList<TrafficActor> people = new ArrayList<TrafficActor>();
	/**
	 * Each row is one route of waypoints for TrafficActor.setMovePoint; rows share the PointF
	 * objects stored in mapPosition, so moving one entry moves every route that uses it.
	 */
	private PointF[][] carRoad;
	private PointF[][] peopleRoad;
	
	/**
	 * The water carrier runs a small cycle driven by logic: the index picks the next animation and
	 * the timer counts frames of pause between plays.
	 */
	private SpriteActor carryWaterActor = null;
	private int carryWaterActorAniIndex = 0;
	private int carryWaterActorAniTimer = 0;
	
	static public final String 	CITY_COORDINATION_FILE = "cityother";
	static final public PointF 	carOffset = new PointF(10, 3);
	static final public PointF 	bridgeCarOffset = new PointF(7, 3);
	static final public PointF 	shipOffset = new PointF(24, 9);
	
	/**
	 * Twice the length of carOffset plus one: sqrt(10*10 + 3*3) is about 10.44, giving about
	 * 21.88.
	 */
	private float				offsetDistance = 0;
	
	private BaseCityData 		city = null;
	/**
	 * Last owner level seen; logic compares it with the city's current level to know when to spawn
	 * more traffic.
	 */
	private int					cityLevel = 0;
	
	private static final int 	MAP_POSITION_COUNT = 28;
	
	private PointF[] 			mapPosition = new PointF[MAP_POSITION_COUNT];
	private static final int 	MP_BRIDGE_CAR_1 = 0;
	private static final int 	MP_BRIDGE_CAR_2 = 1;
	private static final int 	MP_BRIDGE_CAR_JUNK = 2;
	private static final int 	MP_BRIDGE_CAR_LEFT = 3;
	private static final int 	MP_BRIDGE_CAR_RIGHT = 4;
	
	private static final int 	MP_CAR_TOP = 5;
	private static final int 	MP_BRIDGE_CAR_PEAK_S = 6;		
	private static final int 	MP_CAR_BOTTOM = 7;
	
	private static final int 	MP_CAR_LEFT = 8;
	private static final int 	MP_CAR_JUNK_LEFT_PEAK = 9;
	private static final int 	MP_CAR_LEFT_BOTTOM = 10;
	
	private static final int 	MP_CAR_RIGHT_TOP_LEFT = 11;
	private static final int 	MP_PEAK_BOTTOM_RIGHT = 12;
	
	private static final int 	MP_CAR_JUNK_RIGHT_PEAK = 13;
	
	private static final int 	MP_CAR_JUNK_TOP = 14;

	private static final int 	MP_CAR_RIGHT = 15;
	private static final int 	MP_CAR_JUNK_BOTTOM = 16;
	
	private static final int 	MP_PEOPLE_S_TOP = 17;
	private static final int 	MP_PEOPLE_S_JUNK_PEAK = 18;
	private static final int 	MP_PEOPLE_S_BOTTOM = 19;
	
	private static final int 	MP_PEOPLE_TOP = 20;
	private static final int 	MP_PEOPLE_LEFT = 21;
	private static final int 	MP_PEOPLE_LEFT_BOTTOM = 22;
	private static final int 	MP_PEOPLE_BOTTOM_PEAK = 23;
	private static final int 	MP_PEOPLE_JUNK_BOTTOM = 24;

	/**
	 * Order matters: width and height must be set before reInitPlane reads them, and
	 * initPositionData must build carRoad and peopleRoad before addTrafficActors hands them to new
	 * actors.
	 */
	public CityLayer(int cityMapWidth, int cityMapHeight, CityData cd) {
		width = cityMapWidth;
		height = cityMapHeight;
		city = cd;
		cityLevel = cd.ownerLevel;
		offsetDistance = PointF.length(carOffset.x, carOffset.y) * 2.f + 1;
		initPositionData();
		initCoords();
		addTrafficActors();
	}
	

	private void addTrafficActors() {
		addTrafficActor(TrafficActor.TrafficActorType.TrafficActorTypeCar);
		addTrafficActor(TrafficActorType.TrafficActorTypeBird);
		addTrafficActor(TrafficActorType.TrafficActorTypePeople);
	}
	
	/**
	 * Adds actors until the level target is reached and never removes any, so a lower level keeps
	 * the existing count. For example, level 7 targets 2 cars, 1 bird and 3 people.
	 */
	public void addTrafficActor(TrafficActorType type) {
		int count = getTrafficNum(type);
		int nowCount = getTrafficActualNum(type);
		while (count > nowCount) {
			TrafficActor ta = new TrafficActor(type);
			switch (type) {
			case TrafficActorTypeCar:
				cars.add(ta);
				// Cars and people join the variable group that drawMapContent depth-sorts; birds
				// join the post group, drawn after the sorted actors.
				addActorToVariableNpc(ta);
				ta.setMovePoint(carRoad);
				break;
			case TrafficActorTypeBird:
				birds.add(ta);
				addActorToPostNpcs(ta);
				reInitPlane(ta);
				break;
			case TrafficActorTypePeople:
				people.add(ta);
				addActorToVariableNpc(ta);
				ta.setMovePoint(peopleRoad);
				break;
			default:
				break;
			}
			
			// Runs after the route or flight is set, so the random start comes from that setup.
			ta.randomPosition();
			--count;
		}
	}

	/**
	 * Integer division of the owner level: levels 0 to 2 give no cars, 0 to 5 no birds, and 0 or 1
	 * no people. The people case falls through into default, which only breaks.
	 */
	private int getTrafficNum(TrafficActorType type) {
		int level = city.ownerLevel;
		int count = 0;
		switch (type) {
		case TrafficActorTypeCar:
			count = level / 3;
			break;
		case TrafficActorTypeBird:
			count = level / 6;
			break;
		case TrafficActorTypePeople:
			count = level / 2;
		default:
			break;
		}
		
		return count;
	}

	private int getTrafficActualNum(TrafficActorType type) {
		int count = 0;
		switch (type) {
		case TrafficActorTypeCar:
			count = cars.size();
			break;
		case TrafficActorTypeBird:
			count = birds.size();
			break;
		case TrafficActorTypePeople:
			count = people.size();
			break;
		default:
			break;
		}
		
		return count;
	}

	/**
	 * Starts a bird on a straight flight across the map: a random quadrant picks a facing and
	 * which edges it starts beyond, and the target lies on the opposite vertical side.
	 */
	private void reInitPlane(TrafficActor ta) {
		// 随机X，Y的正负号
		int xSign = MathUtil.random(0, 2);
		int ySign = MathUtil.random(0, 2);
		
		ta.stepCount = 1;
		ta.currentStep = 0;
		// direction index chosen from the quadrant the actor starts in
		int dir = 0;
		// Quadrant to facing: xSign 0 with ySign 0 gives 2, xSign 0 with ySign 1 gives 0, xSign 1
		// with ySign 0 gives 1, otherwise 3.
		if (xSign == 0) {
			if (ySign == 0) {
				dir = 2;
			} else {
				dir = 0;
			}
		} else {
			if (ySign == 0) {
				dir = 1;
			} else {
				dir = 3;
			}
		}
		
		ta.updateBaseMoveCount();
		ta.randomTrafficAnimationIndex();
		ta.setDir(dir);
		
		// Turns the 0/1 picks into -1/+1 multipliers for the offsets below.
		if (xSign == 0) {
			xSign = -1;
		}
		
		if (ySign == 0) {
			ySign = -1;
		}

		int beginOffsetxRandom = 0;
		int beginOffsetyRandom = 10;
		int endOffsetxRandom = (int) (width * 1.0f);
		int endOffsetyRandom = 200;
		float randomOffsetX = MathUtil.random(beginOffsetxRandom, endOffsetxRandom);
		// The vertical offset is half the height plus a random 10 to 200, so the start lies beyond
		// the top edge (ySign -1) or past the bottom (ySign +1).
		float randomOffsetY = height / 2 + MathUtil.random(beginOffsetyRandom, endOffsetyRandom);
		PointF centerPos = new PointF(width >> 1, height >> 1);
		
		float xPos = centerPos.x + xSign * randomOffsetX;
		float yPos = centerPos.y + ySign * randomOffsetY;
		
		ta.setPosition(xPos, yPos);
		
		// A random 30 to 60 degree slant. Example: height 1000 and a random add of 100 give
		// randomOffsetY 600; with ySign -1 the bird starts at y -100 and targets y 1100. At 45
		// degrees with xSign +1, the target x is xPos - 1200.
		double hudu = MathUtil.radian(MathUtil.random(30, 60));
		float xTargetPos = (float) (xPos - (xSign * 2 * randomOffsetY * Math.tan(hudu)));
		float yTargetPos = yPos - ySign * 2 * randomOffsetY;
		
		ta.setTargetPos(xTargetPos, yTargetPos);
	}
		
	private void initCoords() {
		addOneCoordination(1, new PointF(388, 747));
		
		carryWaterActor = new SpriteActor("ct_b");
		carryWaterActor.setAnimation(0, 1);
		carryWaterActor.setPosition(510, 912);
		
		TrafficActor soldier = new TrafficActor(TrafficActorType.getTrafficActorTypeSoldier);
		addActorToLayer(soldier);
		// One route of four points alternating between two spots, so the soldier walks back and
		// forth between them.
		PointF[][] soldierPoints = new PointF[1][4];
		soldierPoints[0][0] = new PointF(1103, 856);
		soldierPoints[0][1] = new PointF(795, 1011);
		soldierPoints[0][2] = new PointF(1103, 856);
		soldierPoints[0][3] = new PointF(795, 1011);

		soldier.setMovePoint(soldierPoints);
	}
	
	private void addOneCoordination(int id, PointF pos) {
		SpriteActor actor = new SpriteActor(CITY_COORDINATION_FILE);
		actor.setAnimation(id);
		actor.setPosition(pos);
		addActorToLayer(actor);
	}

	/**
	 * Fixed pixel coordinates in map space; some names differ only by a few pixels, for example
	 * MP_CAR_TOP versus MP_BRIDGE_CAR_1.
	 */
	private void initPositionData() {
		mapPosition[MP_BRIDGE_CAR_1] = new PointF(184, 258);
		mapPosition[MP_BRIDGE_CAR_2] = new PointF(-88, 920);
		mapPosition[MP_BRIDGE_CAR_JUNK] = new PointF(1255, 790);
		mapPosition[MP_BRIDGE_CAR_LEFT] = new PointF(714, 521);
		mapPosition[MP_BRIDGE_CAR_RIGHT] = new PointF(1024, 367);
		
		mapPosition[MP_CAR_TOP] = new PointF(184, 268);
		mapPosition[MP_BRIDGE_CAR_PEAK_S] = new PointF(692, 524);
		mapPosition[MP_CAR_BOTTOM] = new PointF(-88, 913);
		
		mapPosition[MP_CAR_LEFT] = new PointF(184, 238);
		mapPosition[MP_CAR_JUNK_LEFT_PEAK] = new PointF(750, 521);
		mapPosition[MP_CAR_LEFT_BOTTOM] = new PointF(-88, 940);
		
		mapPosition[MP_CAR_RIGHT_TOP_LEFT] = new PointF(718, 524);
		mapPosition[MP_PEAK_BOTTOM_RIGHT] = new PointF(1200, 776);

		mapPosition[MP_CAR_JUNK_RIGHT_PEAK] = new PointF(1210, 750);
		
		mapPosition[MP_CAR_JUNK_TOP] = new PointF(708, 501);
		mapPosition[MP_CAR_RIGHT] = new PointF(897, 412);
		mapPosition[MP_CAR_JUNK_BOTTOM] = new PointF(1010, 353);

		
		mapPosition[MP_PEOPLE_S_TOP] = new PointF(719, 536);
		mapPosition[MP_PEOPLE_S_JUNK_PEAK] = new PointF(929, 432);
		mapPosition[MP_PEOPLE_S_BOTTOM] = new PointF(1048, 373);
		
		mapPosition[MP_PEOPLE_TOP] = new PointF(970, 413);
		mapPosition[MP_PEOPLE_LEFT] = new PointF(1168, 523);
		mapPosition[MP_PEOPLE_LEFT_BOTTOM] = new PointF(1084, 525);
		mapPosition[MP_PEOPLE_BOTTOM_PEAK] = new PointF(896, 626);
		mapPosition[MP_PEOPLE_JUNK_BOTTOM] = new PointF(969, 625);
		
		// 马车
		carRoad = new PointF[][] {
			{mapPosition[MP_CAR_TOP], mapPosition[MP_BRIDGE_CAR_PEAK_S], mapPosition[MP_CAR_BOTTOM]},
			{mapPosition[MP_CAR_LEFT], mapPosition[MP_CAR_JUNK_LEFT_PEAK], mapPosition[MP_CAR_LEFT_BOTTOM]},
			
			{mapPosition[MP_CAR_TOP], mapPosition[MP_BRIDGE_CAR_PEAK_S], mapPosition[MP_PEAK_BOTTOM_RIGHT]},
			{mapPosition[MP_CAR_LEFT], mapPosition[MP_CAR_JUNK_LEFT_PEAK], mapPosition[MP_CAR_JUNK_RIGHT_PEAK]},

			{mapPosition[MP_CAR_TOP], mapPosition[MP_PEOPLE_S_TOP], mapPosition[MP_PEOPLE_S_BOTTOM]},
			{mapPosition[MP_CAR_LEFT], mapPosition[MP_CAR_JUNK_TOP], mapPosition[MP_CAR_JUNK_BOTTOM]},
		};
		
		// 人
		peopleRoad = new PointF[][] {
			{mapPosition[MP_CAR_JUNK_BOTTOM], mapPosition[MP_CAR_RIGHT], mapPosition[MP_PEOPLE_LEFT_BOTTOM], mapPosition[MP_PEOPLE_BOTTOM_PEAK], mapPosition[MP_PEAK_BOTTOM_RIGHT]},
			{mapPosition[MP_CAR_JUNK_RIGHT_PEAK], mapPosition[MP_PEOPLE_JUNK_BOTTOM], mapPosition[MP_PEOPLE_LEFT], mapPosition[MP_PEOPLE_TOP], mapPosition[MP_PEOPLE_S_BOTTOM]},
			
			{mapPosition[MP_CAR_JUNK_BOTTOM], mapPosition[MP_CAR_RIGHT], mapPosition[MP_BRIDGE_CAR_PEAK_S], mapPosition[MP_PEOPLE_BOTTOM_PEAK], mapPosition[MP_PEAK_BOTTOM_RIGHT]},
			{mapPosition[MP_CAR_JUNK_RIGHT_PEAK], mapPosition[MP_CAR_JUNK_LEFT_PEAK], mapPosition[MP_PEOPLE_S_JUNK_PEAK], mapPosition[MP_PEOPLE_TOP], mapPosition[MP_PEOPLE_S_BOTTOM]},

			{mapPosition[MP_CAR_TOP], mapPosition[MP_BRIDGE_CAR_PEAK_S], mapPosition[MP_CAR_BOTTOM], mapPosition[MP_CAR_JUNK_TOP], mapPosition[MP_CAR_LEFT]},
			{mapPosition[MP_CAR_LEFT_BOTTOM], mapPosition[MP_CAR_JUNK_LEFT_PEAK], mapPosition[MP_CAR_LEFT], mapPosition[MP_CAR_JUNK_LEFT_PEAK], mapPosition[MP_CAR_JUNK_RIGHT_PEAK]},
		};
	}

	@Override
	public void logic() {
		// The owner level can change while the layer is alive; new actors are spawned only when it
		// differs from the last value seen.
		if (cityLevel != city.ownerLevel) {
			cityLevel = city.ownerLevel;
			addTrafficActors();
		}
		
		super.logic();
		// Birds have one flight leg, so each finished bird is given a new random flight instead of
		// being removed.
		for (TrafficActor bird : birds) {			
			if (bird.finishMove() == true) {
				reInitPlane(bird);
			}
		}
		
		// While the timer runs, the actor is neither advanced nor restarted; when it reaches zero,
		// the animation is set again with the current index.
		if (carryWaterActorAniTimer > 0) {
			--carryWaterActorAniTimer;
			if (carryWaterActorAniTimer <= 0) {
				carryWaterActor.setAnimation(carryWaterActorAniIndex, 1);
			}
		} else {
			carryWaterActor.logic();
			if (carryWaterActor.isAnimationFinished()) {
				// The pause uses the index before it advances: index 0 waits 200 frames then
				// becomes 1, index 1 waits 400 then becomes 2, and index 2 waits 600 then becomes
				// 0.
				carryWaterActorAniTimer = (carryWaterActorAniIndex + 1) * 200;
				carryWaterActorAniIndex = carryWaterActorAniIndex < 2 ? (carryWaterActorAniIndex + 1) : 0;
				if (carryWaterActorAniIndex == 0) {
					carryWaterActor.setAnimation(carryWaterActorAniIndex, true);
				} else {
					carryWaterActor.setAnimation(0, 1);
				}
			}
		}
	}


	@Override
	protected void drawMapContent(Renderer render) {
		drawPreActor(render);
		sortedArray(true);
		drawSortedActor(render);
		if (carryWaterActor != null) {
			carryWaterActor.draw();
		}
		
		// Only a CityView host gets labels under the post actors and the commander center and hint
		// arrow on top; any other view gets only the post actors.
		if (mapView instanceof CityView) {
			CityView cityView = (CityView) mapView;
			cityView.drawLabels(render);
			drawPostActor(render);
			cityView.drawCommanderCenter(render);
			cityView.drawHintArrow(render);
		} else {
			drawPostActor(render);
		}
	}
}
