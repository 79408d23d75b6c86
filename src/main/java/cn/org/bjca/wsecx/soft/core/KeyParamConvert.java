/*
 * Converts SM2 key parameters to and from a length-prefixed byte layout. Each number is written as
 * a 4-byte big-endian length followed by its two's-complement BigInteger bytes. For example, a
 * 256-bit x with its top bit set takes 33 bytes and gets the prefix 00 00 00 21. Public keys hold
 * x then y of the normalized point; private keys hold d. Only the private form is parsed here, and
 * the example reads the public form itself.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * SM2密钥与字节形式互转：每个数为 int长度 + BigInteger字节（公钥 x、y；私钥 d）
 */
public class KeyParamConvert {

	public static byte[] getSM2PubKeyParameters(ECPublicKeyParameters pubKey) {
		// Normalizing gives the affine coordinates the serialized form needs, rather than
		// projective ones.
		ECPoint q = pubKey.getQ().normalize();
		return write(q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger());
	}

	public static byte[] getSM2PriKeyParameters(ECPrivateKeyParameters priKey) {
		return write(priKey.getD());
	}

	public static ECPrivateKeyParameters getSM2PrivateKeyParameters(ByteArrayInputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		// Reads only the first length-prefixed value and closes the given stream.
		byte[] bTmp = new byte[din.readInt()];
		din.readFully(bTmp);
		din.close();
		// The signed BigInteger constructor matches toByteArray, so a leading 00 byte keeps d
		// positive.
		return new ECPrivateKeyParameters(new BigInteger(bTmp), SM2Engine.getECDomainParameters());
	}

	private static byte[] write(BigInteger... values) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			for (BigInteger v : values) {
				byte[] b = v.toByteArray();
				dout.writeInt(b.length);
				dout.write(b);
			}
			dout.flush();
		} catch (IOException e) {
			// ByteArrayOutputStream does not fail on write, so the checked IOException is turned
			// into an unchecked one.
			throw new IllegalStateException(e);
		}
		return bout.toByteArray();
	}
}
