/*
 * Converts the DER SM2 ciphertext SEQUENCE that SM2Engine.processBlock produces when encrypting
 * back into raw C1|C3|C2 bytes. The conversion happens once in the constructor, and the result is
 * what the engine's decryption mode consumes.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * SM2密文结构 SEQUENCE { x INTEGER, y INTEGER, hash OCTET STRING, cipherText OCTET STRING }
 */
public class SM2Cipher {
	private final byte[] c1c3c2;

	public SM2Cipher(ASN1Sequence seq) {
		// Left-pads each coordinate to 32 bytes, because INTEGER encoding drops leading zeros. For
		// example, an x that fits in 31 bytes regains one 00 byte.
		byte[] x = BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(0)).getValue());
		byte[] y = BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(1)).getValue());
		// The 04 prefix marks an uncompressed point, and the hash (C3) goes before the cipher text
		// (C2) to match C1C3C2 mode.
		c1c3c2 = Arrays.concatenate(new byte[] { 4 }, Arrays.concatenate(x, y),
				ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets(),
				ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets());
	}

	/**
	 * @return 04|X|Y|hash|cipherText，供SM2Engine解密
	 */
	public byte[] toByteArray() {
		// Returns the internal array itself, not a copy.
		return c1c3c2;
	}
}
