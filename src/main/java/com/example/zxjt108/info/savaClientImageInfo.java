package com.example.zxjt108.info;

/**
 * Gson maps {"ResultMessage":{"resultCode"}}, as ResultMessageInfo.
 */
public class savaClientImageInfo extends ResultMessageInfo {

	public ResultMesInfoBean getclientInfo() {
		return geResultMesInfoBean();
	}
}
