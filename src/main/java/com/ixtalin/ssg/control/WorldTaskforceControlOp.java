/*
 * Operations WorldTaskforceControl applies to each taskforce in its array.
 */
package com.ixtalin.ssg.control;

public enum WorldTaskforceControlOp {
    //增加一个队伍
    WorldTaskforceControlOpAdd,
    WorldTaskforceControlOpUpdate,
    //删除一个队伍
    WorldTaskforceControlOpRemove,
}
