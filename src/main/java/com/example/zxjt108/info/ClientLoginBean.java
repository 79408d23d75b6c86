package com.example.zxjt108.info;

/**
 * Gson maps {"ResultMessage":{"resultCode","messageInfo"}}, as ResultMessageInfo.
 */
public class ClientLoginBean extends ResultMessageInfo {

	public ResultMesInfoBean getClientLoginBean() {
		return geResultMesInfoBean();
	}
}
