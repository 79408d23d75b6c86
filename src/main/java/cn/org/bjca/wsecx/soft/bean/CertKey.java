/*
 * Mutable holder that ties one certificate to its key pair, certificate type and key use. The
 * setters store the given byte arrays as the same references and the getters return them without
 * copying.
 */
package cn.org.bjca.wsecx.soft.bean;

/**
 * 证书密钥：证书类型、密钥用途、公钥、私钥、证书
 */
public class CertKey {

	private int certType;
	/**
	 * 签名:1，加密:2
	 */
	private int keyUse;
	private byte[] pubKey;
	private byte[] priKey;
	private byte[] cert;

	public int getCertType() {
		return certType;
	}

	public void setCertType(int certType) {
		this.certType = certType;
	}

	public int getKeyUse() {
		return keyUse;
	}

	public void setKeyUse(int keyUse) {
		this.keyUse = keyUse;
	}

	public byte[] getPubKey() {
		return pubKey;
	}

	public void setPubKey(byte[] pubKey) {
		this.pubKey = pubKey;
	}

	public byte[] getPriKey() {
		return priKey;
	}

	public void setPriKey(byte[] priKey) {
		this.priKey = priKey;
	}

	public byte[] getCert() {
		return cert;
	}

	public void setCert(byte[] cert) {
		this.cert = cert;
	}
}
