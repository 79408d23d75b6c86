/*
 * Holds one process-wide ConnectionDevice in a plain static field. Readers get null until a device
 * is set, and the last setter wins.
 */
package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.outter.res.ConnectionDevice;

/**
 * 安全引擎：绑定的连接设备
 */
public class WSecurityEnginePackage {

	private static ConnectionDevice binderDevice;

	/**
	 * @return 已绑定的设备，未绑定为null
	 */
	public static ConnectionDevice getBinderDevice() {
		return binderDevice;
	}

	/**
	 * @param device 要绑定的设备，null解除绑定
	 */
	public static void setBinderDevice(ConnectionDevice device) {
		binderDevice = device;
	}
}
