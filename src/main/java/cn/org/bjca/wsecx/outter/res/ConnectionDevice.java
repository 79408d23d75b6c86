/*
 * Holds one device certificate string; absence is marked by the text "null" rather than a Java
 * null.
 */
package cn.org.bjca.wsecx.outter.res;

/**
 * 连接设备
 */
public class ConnectionDevice {

	/**
	 * 设备证书（base64编码），无证书为"null"
	 */
	private String cert = "null";

	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}
}
