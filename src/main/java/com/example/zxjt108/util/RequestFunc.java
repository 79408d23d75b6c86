package com.example.zxjt108.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.example.zxjt108.info.BankingDeptInfo;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.BasicInfoImageBeanInfo;
import com.example.zxjt108.info.BindCardResult;
import com.example.zxjt108.info.ClientLoginBean;
import com.example.zxjt108.info.ClientLoginBeanLZ;
import com.example.zxjt108.info.GetBankCardInfo;
import com.example.zxjt108.info.GetProvinceList;
import com.example.zxjt108.info.GetSelectInfo;
import com.example.zxjt108.info.RefreshStatusInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.ResultVideoMessage;
import com.example.zxjt108.info.SendSmsBean;
import com.example.zxjt108.info.SetOrgid;
import com.example.zxjt108.info.VideostaffInfoBean;
import com.example.zxjt108.info.savaClientImageInfo;
import com.example.zxjt108.request.GsonRequest;
import com.example.zxjt108.request.RequestManager;

/**
 * 接口请求: one method per server call. Every address is RequestUtil.getBaseUrl() + the
 * RequestConfig path. Requests are GET with URL-encoded (UTF-8) query parameters, except the two
 * "content" uploads, which are POST with a form body. Where a cookie is passed it goes, as it is
 * (the "Cookie" value the server returned at login / SMS), into the request's Cookie header; a null
 * cookie sends no header. Each answer is parsed with Gson into the listener's bean.
 */
public class RequestFunc {

	/** login/clientLogin.json GET idno, phoneNo, idtype, code; Cookie header. */
	public static void clientLogin(String cookie, String idno, String phoneNo, String idtype, String code,
			Response.Listener<ClientLoginBean> listener, Response.ErrorListener errorListener) {
		get(RequestConfig.CLIENTLOGIN, params("idno", idno, "phoneNo", phoneNo, "idtype", idtype, "code", code),
				cookie, ClientLoginBean.class, listener, errorListener);
	}

	/** login/clientSignalLogin.json GET systemType, status, signal, idno, idtype; no cookie. */
	public static void clientLoginsignal(String systemType, String status, String signal, String idno, String idtype,
			Response.Listener<ClientLoginBeanLZ> listener, Response.ErrorListener errorListener) {
		get(RequestConfig.SIGNALLOGIN, params("systemType", systemType, "status", status, "signal", signal, "idno", idno,
				"idtype", idtype), null, ClientLoginBeanLZ.class, listener, errorListener);
	}

	/**
	 * login/saveSignalpwd.json GET systemType, status, signal, signalAgain, code; Cookie header.
	 * status is "200" after a phone login, "" from the signal-set screen.
	 */
	public static void clientLoginlz(String cookie, String systemType, String status, String signal,
			String signalAgain, String code, Response.Listener<ClientLoginBeanLZ> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.CLIENTLOGINLZ, params("systemType", systemType, "status", status, "signal", signal,
				"signalAgain", signalAgain, "code", code), cookie, ClientLoginBeanLZ.class, listener, errorListener);
	}

	/** login/isHave.json GET idtype, idno, orgId; no cookie. */
	public static void ISHave(String idtype, String idno, String orgId, Response.Listener<ResultMessageInfo> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.ISHAVE, params("idtype", idtype, "idno", idno, "orgId", orgId), null,
				ResultMessageInfo.class, listener, errorListener);
	}

	/** basicInfo/getBasicInfo.json GET idno; no cookie. */
	public static void getBasicInfo(String idno, Response.Listener<BasicInfo> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.GETBASICINFO, params("idno", idno), null, BasicInfo.class, listener, errorListener);
	}

	/** auditInfo/getCurrentStatus.json GET idno; no cookie. */
	public static void getCurrentStatus(String idno, Response.Listener<RefreshStatusInfo> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.GETCURRENTSTATUS, params("idno", idno), null, RefreshStatusInfo.class, listener,
				errorListener);
	}

	/** login/setOrgid.json GET idno, orgId; Cookie header. */
	public static void setOrgId(String cookie, String idno, String orgId, Response.Listener<SetOrgid> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.SETORGID, params("idno", idno, "orgId", orgId), cookie, SetOrgid.class, listener,
				errorListener);
	}

	/** sendSms/sendPhoneNo.json GET idno, phoneNo; no cookie (the answer carries the session Cookie). */
	public static void sendPhoneNO(String idno, String phoneNo, Response.Listener<SendSmsBean> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.SENDPHONENO, params("idno", idno, "phoneNo", phoneNo), null, SendSmsBean.class, listener,
				errorListener);
	}

	/** sendSms/sendPhoneNo.json GET idno, phoneNo; Cookie header (code for setting the signal). */
	public static void sendSignalNO(String cookie, String idno, String phoneNo, Response.Listener<SendSmsBean> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.SENDPHONENO, params("idno", idno, "phoneNo", phoneNo), cookie, SendSmsBean.class, listener,
				errorListener);
	}

	/** bank/getBankListN.json GET, no params; no cookie. */
	public static void getBankList(Response.Listener<GetBankCardInfo> listener, Response.ErrorListener errorListener) {
		get(RequestConfig.GETBANKLISTN, null, null, GetBankCardInfo.class, listener, errorListener);
	}

	/**
	 * bank/openThreefund.json GET passwordSrandNum, bankCardPwd, bankstatus, bankcardnum,
	 * interfaceBankid (the names ThridBankBindActivity's own request uses); Cookie header.
	 */
	public static void bindCard(String cookie, String passwordSrandNum, String bankCardPwd, String bankstatus,
			String bankcardnum, String interfaceBankid, Response.Listener<BindCardResult> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.OPENTHREEFUND, params("passwordSrandNum", passwordSrandNum, "bankCardPwd", bankCardPwd,
				"bankstatus", bankstatus, "bankcardnum", bankcardnum, "interfaceBankid", interfaceBankid), cookie,
				BindCardResult.class, listener, errorListener);
	}

	/** commonInfo/getSelect.json GET type ("edu", "profession" or "industry"); no cookie. */
	public static void getEduOrPro(String type, Response.Listener<GetSelectInfo> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.GETSELECT, params("type", type), null, GetSelectInfo.class, listener, errorListener);
	}

	/**
	 * basicInfo/checkTrdpassword.json GET passwordSrandNum, trd_password (the trade password, named
	 * as in saveBasicInfoN's content); Cookie header.
	 */
	public static void checkedBusinessPwd(String cookie, String passwordSrandNum, String trdPassword,
			Response.Listener<BindCardResult> listener, Response.ErrorListener errorListener) {
		get(RequestConfig.CHECKTRDPWD, params("passwordSrandNum", passwordSrandNum, "trd_password", trdPassword),
				cookie, BindCardResult.class, listener, errorListener);
	}

	/** basicInfo/saveBasicInfoN.json POST form content (the caller's JSON text); Cookie header. */
	public static void saveBasicInfoN(String cookie, String content, Response.Listener<ResultMessageInfo> listener,
			Response.ErrorListener errorListener) {
		post(RequestConfig.SAVEBASICINFON, content, cookie, ResultMessageInfo.class, listener, errorListener);
	}

	/** image/getClientImage.json GET idno, photoType ("1" front, "2" back); Cookie header. */
	public static void getClientImage(String cookie, String idno, String photoType,
			Response.Listener<BasicInfoImageBeanInfo> listener, Response.ErrorListener errorListener) {
		get(RequestConfig.GETCLIENTIMAGE, params("idno", idno, "photoType", photoType), cookie,
				BasicInfoImageBeanInfo.class, listener, errorListener);
	}

	/**
	 * image/saveClientImageN.json POST form content (JSON of idno, photoType, BASE64IMAGE,
	 * extension, as UploadIdnoActivity's own upload sends it); Cookie header.
	 */
	public static void saveClientImageN(String cookie, String content, Response.Listener<savaClientImageInfo> listener,
			Response.ErrorListener errorListener) {
		post(RequestConfig.SAVECLIENTIMAGEN, content, cookie, savaClientImageInfo.class, listener, errorListener);
	}

	/** image/getImageStatusN.json GET idno; Cookie header. */
	public static void getImageStatusN(String cookie, String idno, Response.Listener<ResultMessageInfo> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.GETIMAGESTATUSN, params("idno", idno), cookie, ResultMessageInfo.class, listener,
				errorListener);
	}

	/** bankingDept/getAreaList.json GET, no params; no cookie. */
	public static void getProvince(Response.Listener<GetProvinceList> listener, Response.ErrorListener errorListener) {
		get(RequestConfig.GETPROVINCELIST, null, null, GetProvinceList.class, listener, errorListener);
	}

	/** bankingDept/getBranch.json GET province (UTF-8 URL-encoded); no cookie. */
	public static void getBankDept(String province, Response.Listener<BankingDeptInfo> listener,
			Response.ErrorListener errorListener) throws UnsupportedEncodingException {
		String url = RequestUtil.getBaseUrl() + RequestConfig.GETBRANCH + "?province="
				+ URLEncoder.encode(province, "UTF-8");
		RequestManager.addRequest(new GsonRequest<BankingDeptInfo>(Request.Method.GET, url, BankingDeptInfo.class,
				null, null, listener, errorListener));
	}

	/** commonInfo/getVideoType.json GET, no params; no cookie (messageInfo "1" single, "2" two-person). */
	public static void GetVideoType(Response.Listener<ResultMessageInfo> listener, Response.ErrorListener errorListener) {
		get(RequestConfig.GETVIDEOTYPE, null, null, ResultMessageInfo.class, listener, errorListener);
	}

	/** commonInfo/getVideosMessage.json GET custname (the customer's name); Cookie header. */
	public static void GetVideosMessage(String cookie, String custname, Response.Listener<ResultVideoMessage> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.VIDEOMESSAGE, params("custname", custname), cookie, ResultVideoMessage.class, listener,
				errorListener);
	}

	/** commonInfo/getVideoStaffN.json GET orgId; no cookie. */
	public static void getVideostuff(String orgId, Response.Listener<VideostaffInfoBean> listener,
			Response.ErrorListener errorListener) {
		get(RequestConfig.GETVIDEOSTAFFN, params("orgId", orgId), null, VideostaffInfoBean.class, listener,
				errorListener);
	}

	// -----------------------------------------------------------------------

	private static Map<String, String> params(String... kv) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	private static Map<String, String> cookieHeader(String cookie) {
		Map<String, String> headers = new HashMap<String, String>();
		if (cookie != null) {
			headers.put("Cookie", cookie);
		}
		return headers;
	}

	private static <T> void get(String path, Map<String, String> params, String cookie, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		RequestManager.addRequest(new GsonRequest<T>(Request.Method.GET, RequestUtil.setUrl(path, params), clazz,
				cookieHeader(cookie), null, listener, errorListener));
	}

	private static <T> void post(String path, String content, String cookie, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		RequestManager.addRequest(new GsonRequest<T>(Request.Method.POST, RequestUtil.setUrl(path, null), clazz,
				cookieHeader(cookie), params("content", content), listener, errorListener));
	}
}
