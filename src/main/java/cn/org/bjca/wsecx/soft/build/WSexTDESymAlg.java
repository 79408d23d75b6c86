/*
 * Encrypts and decrypts with Triple DES, taking either a raw 16- or 24-byte key or a password
 * string that generateKey turns into a 16-byte key. The public entry points check the data and
 * key, wrap the key in DESedeParameters and pass it to DESedeEncrypt or DESedeDecrypt. Those two
 * choose mode and padding from the padding argument and apply the optional 8-byte IV.
 */
package cn.org.bjca.wsecx.soft.build;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;
import org.bouncycastle.crypto.params.DESedeParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 3DES对称算法实现
 */
public class WSexTDESymAlg implements IWSexSymAlg {
	/**
	 * Data is checked before the key, so a null plainText reports code 1020 even when the key is
	 * also bad. A 16-byte key gives two-key Triple DES and a 24-byte key gives three-key Triple
	 * DES.
	 */
	public byte[] encrypt(byte[] plainText, byte[] key, int alg, int padding,
			byte[] iv) throws WSecurityEngineException {
		if (plainText == null) {
			throw new WSecurityEngineException(
					1020, "对称算法数据为空"
							+ plainText);
		}

		if (key.length != 24 && key.length != 16) {
			throw new WSecurityEngineException(
					1028,
					"对称算法KEY算法长度异常" + key.length);
		}

		DESedeParameters keyParameters;
		try {
			// Any exception from the DESedeParameters constructor is rewrapped with code 1028 and
			// keeps its message.
			keyParameters = new DESedeParameters(key);
		} catch (Exception e) {
			throw new WSecurityEngineException(
					1028, "对称KEY异常:"
							+ e.getMessage());
		}

		return DESedeEncrypt(plainText, keyParameters, padding, iv);
	}

	/**
	 * Applies the same checks, in the same order as encrypt, before handing off to DESedeDecrypt.
	 */
	public byte[] decrypt(byte[] cipherText, byte[] key, int alg, int padding,
			byte[] iv) throws WSecurityEngineException {
		if (cipherText == null) {
			throw new WSecurityEngineException(
					1020, "对称算法数据为空"
							+ cipherText);
		}
		if (key.length != 24 && key.length != 16) {
			throw new WSecurityEngineException(
					1028,
					"对称算法KEY算法长度异常" + key.length);
		}

		DESedeParameters keyParameters;
		try {
			keyParameters = new DESedeParameters(key);
		} catch (Exception e) {
			throw new WSecurityEngineException(
					1028, "对称KEY异常:"
							+ e.getMessage());
		}

		return DESedeDecrypt(cipherText, keyParameters, padding, iv);
	}

	private byte[] DESedeEncrypt(byte[] data,
			DESedeParameters keyParameters, int padding, byte[] iv)
			throws WSecurityEngineException {
		PaddedBufferedBlockCipher cipher;

		// Padding 0 means ECB with the library's default PKCS7 padding, and 1 means CBC with
		// zero-byte padding. Any other value is rejected before the cipher is initialized.
		if (padding == 0) {
			cipher = new PaddedBufferedBlockCipher(
					new DESedeEngine());
		} else {
			if (padding != 1) {
				throw new WSecurityEngineException(
						1028,
						"此算法PADDING不支持");
			}
			cipher = new PaddedBufferedBlockCipher(
					new CBCBlockCipher(new DESedeEngine()), new ZeroBytePadding());
		}

		// Without an IV the key alone initializes the cipher. A supplied IV must match the 8-byte
		// DES block.
		if (iv == null) {
			cipher.init(true, keyParameters);
		} else {
			if (iv.length != 8) {
				throw new WSecurityEngineException(
						1028, "iv 格式错误:"
								+ iv.length);
			}
			cipher.init(true, new ParametersWithIV(
					keyParameters, iv));
		}

		// getOutputSize includes the padding, so 10 input bytes get a 16-byte buffer, and 8 input
		// bytes get 16 because a full padding block is added. The whole buffer is returned.
		byte[] output = new byte[cipher.getOutputSize(data.length)];
		int length = cipher.processBytes(data, 0, data.length,
				output, 0);
		try {
			length += cipher.doFinal(output, length);
		} catch (CryptoException e) {
			throw new WSecurityEngineException(
					1028,
					"cryptoexception:" + e.getMessage());
		}
		return output;
	}

	private byte[] DESedeDecrypt(byte[] data,
			DESedeParameters keyParameters, int padding, byte[] iv)
			throws WSecurityEngineException {

		PaddedBufferedBlockCipher cipher;
		if (padding == 0) {
			cipher = new PaddedBufferedBlockCipher(
					new DESedeEngine());
		} else if (padding == 1) {
			cipher = new PaddedBufferedBlockCipher(
					new CBCBlockCipher(new DESedeEngine()), new ZeroBytePadding());
		} else {
			throw new WSecurityEngineException(
					1028,
					"此算法PADDING不支持");
		}

		if (iv == null) {
			cipher.init(false, keyParameters);
		} else {
			if (iv.length != 8) {
				throw new WSecurityEngineException(
						1028, "iv 格式错误:"
								+ iv.length);
			}
			cipher.init(false, new ParametersWithIV(
					keyParameters, iv));
		}

		// For decryption getOutputSize gives the padded length, and doFinal strips the padding.
		// For example, 16 bytes of ciphertext from 10 bytes of plaintext yield length 10, and only
		// those bytes are copied into bRet. With zero-byte padding every trailing 0x00 is removed,
		// including zeros that belonged to the plaintext.
		byte[] output = new byte[cipher.getOutputSize(data.length)];
		int length = cipher.processBytes(data, 0, data.length,
				output, 0);
		try {
			length += cipher.doFinal(output, length);
			ByteArrayInputStream bIn  = new ByteArrayInputStream(output);
			byte[] bRet = new byte[length];
			bIn.read(bRet,0,length);
			try {
				bIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bRet;
		} catch (Exception e) {
			throw new WSecurityEngineException(
					1028, "cryptoexcept:"
							+ e.getMessage());
		}
	}

	/**
	 * Neither argument affects the result; only the algorithm name is set.
	 */
	public ParamSym initParam(int algType, int algLen) {
		ParamSym parm = new ParamSym();
		parm.setSymAlg("DEST");
		return parm;
	}


	/**
	 * Derives the key by the PKCS#12 scheme over SHA-1. The password becomes big-endian UTF-16
	 * bytes plus two zero bytes, with a null salt and one iteration. 128 bits are requested,
	 * giving a 16-byte key that passes the 16-or-24 length check. No random input is used, so one
	 * password always maps to the same key.
	 */
	public byte[] generateKey(char[] key) {
		PKCS12ParametersGenerator generator = new PKCS12ParametersGenerator(
				new SHA1Digest());
		generator.init(
				PBEParametersGenerator.PKCS12PasswordToBytes(key),
				null, 1);
		KeyParameter derivedKey = (KeyParameter) generator
				.generateDerivedParameters(128);
		byte[] keyBytes = derivedKey.getKey();
		DESedeParameters keyParameters = new DESedeParameters(keyBytes);

		return keyParameters.getKey();
	}

	/**
	 * The key is derived by generateKey and the byte-array overload does the rest, so decrypting
	 * needs the same password string.
	 */
	public byte[] encrypt(byte[] plainText, String key, int alg, int padding,
			byte[] iv) throws WSecurityEngineException {
		byte[] keyChange = generateKey(key.toCharArray());
		return encrypt(plainText, keyChange, alg, padding, iv);
	}

	public byte[] decrypt(byte[] cipherText, String key, int alg, int padding,
			byte[] iv) throws WSecurityEngineException {
		byte[] keyChange = generateKey(key.toCharArray());
		return decrypt(cipherText, keyChange, alg, padding, iv);
	}

}
