/*
 * Wraps BouncyCastle's Base64 to encode to a String. On decode it turns any failure into a null
 * return, so callers that chain decode results must handle null.
 */
package cn.org.bjca.wsecx.outter.encoder;

/**
 * Base64编解码
 */
public class Base64 {

	public static String encode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.toBase64String(data);
	}

	/**
	 * @return 解码结果，非Base64文本返回null
	 */
	public static byte[] decode(String data) {
		try {
			return org.bouncycastle.util.encoders.Base64.decode(data);
		} catch (Exception e) {
			return null;
		}
	}
}
