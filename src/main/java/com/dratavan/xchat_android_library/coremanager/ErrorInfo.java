/*
 * Holds an error's message and its Throwable as public fields.
 */
package com.dratavan.xchat_android_library.coremanager;

/**
 * 错误信息。
 */
public class ErrorInfo {

	/** 错误信息 */
	public String message;
	public Throwable throwable;
	
}
