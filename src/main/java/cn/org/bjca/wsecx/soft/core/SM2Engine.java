/*
 * Performs SM2 public-key encryption and decryption on sm2p256v1 through BouncyCastle's SM2Engine
 * in C1C3C2 mode. Encryption output is re-encoded as the DER SEQUENCE that SM2Cipher parses.
 * Decryption expects raw C1|C3|C2 bytes, so a DER ciphertext must pass through
 * SM2Cipher.toByteArray first. init fixes the direction for subsequent processBlock calls. The
 * static curve parameters are shared with KeyParamConvert and SM2PublicKeyStructure.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2加解密（曲线sm2p256v1），密文为SM2Cipher的DER编码
 */
public class SM2Engine {
	/**
	 * Built once from the named curve and shared by every caller.
	 */
	private static final ECDomainParameters PARAMS = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));

	private final org.bouncycastle.crypto.engines.SM2Engine engine = new org.bouncycastle.crypto.engines.SM2Engine(
			org.bouncycastle.crypto.engines.SM2Engine.Mode.C1C3C2);
	private boolean forEncryption;

	public static ECDomainParameters getECDomainParameters() {
		return PARAMS;
	}

	public static ECPoint getECPointWithXY(BigInteger x, BigInteger y) {
		return PARAMS.getCurve().createPoint(x, y);
	}

	/**
	 * @param forEncryption true:公钥加密 false:私钥解密
	 * @param usePrivate 保留
	 * @param random 可为空
	 */
	public void init(boolean forEncryption, boolean usePrivate, ECPrivateKeyParameters priKey,
			ECPublicKeyParameters pubKey, SecureRandom random) {
		this.forEncryption = forEncryption;
		// Encryption uses the public key with randomness; decryption uses the private key, and the
		// other key may be null.
		engine.init(forEncryption, forEncryption ? new ParametersWithRandom(pubKey,
				random != null ? random : new SecureRandom()) : priKey);
	}

	/**
	 * 加密：返回SM2Cipher的DER；解密：输入SM2Cipher.toByteArray()
	 */
	public byte[] processBlock(byte[] in, int off, int len) throws InvalidCipherTextException {
		byte[] out = engine.processBlock(in, off, len);
		if (!forEncryption) {
			return out;
		}
		// C1(04|X|Y) | C3 | C2
		try {
			// For a 256-bit curve, byte 0 is 04, bytes 1 to 32 are X, 33 to 64 are Y, 65 to 96 are
			// the 32-byte SM3 value, and the rest is C2. For example, a 25-byte message gives 122
			// bytes with C2 at 97 to 121. The signum 1 keeps a high top bit from making a
			// coordinate negative.
			return new DERSequence(new ASN1Encodable[] {
					new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(out, 1, 33))),
					new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(out, 33, 65))),
					new DEROctetString(Arrays.copyOfRange(out, 65, 97)),
					new DEROctetString(Arrays.copyOfRange(out, 97, out.length)) }).getEncoded();
		} catch (IOException e) {
			throw new InvalidCipherTextException("SM2Cipher encoding: " + e.getMessage());
		}
	}
}
