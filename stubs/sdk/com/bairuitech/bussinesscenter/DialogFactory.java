// Stand-in for the AnyChat call-center demo's call dialogs (com.bairuitech.bussinesscenter.DialogFactory):
// type 1 waiting for the called user, 2 an incoming call, 3 the link to the server lost.
// getCurrentDialogId() gives the type last made.
package com.bairuitech.bussinesscenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class DialogFactory {
	private static int currentDialogId;

	public static Dialog getDialog(int type, int userId, Context context) {
		currentDialogId = type;
		String message = type == 1 ? "正在呼叫，请稍候…" : type == 2 ? "收到视频呼叫" : "网络连接中断，正在重新连接…";
		return new AlertDialog.Builder(context).setMessage(message).create();
	}

	public static int getCurrentDialogId() {
		return currentDialogId;
	}
}
