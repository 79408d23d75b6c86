/*
 * Read-only Gson target for the bank list. Callers reach the UIPBankItem rows through
 * getBankInfoBean and getBankInfoList, then read each bank's id, name, signing mode and password
 * rule.
 */
package com.example.zxjt108.info;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps {"ResultMessage":{"resultCode","bankInfoList":[{"interfaceBankId","bankName",
 * "onestep_sign","needPsw"}]}}; onestep_sign "1" is a one-step bank, needPsw 1 bank-card password,
 * 2 phone-bank password, else none.
 */
public class GetBankCardInfo {

	@SerializedName("ResultMessage")
	private BankInfoBean resultMessage;

	public BankInfoBean getBankInfoBean() {
		return resultMessage;
	}

	public static class BankInfoBean {

		@SerializedName("resultCode")
		private String resultCode;// 返回码

		@SerializedName("bankInfoList")
		private ArrayList<UIPBankItem> bankInfoList;// 银行列表

		public String getResultCode() {
			return resultCode;
		}

		public ArrayList<UIPBankItem> getBankInfoList() {
			return bankInfoList;
		}
	}

	public static class UIPBankItem {

		/**
		 * This is an int, so Gson leaves it 0 when the key is missing and still parses a quoted
		 * number such as "12". A non-numeric value fails the whole parse with JsonSyntaxException.
		 */
		@SerializedName("interfaceBankId")
		private int interfaceBankId;

		@SerializedName("bankName")
		private String bankName;

		/**
		 * Kept as a string, so a missing key gives null rather than any default.
		 */
		@SerializedName("onestep_sign")
		private String onestep_sign;

		@SerializedName("needPsw")
		private int needPsw;

		public int getInterfaceBankId() {
			return interfaceBankId;
		}

		public String getBankName() {
			return bankName;
		}

		public String getOnestep_sign() {
			return onestep_sign;
		}

		public int getNeedPsw() {
			return needPsw;
		}
	}
}
