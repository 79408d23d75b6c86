/*
 * Read-only Gson target for the review-status answer. Callers read the overall state through
 * getAuditInfoBean, getAudit, then getStatus, and read the failed items through
 * getItemCheckInfoList, where each row gives one columnName.
 */
package com.example.zxjt108.info;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","audit":{"status"},"itemCheckInfoList":[{"columnName"}]}};
 * itemCheckInfoList names the items that failed review (e.g. "custImg1", "video").
 */
public class RefreshStatusInfo {

	@SerializedName("ResultMessage")
	private AuditInfoBean resultMessage;

	public AuditInfoBean getAuditInfoBean() {
		return resultMessage;
	}

	public static class AuditInfoBean {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("audit")
		private Audit audit;// 审核状态

		/**
		 * This is null when the key is absent, which a caller must tell apart from an empty array.
		 */
		@SerializedName("itemCheckInfoList")
		private ArrayList<ItemCheckInfoList> itemCheckInfoList;// 审核未通过项

		public String getResultCode() {
			return resultCode;
		}

		public Audit getAudit() {
			return audit;
		}

		public ArrayList<ItemCheckInfoList> getItemCheckInfoList() {
			return itemCheckInfoList;
		}
	}

	public static class Audit {

		/**
		 * Kept as text, so it is compared as a string. Gson gives null when either audit or status
		 * is missing.
		 */
		@SerializedName("status")
		private String status;

		public String getStatus() {
			return status;
		}
	}

	public static class ItemCheckInfoList {

		@SerializedName("columnName")
		private String columnName;

		public String getColumnName() {
			return columnName;
		}
	}
}
