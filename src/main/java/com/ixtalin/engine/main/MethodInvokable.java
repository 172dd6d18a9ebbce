/*
 * Exposes the name of the method a click should invoke.
 */
package com.ixtalin.engine.main;

// 返回点击时要调用的方法名
public interface MethodInvokable 
{
	String getInvokeMethod();
}
