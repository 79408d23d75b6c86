/*
 * Static helpers that read strings and little-endian integers out of byte arrays at an offset.
 */
package cn.org.bjca.wsecx.outter.util;

/**
 * 字节工具
 */
public class ByteUtil {

	public static String byteTOString(byte[] bytes, int offset, int length) {
		// Decodes with the platform default charset.
		return new String(bytes, offset, length);
	}

	/**
	 * 小端序字节转int
	 */
	public static int byteTOIntR(byte[] bytes, int offset, int length) {
		int ret = 0;
		// Walks from the highest byte down. For example, bytes 01 02 with length 2 give 0x0201 =
		// 513; lengths above 4 lose the high bytes.
		for (int i = length - 1; i >= 0; i--) {
			ret = (ret << 8) | (bytes[offset + i] & 0xff);
		}
		return ret;
	}
}
