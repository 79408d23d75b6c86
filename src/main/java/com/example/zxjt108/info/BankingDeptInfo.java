/*
 * Read-only Gson target for the branch-list answer. Gson fills the private fields by their
 * serialized names, and callers walk getBankingDeptInfoBean, then getDetailInfoList, to reach the
 * rows SelDepartAdapter shows.
 */
package com.example.zxjt108.info;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","detailInfoList":[{"branchName","orgid"}]}}.
 */
public class BankingDeptInfo {

	@SerializedName("ResultMessage")
	private BankingDeptInfoBean resultMessage;

	public BankingDeptInfoBean getBankingDeptInfoBean() {
		return resultMessage;
	}

	public static class BankingDeptInfoBean {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		/**
		 * This stays null when the key is absent, which is not the same as an empty array, so
		 * callers have to handle both.
		 */
		@SerializedName("detailInfoList")
		private ArrayList<BankingDeptItem> detailInfoList;// 营业部列表

		public String getResultCode() {
			return resultCode;
		}

		public ArrayList<BankingDeptItem> getDetailInfoList() {
			return detailInfoList;
		}
	}

	public static class BankingDeptItem {

		@SerializedName("branchName")
		private String branchName;// 营业部名称

		@SerializedName("orgid")
		private String orgid;// 营业部编号

		public String getBranchName() {
			return branchName;
		}

		public String getOrgid() {
			return orgid;
		}
	}
}
