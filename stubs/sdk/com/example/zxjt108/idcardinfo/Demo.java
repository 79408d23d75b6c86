// Stand-in for the native ID-card OCR engine (com.example.zxjt108.idcardinfo.Demo).
// It recognises nothing (RunOCR / RECOCR give 0) unless a test has set the fields of the next
// recognition, which then gives 1 once:
//     Map<Integer, String> f = new HashMap<Integer, String>();
//     f.put(GlobalData.NAME, "张三"); f.put(GlobalData.ADDRESS, "上海市…");
//     Demo.setNextResult(f);
// GetFieldString gives the field of the last recognition, "" when it has none.
package com.example.zxjt108.idcardinfo;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Map;

public class Demo {
	private static Map<Integer, String> next;
	private static Map<Integer, String> fields = Collections.emptyMap();

	public static void setNextResult(Map<Integer, String> result) {
		next = result;
	}

	public int initengine(Context context) {
		return 0;
	}

	public void uinitengine() {
	}

	public static void SetParam(int param, int value) {
	}

	public static void LoadMemBitMap(Bitmap bitmap) {
	}

	public static void LoadImage(String path) {
	}

	public static void FreeImage() {
	}

	public int RunOCR(Bitmap bitmap) {
		return RECOCR();
	}

	public static int RECOCR() {
		Map<Integer, String> result = next;
		next = null;
		fields = result != null ? result : Collections.<Integer, String> emptyMap();
		return result != null ? 1 : 0;
	}

	public String GetFieldString(int field) {
		String value = fields.get(field);
		return value != null ? value : "";
	}

	public static byte[] GetHeadImgBuf() {
		return new byte[0];
	}

	public static int GetHeadImgBufSize() {
		return 0;
	}
}
