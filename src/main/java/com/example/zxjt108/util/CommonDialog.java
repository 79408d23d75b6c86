package com.example.zxjt108.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 通用对话框: an AlertDialog the caller fills with setTitle and setView.
 */
public class CommonDialog extends AlertDialog {

	public CommonDialog(Context context) {
		super(context);
	}
}
