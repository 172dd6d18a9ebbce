/*
 * Base type carrying a ResourceUpdateStatus; by implementing GameConstant it inherits that
 * interface's members.
 */
package com.ixtalin.ssg.gameData;

public class ResourceUpdatable implements GameConstant
{
    public ResourceUpdateStatus updateStatus;
}
