/*
 * Holds the REST service's base address and the relative paths of its endpoints. Each path ends in
 * .json and has no leading slash, while BASEURL ends with one, so plain concatenation gives a
 * single separator. For example, BASEURL + CLIENTLOGIN ends in rest/login/clientLogin.json. The
 * first segment of each path groups endpoints by area: login, bank, certification, image,
 * basicInfo and others.
 */
package com.example.zxjt108.util;

/**
 * Every field is a static final String literal, so Java inlines the values into the classes that
 * use them. Changing a path means recompiling those classes.
 */
public class RequestConfig {

	// 接口根地址
	public static final String BASEURL = "https://account.broker.example/website/rest/";	
	
//-----------------------------------------------------------------------	
	//一审第一步登陆
	public static final String CLIENTLOGIN = "login/clientLogin.json";
	//一审第二步登陆
	public static final String SIGNALLOGIN = "login/clientSignalLogin.json";
	//在线版本升级信息判断
	public static final String CHECKVERSION = "login/checkVersion.json";
    //判断网点影像是否已上传
	public static final String ISHAVE = "login/isHave.json";
	//三方身份信息绑定界面
	public static final String GETBANKLISTN = "bank/getBankListN.json";
	//开户调用对应三方银行获取验证码服务
	public static final String SENDPHONENO = "sendSms/sendPhoneNo.json";
	//开通三方应用
	public static final String OPENTHREEFUND = "bank/openThreefund.json";
	//显示终端信息页面
	public static final String GETSELECT = "commonInfo/getSelect.json";
	//承接标记	
	public static final String SETORGID = "login/setOrgid.json";
	//视频匹配
	public static final String GETVIDEOTYPE = "commonInfo/getVideoType.json";
	//请求视频点坐席的IP和端口
	public static final String GETVIDEOSTAFFN = "commonInfo/getVideoStaffN.json";
	//题目信息
	public static final String VIDEOMESSAGE = "commonInfo/getVideosMessage.json";
	//校验密码
	public static final String CHECKPWD = "certification/checkPassword.json"; 
	//签署协议
	public static final String SIGNAGREEMENT = "certification/signAgreement.json";
	//审核结果
	public static final String GETCURRENTSTATUS = "auditInfo/getCurrentStatus.json";
	//申请证书
	public static final String APPLYCERTIFICATION = "certification/applyCertification.json";
	//影像状态请求	
	public static final String GETIMAGESTATUSN = "image/getImageStatusN.json";	
	//下载证书
	public static final String DOWNCERTIFICATION = "certification/downCertification.json";
	//交易密码	
	public static final String SAVETRDPWD = "basicInfo/saveTrdpassword.json";
	//获取省listN
	public static final String GETPROVINCELIST = "bankingDept/getAreaList.json";
	//上传客户地址信息
	public static final String SAVEBASICINFON = "basicInfo/saveBasicInfoN.json";
	//上传客户信息
	public static final String SAVECLIENTIMAGEN = "image/saveClientImageN.json";
	//获取用户地址信息
	public static final String GETBASICINFO = "basicInfo/getBasicInfo.json";

	/**
	 * Sits under bankingDept beside GETPROVINCELIST, which reads the area list.
	 */
	public static final String GETBRANCH = "bankingDept/getBranch.json";

	/**
	 * Checks the trading password under basicInfo. It is separate from CHECKPWD under
	 * certification and from SAVETRDPWD, which stores the password.
	 */
	public static final String CHECKTRDPWD = "basicInfo/checkTrdpassword.json";

	/**
	 * Reads client images back from the image area, where SAVECLIENTIMAGEN and SAVECLIENTIMAGENEW
	 * write them.
	 */
	public static final String GETCLIENTIMAGE = "image/getClientImage.json";
	
	/**
	 * Differs from GETIMAGESTATUSN only by the NEW suffix, so the two constants name different
	 * endpoints.
	 */
	public static final String GETIMAGESTATUSNEW = "image/getImageStatusNEW.json";
	
	/**
	 * Despite the login-style name, the path is login/saveSignalpwd.json, which is distinct from
	 * both CLIENTLOGIN and SIGNALLOGIN.
	 */
	public static final String CLIENTLOGINLZ = "login/saveSignalpwd.json";
	
	/**
	 * A separate endpoint from SAVEBASICINFON, because the paths differ in the NEW suffix.
	 */
	public static final String SAVEBASICINFONNEW = "basicInfo/saveBasicInfoNEW.json";
	
	/**
	 * Likewise a separate endpoint from SAVECLIENTIMAGEN, differing only by the NEW suffix.
	 */
	public static final String SAVECLIENTIMAGENEW = "image/saveClientImageNEW.json";
	
}
