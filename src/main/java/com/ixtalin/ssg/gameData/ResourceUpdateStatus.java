/*
 * Marks whether a resource is unchanged, updated, deleted or newly added.
 */
package com.ixtalin.ssg.gameData;

public enum ResourceUpdateStatus
{
    ResourceUpdateStatusNone,
    ResourceUpdateStatusUpdated,
    ResourceUpdateStatusDeleted,
    ResourceUpdateStatusNew,
}
