/*
 * Chooses whether WorldCityControl adds each city or updates it.
 */
package com.ixtalin.ssg.control;

public enum WorldCityControlOp {
    //增加一个城
    WorldCityControlOpAdd,
    WorldCityControlOpUpdate,
}
