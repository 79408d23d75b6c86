// Stand-in for the native ID-card OCR engine's constants (com.example.zxjt108.idcardinfo.GlobalData):
// the field ids Demo.GetFieldString takes, and the head-image parameter of Demo.SetParam.
package com.example.zxjt108.idcardinfo;

public class GlobalData {
	public static final int NAME = 1;
	public static final int SEX = 2;
	public static final int FOLK = 3;
	public static final int BIRTHDAY = 4;
	public static final int ADDRESS = 5;
	public static final int NUM = 6;
	public static final int issue = 7;
	public static final int period = 8;
	public static final int T_SET_HEADIMG = 100;
}
