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

		DESedeParameters desedeparameters;
		try {
			desedeparameters = new DESedeParameters(key);
		} catch (Exception e) {
			throw new WSecurityEngineException(
					1028, "对称KEY异常:"
							+ e.getMessage());
		}

		return DESedeEncrypt(plainText, desedeparameters, padding, iv);
	}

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

		DESedeParameters desedeparameters;
		try {
			desedeparameters = new DESedeParameters(key);
		} catch (Exception e) {
			throw new WSecurityEngineException(
					1028, "对称KEY异常:"
							+ e.getMessage());
		}

		return DESedeDecrypt(cipherText, desedeparameters, padding, iv);
	}

	private byte[] DESedeEncrypt(byte[] data,
			DESedeParameters desedeparameters, int padding, byte[] iv)
			throws WSecurityEngineException {
		PaddedBufferedBlockCipher paddedbufferedblockcipher;

		if (padding == 0) {
			paddedbufferedblockcipher = new PaddedBufferedBlockCipher(
					new DESedeEngine());
		} else {
			if (padding != 1) {
				throw new WSecurityEngineException(
						1028,
						"此算法PADDING不支持");
			}
			paddedbufferedblockcipher = new PaddedBufferedBlockCipher(
					new CBCBlockCipher(new DESedeEngine()), new ZeroBytePadding());
		}

		if (iv == null) {
			paddedbufferedblockcipher.init(true, desedeparameters);
		} else {
			if (iv.length != 8) {
				throw new WSecurityEngineException(
						1028, "iv 格式错误:"
								+ iv.length);
			}
			paddedbufferedblockcipher.init(true, new ParametersWithIV(
					desedeparameters, iv));
		}

		byte[] abyte = new byte[paddedbufferedblockcipher.getOutputSize(data.length)];
		int i = paddedbufferedblockcipher.processBytes(data, 0, data.length,
				abyte, 0);
		int j;
		try {
			j = paddedbufferedblockcipher.doFinal(abyte, i);
		} catch (CryptoException cryptoexception) {
			throw new WSecurityEngineException(
					1028,
					"cryptoexception:" + cryptoexception.getMessage());
		}
		i += j;
		return abyte;
	}

	private byte[] DESedeDecrypt(byte[] data,
			DESedeParameters desedeparameters, int padding, byte[] iv)
			throws WSecurityEngineException {

		PaddedBufferedBlockCipher paddedbufferedblockcipher;
		if (padding == 0) {
			paddedbufferedblockcipher = new PaddedBufferedBlockCipher(
					new DESedeEngine());
		} else if (padding == 1) {
			paddedbufferedblockcipher = new PaddedBufferedBlockCipher(
					new CBCBlockCipher(new DESedeEngine()), new ZeroBytePadding());
		} else {
			throw new WSecurityEngineException(
					1028,
					"此算法PADDING不支持");
		}

		if (iv == null) {
			paddedbufferedblockcipher.init(false, desedeparameters);
		} else {
			if (iv.length != 8) {
				throw new WSecurityEngineException(
						1028, "iv 格式错误:"
								+ iv.length);
			}
			paddedbufferedblockcipher.init(false, new ParametersWithIV(
					desedeparameters, iv));
		}

		byte[] abyte = new byte[paddedbufferedblockcipher.getOutputSize(data.length)];
		int i = paddedbufferedblockcipher.processBytes(data, 0, data.length,
				abyte, 0);
		try {
			i += paddedbufferedblockcipher.doFinal(abyte, i);
			ByteArrayInputStream bIn  = new ByteArrayInputStream(abyte);
			byte[] bRet = new byte[i];
			bIn.read(bRet,0,i);
			try {
				bIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bRet;
		} catch (Exception cryptoexception) {
			throw new WSecurityEngineException(
					1028, "cryptoexcept:"
							+ cryptoexception.getMessage());
		}
	}

	public ParamSym initParam(int algType, int algLen) {
		ParamSym parm = new ParamSym();
		parm.setSymAlg("DEST");
		return parm;
	}


	public byte[] generateKey(char[] key) {
		PKCS12ParametersGenerator pkcs12parametersgenerator = new PKCS12ParametersGenerator(
				new SHA1Digest());
		pkcs12parametersgenerator.init(
				PBEParametersGenerator.PKCS12PasswordToBytes(key),
				null, 1);
		KeyParameter keyparameter = (KeyParameter) pkcs12parametersgenerator
				.generateDerivedParameters(128);
		byte[] abyte0 = keyparameter.getKey();
		DESedeParameters desedeparameters = new DESedeParameters(abyte0);

		return desedeparameters.getKey();
	}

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
