/*
 * Holds one animation frame read from a stream: the fragments drawn in it, its collision
 * rectangles and its directed positions, each stored as an array sized by a count byte in the
 * data. initWithBytes must run before the getters return anything; until then every array is null,
 * the count getters return 0 and the index getters return null. Index lookups outside an array's
 * range also return null rather than throwing.
 */
package com.ixtalin.engine.sprite;

import android.graphics.RectF;

import com.ixtalin.engine.util.LogUtil;

import java.io.DataInputStream;

public class Frame {
    /**
     * Package-visible and filled in stream order, one FrameFragment per count.
     */
    FrameFragment[] frameFragments = null;
    private CollisionRect[] collisions = null;
    private DirectedPosition[] directions = null;

    public RectF boundingBox = new RectF();

    // 这个帧上是否有碰撞矩形
    public boolean isCheckFrame;

    public CollisionRect getCollisionRect(int index) {
        if (index < 0 || collisions == null || index >= collisions.length) {
            return null;
        }
        return collisions[index];
    }

    public DirectedPosition getDirectedPosition(int index) {
        if (directions == null || index < 0 || index >= directions.length) {
            return null;
        }
        return directions[index];

    }

    public int getCollisioinRectCount() {
        if (collisions == null) {
            return 0;
        }
        return collisions.length;
    }

    public int getDirectedPositionCount() {
        if (directions == null) {
            return 0;
        }
        return directions.length;
    }

    /**
     * Linear search that must match both the fragment number inside its file and the index of the
     * holding file; the first match wins, and null comes back when nothing matches.
     */
    public FrameFragment getFrameFragment(int fragmentInFileID, int fragmentFileID) {
        if (frameFragments != null) {
            for (FrameFragment frameFragment : frameFragments) {
                if (frameFragment.fragmentID == fragmentInFileID && frameFragment.holderIndex == fragmentFileID) {
                    return frameFragment;
                }
            }
        } else {
            LogUtil.error("getFragment() error the fragmentList is null ");
        }

        return null;
    }

    public int getFragmentCount() {
        if (frameFragments == null) {
            LogUtil.error("Frame getFragmentCount, frameFragmentList is null");
            return 0;
        }

        return frameFragments.length;
    }

    public FrameFragment getFragment(int index) {
        if (frameFragments == null) {
            LogUtil.error("Frame.getFragment, frameFragmentList is null");
            return null;
        }

        if (index < 0 || index >= frameFragments.length) {
            LogUtil.error("Frame.getFragment, out of bound index = " + index + "  size()=" + frameFragments.length);
            return null;
        }

        return frameFragments[index];
    }

    public boolean initWithBytes(DataInputStream dis, FragmentFile[] holders, boolean readShort) {
        if (dis == null) {
            LogUtil.error("frame read data,null pointer exception");
            return false;
        }

        // The three sections are read back to back, each a signed count byte followed by that many
        // records, so this order must match the file layout. A count byte above 127 reads as
        // negative, array creation throws, and the catch returns false.
        try {
            /**********************
             * Fragment
             **********************/
            int count = dis.readByte();
            // An array is allocated only while the field is still null; a second call on the same
            // Frame writes into the array from the first call.
            if(frameFragments == null){
                frameFragments = new FrameFragment[count];
            }
            for (int i = 0; i < count; i++) {
                FrameFragment fragment = new FrameFragment();
                // A fragment that fails to parse stops the read and returns false, leaving later
                // slots of frameFragments null and the collision and direction sections unread.
                if (!fragment.initWithBytes(dis, holders, readShort)) {
                    return false;
                }
                frameFragments[i] = fragment;
            }

            /**********************
             * CollisionRect
             **********************/
            int collisionCount = dis.readByte();
            if(collisions == null){
                collisions = new CollisionRect[collisionCount];
            }
            for (int i = 0; i < collisionCount; i++) {
                CollisionRect colRect = new CollisionRect();
                // Return values of these record parsers are not checked; only an exception from
                // the stream ends the read.
                colRect.initWithBytes(dis);
                collisions[i] = colRect;
            }

            /**********************
             * DirectedPosition
             **********************/
            int dPositionCount = dis.readByte();
            if(directions == null){
                directions = new DirectedPosition[dPositionCount];
            }
            for (int i = 0; i < dPositionCount; i++) {
                DirectedPosition dPosition = new DirectedPosition();
                dPosition.initWithBytes(dis);
                directions[i] = dPosition;
            }

            // Set only here and only to true, so a frame with at least one collision rectangle is
            // flagged for collision checks.
            if(collisionCount > 0){
                isCheckFrame = true;
            }

        } catch (Exception e) {
            LogUtil.error("frame stream has the exception === " + e.getMessage());
            return false;
        }

        return true;
    }
}
