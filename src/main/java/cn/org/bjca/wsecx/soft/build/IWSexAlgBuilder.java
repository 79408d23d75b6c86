package cn.org.bjca.wsecx.soft.build;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;

/**
 * 算法抽象
 *
 */
public interface IWSexAlgBuilder {
	/*
	 * 证书信息的相关定义，均带BCA_GET_CERT前缀
	 */
	/**
	 * 证书版本
	 */
	byte BCA_GET_CERT_VERSION = 1;
	/**
	 * 证书序列号
	 */
	byte BCA_GET_CERT_SERIAL = 2;
	/**
	 * 证书签名算法标识
	 */
	byte BCA_GET_CERT_SIGNALG = 3;
	/**
	 * 证书颁发者国家
	 */
	byte BCA_GET_CERT_ISSUER_COUNTRY = 4;
	/**
	 * 证书颁发者机构
	 */
	byte BCA_GET_CERT_ISSUER_ORGAN = 5;
	/**
	 * 证书颁发者团体
	 */
	byte BCA_GET_CERT_ISSUER_PART = 6;
	/**
	 * 证书颁发者省份
	 */
	byte BCA_GET_CERT_ISSUER_STATE = 7;
	/**
	 * 证书颁发者个人标识
	 */
	byte BCA_GET_CERT_ISSUER_NAME = 8;
	/**
	 * 证书颁发者城市
	 */
	byte BCA_GET_CERT_ISSUER_CITY = 9;
	/**
	 * 证书颁发者邮件地址
	 */
	byte BCA_GET_CERT_ISSUER_EMAIL = 10;
	/**
	 * 证书开始日期
	 */
	byte BCA_GET_CERT_START_TIME = 11;
	/**
	 * 证书失效日期
	 */
	byte BCA_GET_CERT_END_TIME = 12;
	/**
	 * 证书拥有者国家
	 */
	byte BCA_GET_CERT_SUBJECT_COUNTRY = 13;
	/**
	 * 证书拥有者机构
	 */
	byte BCA_GET_CERT_SUBJECT_ORGAN = 14;
	/**
	 * 证书拥有者团体
	 */
	byte BCA_GET_CERT_SUBJECT_PART = 15;
	/**
	 * 证书拥有者省份
	 */
	byte BCA_GET_CERT_SUBJECT_STATE = 16;
	/**
	 * 证书拥有者个人标识
	 */
	byte BCA_GET_CERT_SUBJECT_NAME = 17;
	/**
	 * 证书拥有者城市
	 */
	byte BCA_GET_CERT_SUBJECT_CITY = 18;
	/**
	 * 证书拥有者邮件地址
	 */
	byte BCA_GET_CERT_SUBJECT_EMAIL = 19;
	/**
	 * 证书拥有者使用DER格式编码的公钥
	 */
	byte BCA_GET_CERT_DER_PUBLIC_KEY = 20;
	String[] issuers = new String[] {
		   "BJCA",
		   "SCCA",
		   "BeiJing GCA",
		   "BeiJing ROOT CA",
		   "Public Trust CA",
		   "Public Trust Root CA",
		   "Public Trust CA-1",
		   "Public Trust CA-2",
		   "UTrust Root CA",
		   "BJCA TEST CA",
		   "ZIT CA",
		   "AXTX CA-1" };
	/**
	 * 创建摘要算法
	 * @param algType
	 * @return
	 */
	IWSexDigestAlg buildDigest(int algType);

	/**
	 * 创建非对称算法
	 * @param algType
	 * @return
	 * @throws WSecurityEngineException 
	 */
	IWSexAsymmAlg buildDissym(int algType) throws WSecurityEngineException;

	/**
	 * 创建对称算法
	 * @param algType
	 * @return
	 * @throws WSecurityEngineException 
	 */
	IWSexSymAlg buildSym(int algType) throws WSecurityEngineException; 

	/**
	 * 解析公钥证书
	 * @param cert 证书
	 * @param infoType 证书信息类型
	 * @return 证书信息,如果是int型的则包装成Object
	 * @throws WSecurityEngineException 
	 */
	Object getCertInfo(byte[] cert, byte infoType) throws WSecurityEngineException;
	
	/**
	 * 获取扩展证书信息
	 * @param cert  GM Cert By DER
	 * @param oid	扩展值标识
	 * @return		扩展值 null:无相关扩展项
	 * @throws WSecurityEngineException 
	 */
	byte[] getExtCertInfo(byte[] cert,String oid) throws WSecurityEngineException; 
	
	/**
	 * 解析证书公钥
	 * @param standCert
	 * @return
	 */
	byte[] getPubKeyByCert(byte[] standCert) throws WSecurityEngineException;

	/**
	 * 产生随机数
	 * @param randomNumLen 获取随机数长度
	 * @return
	 */
	byte[] genRandomNum(int randomNumLen);
	boolean isCertSupported(byte[] cert);
	
}
