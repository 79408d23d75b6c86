/*
 * Read-only Gson target for the video staff list. Gson builds an ArrayList for the List field, and
 * each entry is a VideoStuffInfo whose connectTime can be overwritten after parsing.
 */
package com.example.zxjt108.info;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","videoStaffInfo":[VideoStuffInfo…]}}.
 */
public class VideostaffInfoBean {

	@SerializedName("ResultMessage")
	private VideoInfoBean resultMessage;

	public VideoInfoBean getVideoInfoBean() {
		return resultMessage;
	}

	public static class VideoInfoBean {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("videoStaffInfo")
		private List<VideoStuffInfo> videoStaffInfo;// 视频坐席列表

		public String getResultCode() {
			return resultCode;
		}

		public List<VideoStuffInfo> getVideoStaffInfo() {
			return videoStaffInfo;
		}
	}
}
