// Stand-in for the PassGuard secure password keyboard SDK (cn.passguard.PassGuardEdit).
// A plain EditText: the keyboard options are accepted and ignored; getOutput1() gives the typed text
// encrypted with the cipher key (AES-128/ECB/PKCS5, key = MD5 of the cipher key string, Base64 without
// line breaks: 24 characters for up to 15 typed characters; equal input and key give equal output).
package cn.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PassGuardEdit extends EditText {
	/** The licence text, kept as given; nothing checks it. */
	static String license;
	private String cipherKey = "";

	public PassGuardEdit(Context context) {
		super(context);
	}

	public PassGuardEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setLicense(String text) {
		license = text;
	}

	public void setCipherKey(String key) {
		cipherKey = key;
	}

	public void useNumberPad(boolean number) {
		if (number) {
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}
	}

	public void setMaxLength(int length) {
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void clear() {
		setText("");
	}

	/** The typed text encrypted with the cipher key, Base64; null when nothing is typed. */
	public String getOutput1() {
		String typed = getText().toString();
		if (typed.length() == 0) {
			return null;
		}
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest(cipherKey.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return Base64.encodeToString(cipher.doFinal(typed.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// The secure keyboard's options: nothing to do for a plain EditText.
	public void setButtonPress(boolean press) {
	}

	public void setMatchRegex(String regex) {
	}

	public void setWatchOutside(boolean watch) {
	}

	public void initPassGuardKeyBoard() {
	}

	public void needScrollView(boolean need) {
	}

	public void setScrollView(View view) {
	}
}
