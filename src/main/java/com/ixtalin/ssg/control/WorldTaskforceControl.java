/*
 * Adds, updates or removes world taskforces in the GameContext, applying op to each non-null
 * taskforce in taskforceArray. getOpName gives a short label for an op.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;

import java.util.ArrayList;

public class WorldTaskforceControl extends ClientControl {
    
    WorldTaskforceControlOp op = null;
    
    ArrayList<Taskforce> taskforceArray = null;
    
    public static String getOpName(WorldTaskforceControlOp _op) {
        String result = "";
        if (WorldTaskforceControlOp.WorldTaskforceControlOpAdd == _op) {
            result = "OpAdd";
        }
        else if (WorldTaskforceControlOp.WorldTaskforceControlOpUpdate == _op) {
            result = "OpUpdate";
        }
        else if (WorldTaskforceControlOp.WorldTaskforceControlOpRemove == _op) {
            result = "OpRemove";
        }
        else {
            // Only a null op reaches here, since all three values are matched above; formatting
            // null with %d yields "Unknow-null".
            result = String.format("Unknow-%d", _op);
        }
        return result;
    }
    
    public WorldTaskforceControl(WorldTaskforceControlOp _op, ArrayList<Taskforce> _taskforceArray) {
        super();
        cType = 9;
        op = _op;
        taskforceArray = _taskforceArray;
    }
    
    public static WorldTaskforceControl controlWithOp(WorldTaskforceControlOp _op, ArrayList<Taskforce> _taskforceArray) {
        return new WorldTaskforceControl(_op, _taskforceArray);
    }
    
    public boolean execute(GameContext context) {
        boolean result = false;
        if (context != null) {
            
            // taskforceArray must be non-null whenever context is non-null, as the loop does not
            // check it.
            for (Taskforce taskforce : taskforceArray) {
                if (taskforce != null) {
                    // Add and update are handled the same way, both through updateWorldTaskforce.
                    if ((WorldTaskforceControlOp.WorldTaskforceControlOpAdd == op) ||
                        (WorldTaskforceControlOp.WorldTaskforceControlOpUpdate == op)) {
                        context.updateWorldTaskforce(taskforce);
                    }
                    else if (WorldTaskforceControlOp.WorldTaskforceControlOpRemove == op) {
                        // Remove looks up the stored taskforce by the incoming one's ID and flags
                        // that stored object as deleted; an unknown ID is ignored.
                        Taskforce tf = context.getWorldTaskforceByID(taskforce.taskforceID);
                        if (tf != null) {
                            tf.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusDeleted;
                        }
                    }
                }
            }
            
            // true is returned for any non-null context, whatever the op.
            result = true;
        }
        
        return result;
    }
}
