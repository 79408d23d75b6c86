package com.example.zxjt108.util;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Base of the flow screens: the hardware back key opens the screen's exit dialog (nameDia) instead
 * of closing it. Sets no content, so subclasses may still request window features.
 */
public class BaseActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			nameDia();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 退出对话框；未覆盖时直接关闭
	protected void nameDia() {
		finish();
	}
}
