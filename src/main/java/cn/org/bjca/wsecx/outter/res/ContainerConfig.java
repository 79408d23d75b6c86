/*
 * Mutable settings holder for one container, filled through setters before it is handed to
 * WSecXAppInterfaceImpl. WPKCS7 reads algHash and accepts only 0, 1 and 3. An unset algHash
 * defaults to 0, which WPKCS7 maps to MD5.
 */
package cn.org.bjca.wsecx.outter.res;

/**
 * 容器配置
 */
public class ContainerConfig {

	/**
	 * 容器别名
	 */
	private String containerAlias;
	/**
	 * 是否已pin码登录
	 */
	private boolean login;
	/**
	 * 对称算法
	 */
	private int algSym;
	/**
	 * 对称算法填充，1：cbc
	 */
	private int symPadding;
	/**
	 * 摘要算法 0:MD5 1:SHA1 3:SM3
	 */
	private int algHash;

	public String getContainerAlias() {
		return containerAlias;
	}

	public void setContainerAlias(String containerAlias) {
		this.containerAlias = containerAlias;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public int getAlgSym() {
		return algSym;
	}

	public void setAlgSym(int algSym) {
		this.algSym = algSym;
	}

	public int getSymPadding() {
		return symPadding;
	}

	public void setSymPadding(int symPadding) {
		this.symPadding = symPadding;
	}

	public int getAlgHash() {
		return algHash;
	}

	public void setAlgHash(int algHash) {
		this.algHash = algHash;
	}
}
