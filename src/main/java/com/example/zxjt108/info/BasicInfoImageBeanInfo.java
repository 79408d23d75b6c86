/*
 * Read-only Gson target for an ID-photo answer. photo is the kind of string
 * Base64ImageString.GenerateImage decodes; when the key is absent it stays null, and GenerateImage
 * returns null for that.
 */
package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","photo"}}; photo is the Base64 JPEG text.
 */
public class BasicInfoImageBeanInfo {

	@SerializedName("ResultMessage")
	private BasicInfoImageBean resultMessage;

	public BasicInfoImageBean geBasicInfoBean() {
		return resultMessage;
	}

	public static class BasicInfoImageBean {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("photo")
		private String photo;// 照片

		public String getResultCode() {
			return resultCode;
		}

		public String getPhoto() {
			return photo;
		}
	}
}
