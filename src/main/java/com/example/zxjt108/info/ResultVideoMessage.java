/*
 * Read-only Gson target for the video-prompt answer: the prompt text and the shortest and longest
 * durations sit beside the result code in one bean, reached through geResultMesInfoBean.
 */
package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","message","shortesttime","longtime"}}.
 */
public class ResultVideoMessage {

	@SerializedName("ResultMessage")
	private ResultVideoInfo resultMessage;

	public ResultVideoInfo geResultMesInfoBean() {
		return resultMessage;
	}

	public static class ResultVideoInfo {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("message")
		private String message;// 视频提示信息

		/**
		 * The durations arrive as strings with no unit given here, so a caller must parse them and
		 * must handle null when a key is absent.
		 */
		@SerializedName("shortesttime")
		private String shortesttime;// 最短时长

		@SerializedName("longtime")
		private String longtime;// 最长时长

		public String getResultCode() {
			return resultCode;
		}

		public String getMessage() {
			return message;
		}

		public String getShortesttime() {
			return shortesttime;
		}

		public String getLongtime() {
			return longtime;
		}
	}
}
