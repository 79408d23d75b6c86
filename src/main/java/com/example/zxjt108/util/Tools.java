package com.example.zxjt108.util;

public class Tools {

	/** An 11-digit mainland mobile number: 1, then 3-9, then 9 digits. */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}
}
