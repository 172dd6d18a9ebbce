/*
 * Declares an empty class with no fields or methods.
 */
package com.ixtalin.ssg.util;

public class CrashHandler{}
