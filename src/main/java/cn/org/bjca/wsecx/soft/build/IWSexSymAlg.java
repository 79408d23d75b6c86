/*
 * Symmetric cipher contract with parallel encrypt and decrypt overloads. One takes key bytes; the
 * other takes a password string, from which generateKey derives the key bytes. Decryption needs
 * the same alg, padding and IV that encryption used.
 */
package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 对称算法抽象
 */
public interface IWSexSymAlg {

	/**
	 * Returns a ParamSym whose symAlg names the algorithm chosen by type and length.
	 */
	ParamSym initParam(int algType, int algLen);

	byte[] generateKey(char[] key);

	byte[] encrypt(byte[] plainText, byte[] key, int alg, int padding, byte[] iv) throws WSecurityEngineException;

	byte[] decrypt(byte[] cipherText, byte[] key, int alg, int padding, byte[] iv) throws WSecurityEngineException;

	/**
	 * @param key 口令，由generateKey生成密钥
	 */
	byte[] encrypt(byte[] plainText, String key, int alg, int padding, byte[] iv) throws WSecurityEngineException;

	byte[] decrypt(byte[] cipherText, String key, int alg, int padding, byte[] iv) throws WSecurityEngineException;
}
