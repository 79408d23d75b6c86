/*
 * Defines the application-level API over a device. Text results use base64: certificates,
 * signatures, hashes and symmetric results. Raw public-key ciphertext and plaintext stay byte
 * arrays. It also covers certificate queries, electronic stamps, hashing and PKCS#7 SignedData
 * creation.
 */
package cn.org.bjca.wsecx.outter;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

/**
 * 算法应用层接口
 */
public interface WSecXAppInterface {

	String symmEncryptData(byte[] encKey, byte[] originalData) throws WSecurityEngineException;

	/**
	 * Returns the decrypted plaintext as base64 text, so callers decode it before use, as the
	 * example does.
	 */
	String symmDecryptData(byte[] encKey, byte[] encData) throws WSecurityEngineException;

	byte[] genRandom(int randomSize) throws WSecurityEngineException;

	String signData(byte[] originalData, int certType, boolean isHash) throws WSecurityEngineException;

	/**
	 * The example passes the raw signature bytes decoded from signData's base64 result as the
	 * third argument.
	 */
	boolean verifySignedData(String certificateBase64Encode, byte[] originalData,
			byte[] originalDataHashBase64Encode, boolean isHash) throws WSecurityEngineException;

	/**
	 * Returns base64 certificate text in the form the certificateBase64Encode parameters expect.
	 */
	String getCert(String containerAlias, int keyIndex) throws WSecurityEngineException;

	String getPubKey(String containerAlias, int keyIndex) throws WSecurityEngineException;

	byte[] pubKeyEncrypt(String certificateBase64Encode, byte[] originalData) throws WSecurityEngineException;

	byte[] pubKeyEncrypt(int keyType, byte[] data) throws WSecurityEngineException;

	byte[] priKeyDecrypt(byte[] encryptedData, int certType) throws WSecurityEngineException;

	/**
	 * The example passes WSexAlgBuilder.BCA_GET_CERT_SUBJECT_NAME as propertyID.
	 */
	Object getCertInfo(String certificateBase64Encode, int propertyID) throws WSecurityEngineException;

	byte[] getExtCertInfo(String certificateBase64Encode, String oid) throws WSecurityEngineException;

	String signEleStamp(String stampData, String stampPic, int keyType, String charSet) throws WSecurityEngineException;

	String signEleStamp(String stampData, String stampPic, long signTime, int keyType, String charSet)
			throws WSecurityEngineException;

	String getEleStamp(String stampPic) throws WSecurityEngineException;

	boolean verifyEleStamp(String stampData, String stampImg, String charSet) throws WSecurityEngineException;

	/**
	 * Hashes the varargs data and returns the digest as base64; WPKCS7 decodes it, and the example
	 * passes 3 for SM3.
	 */
	String hash(int algType, byte[]... orgData) throws WSecurityEngineException;

	String signedDataP7(byte[] original, X509Certificate[] certificate, X509CRL[] crl,
			boolean encapsulate, int keyType) throws WSecurityEngineException;

	@SuppressWarnings("rawtypes")
	String signedDataP7(byte[] originalData, X509Certificate[] signCert, X509CRL[] cRLCert,
			Hashtable signedAttr, Hashtable auAttrs, boolean e, int certType) throws WSecurityEngineException;
}
