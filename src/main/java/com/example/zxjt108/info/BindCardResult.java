package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","messageInfo"}}.
 */
public class BindCardResult {

	@SerializedName("ResultMessage")
	private ResultMesInfoBean resultMessage;

	public ResultMesInfoBean geResultMesInfoBean() {
		return resultMessage;
	}

	public static class ResultMesInfoBean {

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
