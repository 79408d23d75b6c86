package com.example.zxjt108.util;

/**
 * 防止重复点击
 */
public class ClickFilter {

	private static final long INTERVAL = 500;
	private static long lastClickTime;

	/** True when called again within 500 ms of the last accepted call. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
