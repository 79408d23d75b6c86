/*
 * Read-only Gson target for the customer basic-info answer: ResultMessage holds a result code and
 * one PersonInfoDetail with the branch, name, manager and bound phone. Callers go through
 * geBasicInfoBean, then getPersonInfoDetail. Gson leaves any object whose key is missing as null,
 * so either step can return null.
 */
package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","personInfoDetail":{"orgid","custname","departname",
 * "departmanager","bindphonenum"}}}.
 */
public class BasicInfo {

	@SerializedName("ResultMessage")
	private BasicInfoBean resultMessage;

	public BasicInfoBean geBasicInfoBean() {
		return resultMessage;
	}

	public static class BasicInfoBean {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("personInfoDetail")
		private PersonInfoDetail personInfoDetail;// 客户信息

		public String getResultCode() {
			return resultCode;
		}

		public PersonInfoDetail getPersonInfoDetail() {
			return personInfoDetail;
		}
	}

	public static class PersonInfoDetail {

		/**
		 * Arrives under the same orgid key that the branch-list rows use.
		 */
		@SerializedName("orgid")
		private String orgid;// 营业部编号

		@SerializedName("custname")
		private String custname;// 客户姓名

		@SerializedName("departname")
		private String departname;// 营业部名称

		@SerializedName("departmanager")
		private String departmanager;// 客户经理

		@SerializedName("bindphonenum")
		private String bindphonenum;// 绑定手机号

		public String getOrgid() {
			return orgid;
		}

		public String getCustname() {
			return custname;
		}

		public String getDepartname() {
			return departname;
		}

		public String getDepartmanager() {
			return departmanager;
		}

		public String getBindphonenum() {
			return bindphonenum;
		}
	}
}
