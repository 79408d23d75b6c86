/*
 * String constants for the resultCode and minor values carried in server responses. The sample
 * response above pairs resultCode "100" with minor "405", which correspond to STATUS_100 and
 * MINOR. All values are Strings, so matching is textual: IDTYPE is "00", and "0" would not match
 * it. Some codes share a description. STATUS_400 and STATUS_500 both describe redirecting an
 * unbound customer to the home page, so callers can treat them alike.
 */
package com.example.zxjt108.util;

/**
 * 
* @ClassName: RequestCode 
* @Description: 接口前缀返回值
 */
public class RequestCode {

	// {"ResultMessage":{"resultCode":"100","minor":"405","messageInfo":"您不是该机构的客户,是否绑定开户"}}
	// -----------------------------------------------------------------------

	// 交易成功
	public static final String SUCCESS = "200";
	// 客户未绑定机构交易重定向首页
	public static final String STATUS_400 = "400";
	// 交易失败重新登录
	public static final String STATUS_100 = "100";
	// 客户未绑定机构交易重定向首页
	public static final String STATUS_500 = "500";

	// 身份证号校验失败
	public static final String STATUS_900 = "900";
	// 客户ic卡校验失败
	public static final String STATUS_600 = "600";
	// 证件号重复
	public static final String STATUS_99 = "99";
	// 更新版本
	public static final String STATUS_10 = "10";
	/**
	 * No meaning is recorded for this code here.
	 */
	public static final String STATUS_800 = "800";
	// 交易操作请重新登录
	public static final String STATUS_110 = "110";
	// 请认证入网后重新登陆
	public static final String STATUS_1255 = "1255";
	// 证书已吊销或过期，请联系客户经理进行开户
	public static final String STATUS_102 = "102";
	// 请您上传完整的客户照片
	public static final String STATUS_700 = "700";
	// 证书存在问题
	public static final String STATUS_1250 = "1250";
	// “入网申请已提交，待营业厅审批”提示
	public static final String STATUS_1252 = "1252";
	// 您不是该机构的客户,是否绑定开户
	public static final String STATUS_1260 = "1260";
	// 该审核员无权审核
	public static final String STATUS_1300 = "1300";
	// -----------------------------------------------------------------------

	// minor 证件类型中身份证
	public static final String IDTYPE = "00";

	// minor 您不是该机构的客户,是否绑定开户
	public static final String MINOR = "405";

	// 系统类型
	public static final String SYSTEMTYPE = "20";

	// 按钮登陆错误限制
	public static final String NODATA = "103";
	/**
	 * Listed under the same login-button error comment as NODATA, with the next value.
	 */
	public static final String NOPOWER = "104";
}
