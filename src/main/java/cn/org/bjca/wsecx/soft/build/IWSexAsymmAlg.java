package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.soft.bean.CertKey;

import java.util.Hashtable;

/**
 * 算法抽象
 *
 */
public interface IWSexAsymmAlg {

	/**
	 * 初始化参数
	 * 
	 * @param algType
	 */
	void initParam(int algType,int algLen);

	/**
	 * 产生非对称密钥对
	 * 
	 * @return 哈希表，公私钥对
	 */
	Hashtable<String, byte[]> generateKeyPair();

	/**
	 * 签名/验签用到的key，以及哈希表用到key
	 */
	String KEYNAME_PUBLIC = "PUBLICKEY";
	String KEYNAME_PRIVATE = "PRIVATEKEY";

	/**
	 * 签名接口
	 * 
	 * @param toSign
	 * @param privKey
	 * @param pubKey 若算法支持可传空
	 * @return
	 * @throws WSecurityEngineException
	 */
	byte[] sign(byte[] toSign, byte[] privKey,byte[] pubKey) throws WSecurityEngineException;

	/**
	 * 验签接口
	 * @param mesg 签名原文
	 * @param sig  签名值
	 * @param pubKey 公钥
	 * @return true/false 验证成功/失败
	 * @throws WSecurityEngineException
	 */
	boolean verify(byte[] mesg, byte[] sig, byte[] pubKey)
			throws WSecurityEngineException;
	/**
	 * 加密
	 * @param plainText 明文
	 * @param derCert 证书
	 * @return 密文
	 * @throws WSecurityEngineException
	 */
	byte[] encrypt(byte[] plainText, byte[] derCert) throws WSecurityEngineException;
	
	/**
	 * 解密
	 * @param cipherText 密文
	 * @param privKey 私钥
	 * @return 明文
	 * @throws WSecurityEngineException
	 */
	byte[] decrypt(byte[] cipherText, byte[] privKey) throws WSecurityEngineException;

	/**
	 * 解包P12证书
	 * 
	 * @param priPasswd
	 * @param keyUse
	 *            双证书:0，签名:1，加密:2
	 * @param p12Cert
	 * @param p12Type
	 * @param p12Password
	 * @return
	 * @throws WSecurityEngineException
	 */
	CertKey parseP12(String priPasswd, int keyUse,
			byte[] p12Cert, int p12Type,byte[] p12Password) throws WSecurityEngineException;
}
