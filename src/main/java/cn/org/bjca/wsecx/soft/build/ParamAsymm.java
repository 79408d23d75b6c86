package cn.org.bjca.wsecx.soft.build;

class ParamAsymm {

	public ParamAsymm(){
		
	}
	/**
	 * 长度：RSA 1024|2048 SM2 256
	 */
	private int disymLen;
	/**
	 * 算法标识：RSA SM2
	 */
	private String disymAlg;
	/**
	 * 签名算法标识
	 */
	private String DisymHashAlg;
	/**
	 * @return the disymLen
	 */
	public int getDisymLen() {
		return disymLen;
	}
	/**
	 * @param disymLen the disymLen to set
	 */
	public void setDisymLen(int disymLen) {
		this.disymLen = disymLen;
	}
	/**
	 * @return the disymAlg
	 */
	public String getDisymAlg() {
		return disymAlg;
	}
	/**
	 * @param disymAlg the disymAlg to set
	 */
	public void setDisymAlg(String disymAlg) {
		this.disymAlg = disymAlg;
	}
	/**
	 * @return the disymHashAlg
	 */
	public String getDisymHashAlg() {
		return DisymHashAlg;
	}
	/**
	 * @param disymHashAlg the disymHashAlg to set
	 */
	public void setDisymHashAlg(String disymHashAlg) {
		DisymHashAlg = disymHashAlg;
	}
	
}
