// Stand-in for the Baidu location SDK (com.baidu.location): a location fix (only the province is used).
package com.baidu.location;

public class BDLocation {
	private String province;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
