/*
 * Four ways another party can relate: self, ally, neutral or enemy.
 */
package com.ixtalin.ssg.gameData.taskforce;

public enum RelationShip
{
	RelationShipMyself,
    RelationShipAlliance,
    RelationShipNeutral,
    RelationShipEnemy,
}
