/*
 * Wraps BouncyCastle's SM2Signer around the given SM3 digest. Call init first. To sign, feed the
 * data through update and call generateSignature. To verify, feed the message through setFormalVal
 * and call verifySignature. The forSigning flag set by init decides whether update passes data
 * through.
 */
package cn.org.bjca.wsecx.soft.core;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.security.SecureRandom;

/**
 * SM3WITHSM2签名（含Z值，签名值为DER的r、s）。
 * 签名：update传原文；验签：setFormalVal传原文，update的数据（签名值）不参与摘要。
 */
public class SM2DigestSigner {
	private final SM2Signer signer;
	private boolean forSigning;

	public SM2DigestSigner(SM3Digest digest) {
		signer = new SM2Signer(digest);
	}

	/**
	 * @param withZ 保留，均按带Z值计算
	 */
	public void init(boolean forSigning, boolean withZ, ECPrivateKeyParameters priKey, ECPublicKeyParameters pubKey) {
		this.forSigning = forSigning;
		// Signing uses the private key with a fresh SecureRandom; verification uses only the
		// public key, and the unused key is ignored.
		signer.init(forSigning, forSigning ? new ParametersWithRandom(priKey, new SecureRandom()) : pubKey);
	}

	public void update(byte[] in, int off, int len) {
		// In verify mode update drops its input, so only setFormalVal contributes to the digest.
		if (forSigning) {
			signer.update(in, off, len);
		}
	}

	public void setFormalVal(byte[] message) {
		// Feeds the signer in either mode, so in signing mode it also adds to the signed data.
		signer.update(message, 0, message.length);
	}

	public byte[] generateSignature() throws CryptoException {
		return signer.generateSignature();
	}

	public boolean verifySignature(byte[] signature) {
		return signer.verifySignature(signature);
	}
}
