/*
 * Holds tag names and log methods for the engine; every method body is empty, so logging calls
 * have no effect.
 */
package com.ixtalin.engine.util;

public class LogUtil 
{
	public static String testTag = "TEST";
	public static String debugTag = "DEBUG";
	public static String errorTag = "ERROR";
		

	public static void log(String TAG, String log)
	{
	}
	static final int MAX_DEBUG_LOG_NUM = 3000;
	
	public static void debug(String log)
	{
	}
	
	public static void error(String log)
	{
	}
	public static void test(String log)
	{
	}
}
