/*
 * Read-only Gson target for the province list, one level deeper than the other answers:
 * ResultMessage holds bankingDeptList, which in turn holds provinceInfoList. A caller walks
 * geBankInfoBean, then geBankBean, then getProvinceInfoList, and any of the three can return null
 * when its key is absent.
 */
package com.example.zxjt108.info;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","bankingDeptList":{"provinceInfoList":[{"value"}]}}};
 * value is the province name.
 */
public class GetProvinceList {

	@SerializedName("ResultMessage")
	private BankingDept resultMessage;

	public BankingDept geBankInfoBean() {
		return resultMessage;
	}

	public static class BankingDept {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("bankingDeptList")
		private BankingDeptList bankingDeptList;

		public String getResultCode() {
			return resultCode;
		}

		public BankingDeptList geBankBean() {
			return bankingDeptList;
		}
	}

	public static class BankingDeptList {

		@SerializedName("provinceInfoList")
		private ArrayList<ProviceItem> provinceInfoList;// 省列表

		public ArrayList<ProviceItem> getProvinceInfoList() {
			return provinceInfoList;
		}
	}

	public static class ProviceItem {

		@SerializedName("value")
		private String value;// 省名

		public String getValue() {
			return value;
		}
	}
}
