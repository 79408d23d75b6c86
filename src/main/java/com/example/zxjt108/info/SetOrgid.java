package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","messageInfo"}}.
 */
public class SetOrgid {

	@SerializedName("ResultMessage")
	private SetOrgIdInfo resultMessage;

	public SetOrgIdInfo setOrgIdBean() {
		return resultMessage;
	}

	public static class SetOrgIdInfo {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("messageInfo")
		private String messageInfo;// 返回信息

		public String getResultCode() {
			return resultCode;
		}

		public String getMessageInfo() {
			return messageInfo;
		}
	}
}
