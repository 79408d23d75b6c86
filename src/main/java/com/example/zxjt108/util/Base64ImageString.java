/*
 * Converts between bitmaps and Base64 text. bitmapToBase64 JPEG-encodes at quality 100 onto a
 * single unwrapped line, and GenerateImage decodes that text back, giving null when the bytes are
 * not an image.
 */
package com.example.zxjt108.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 图片与Base64字符串互转 (JPEG).
 */
public class Base64ImageString {

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Null for a null string. */
	public static Bitmap GenerateImage(String imgStr) {
		if (imgStr == null) {
			return null;
		}
		byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
