/*
 * Taskforce kinds; Taskforce derives mission or army from the packed ID.
 */
package com.ixtalin.ssg.gameData.taskforce;

public enum TaskforceType {
       TaskforceTypeUnknown,
       TaskforceTypeMission,
       TaskforceTypeArmy
}
