/*
 * Read-only Gson target for the shared options answer. The same shape serves the education,
 * profession and industry request types, and NewSelEducationAdapter shows the CommonItem rows with
 * the name as text and the id as tag.
 */
package com.example.zxjt108.info;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","infoList":[{"id","name"}]}}.
 */
public class GetSelectInfo {

	@SerializedName("ResultMessage")
	private CommonInfoBean resultMessage;

	public CommonInfoBean getCommonInfoBean() {
		return resultMessage;
	}

	public static class CommonInfoBean {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("infoList")
		private ArrayList<CommonItem> infoList;// 选项列表

		public String getResultCode() {
			return resultCode;
		}

		public ArrayList<CommonItem> getInfoList() {
			return infoList;
		}
	}

	public static class CommonItem {

		@SerializedName("id")
		private String id;

		@SerializedName("name")
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
