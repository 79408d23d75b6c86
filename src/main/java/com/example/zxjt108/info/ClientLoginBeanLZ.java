/*
 * Gson model of a login response, where the top-level "ResultMessage" object maps to a nested
 * class holding the result code, message text and cookie. The @SerializedName keys must match the
 * JSON exactly, including the capitalised "Cookie".
 */
package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

public class ClientLoginBeanLZ {

	@SerializedName("ResultMessage")
	private ResultMessageBaen resultMessage;

	public ResultMessageBaen getResultMessageBaen() {

		return resultMessage;
	}

	public static class ResultMessageBaen {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("messageInfo")
		private String messageInfo;// 返回信息

		@SerializedName("Cookie")
		private String cookie;

		public String getResultCode() {
			return resultCode;
		}

		public String getMessageInfo() {
			return messageInfo;
		}

		public String getCookie() {
			return cookie;
		}

	}
}
