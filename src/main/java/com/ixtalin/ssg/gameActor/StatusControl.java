/*
 * Runs a status machine: each change calls doStatus with STATUS_CLEAN for the old status, then
 * STATUS_INIT for the new one, and statusLogic calls it with STATUS_NORMAL.
 */
package com.ixtalin.ssg.gameActor;

import com.ixtalin.ssg.gameData.GameConstant;

public class StatusControl
    implements GameConstant
{
    protected static enum Status
    {
        STATUS_INIT, STATUS_NORMAL, STATUS_CLEAN;

        private Status()
        {
        }
    }


    protected boolean isStatusCantChange(int nextStatus)
    {
        return false;
    }

    public void doStatus(int _status, Status stage)
    {
    }

    public void changeStatus(int newStatus)
    {
        changeStatus(newStatus, false);
    }

    public void changeStatus(int newStatus, boolean isForce)
    {
        // A change to the same status is ignored even when forced; here isStatusCantChange returns
        // false, so only that check blocks a change.
        if ((!isStatusCantChange(newStatus) || isForce) && status != newStatus)
        {
            doStatus(status, Status.STATUS_CLEAN);
            status = newStatus;
            doStatus(status, Status.STATUS_INIT);
        }
    }

    public void statusLogic()
    {
        doStatus(status, Status.STATUS_NORMAL);
    }

    public int status;

    public StatusControl()
    {
        status = 0;
    }
}
