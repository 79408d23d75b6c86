/*
 * Defines the contract for a cryptographic device. Symmetric keys and certificates are passed in
 * as bytes. Signing, key export and private-key decryption address keys by container alias plus a
 * key index or type. The algHash and isHash arguments to signData have counterparts on
 * verifySignedData, so a signature can be checked with the settings that made it.
 */
package cn.org.bjca.wsecx.interfaces;

/**
 * 设备接口：对称加解密、随机数、签名验签、证书与公钥导出、公钥加密、私钥解密
 */
public interface BJCAWirelessInterface {

	byte[] symEncrypt(byte[] key, byte[] data, int algSym, int padding, byte[] iv) throws WSecurityEngineException;

	byte[] symDecrypt(byte[] key, byte[] data, int algSym, int padding, byte[] iv) throws WSecurityEngineException;

	byte[] genRandom(int len) throws WSecurityEngineException;

	/**
	 * @param containerAlias 容器别名
	 * @param certType 证书密钥类型
	 * @param algHash 摘要算法
	 * @param data 原文
	 * @param isHash 原文是否已做摘要
	 * @return 签名值
	 */
	byte[] signData(String containerAlias, int certType, int algHash, byte[] data, boolean isHash) throws WSecurityEngineException;

	/**
	 * The cert bytes supply the verification key, and algHash and isHash mirror the values given
	 * to signData.
	 */
	boolean verifySignedData(byte[] cert, byte[] data, byte[] signature, int algHash, boolean isHash) throws WSecurityEngineException;

	byte[] exportCertificate(String containerAlias, int keyIndex) throws WSecurityEngineException;

	byte[] exportPubKey(String containerAlias, int keyIndex) throws WSecurityEngineException;

	/**
	 * 用证书公钥加密
	 */
	byte[] pubKeyEncryption(byte[] cert, byte[] data) throws WSecurityEngineException;

	/**
	 * 用容器中的公钥加密
	 */
	byte[] pubKeyEncryption(String containerAlias, int keyType, byte[] data) throws WSecurityEngineException;

	/**
	 * Reverses pubKeyEncryption, using the private key selected by container alias and certType.
	 */
	byte[] priKeyDecryption(String containerAlias, int certType, byte[] data) throws WSecurityEngineException;
}
