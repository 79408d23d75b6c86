// Stand-in for the AnyChat call-center demo helpers (com.bairuitech.bussinesscenter.BaseMethod).
package com.bairuitech.bussinesscenter;

import android.content.Context;
import android.widget.Toast;

public class BaseMethod {
	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
