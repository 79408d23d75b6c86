/*
 * Static shortcut that derives a 3DES key from a password by delegating to a new WSexTDESymAlg on
 * each call.
 */
package cn.org.bjca.wsecx.outter.util;

import cn.org.bjca.wsecx.soft.build.WSexTDESymAlg;

/**
 * 加密工具
 */
public class CryptoUtil {

	/**
	 * 由口令生成3DES密钥（同WSexTDESymAlg.generateKey）
	 */
	public static byte[] generateKey(char[] key) {
		return new WSexTDESymAlg().generateKey(key);
	}
}
