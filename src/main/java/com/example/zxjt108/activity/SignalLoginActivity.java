/*
 * Logs a user in with an ID number and a signal code, then sends them to the next account-opening
 * screen based on server state. onCreate reads the "newUser" extra into newUser3, and
 * initAutoComplete uses it to pick focus listeners: "1" checks on focus loss whether the ID is
 * already registered, and "2" offers saved history and fetches basic info into orgidOld. The next
 * button validates input with isParamslz, shows a progress dialog and posts login. A successful
 * login stores the ID, signal and cookie, then runs saveInfo or gutCurrents, and gutCurrents picks
 * the next activity from the returned audit status. All requests go through RequestFunc with
 * Volley listeners and share errorListener.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.ClientLoginBeanLZ;
import com.example.zxjt108.info.RefreshStatusInfo;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.SetOrgid;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.IdCardUtil;
import com.example.zxjt108.util.RequestCode;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;
import com.example.zxjt108.util.Utility;

import java.text.ParseException;

/**
 * orgidOld and orgidNew are filled by replies to lookups started when the ID field loses focus, so
 * login's route depends on whether such a reply arrived before the button was pressed.
 */
public class SignalLoginActivity extends HomeActivity {
	private EditText signalNO;
	private AutoCompleteTextView autoCompleteTextView;
	private Button next3;
	private TextView title;
	private Button title2;
	private ProgressDialog pd;
	private String orgidNew=null;
	private String newUser3=null;
	/**
	 * Refreshed from SharedUtil right after login stores the server cookie, then passed to
	 * saveInfo.
	 */
	private String cookie=null;
	/**
	 * Stays null until a successful basic-info reply on the old-user path; login reads null as no
	 * org id known from the server.
	 */
	private String orgidOld=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signallogin);
		RequestManager.init(this);
		// Read before initWidget because initAutoComplete branches on newUser3; onCreate expects
		// the launching intent to carry extras.
		newUser3=getIntent().getExtras().getString("newUser");
		initWidget();
		title=(TextView)findViewById(R.id.tlz).findViewById(R.id.bar1);
		title.setText("暗号登陆");
		title2=(Button)findViewById(R.id.bar3);
		title2.setText("手机登陆");
		// Opens the phone login screen without finishing this one, so Back returns here.
		title2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SignalLoginActivity.this, TellGetActivity.class);
				startActivity(intent);
				
			}
		});
		
	}
	
	private void initWidget(){
		autoCompleteTextView= (AutoCompleteTextView)findViewById(R.id.txt_lz_identify);
		autoCompleteTextView.setVisibility(View.VISIBLE);
		initAutoComplete("history", autoCompleteTextView);
		signalNO=(EditText) findViewById(R.id.et_lz);
		next3=(Button) findViewById(R.id.btnnext);
		next3.setOnClickListener(listenNext);
	}
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
		InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		if(imm!=null && getCurrentFocus()!=null){
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); 
		}
		return true; 
	}
    /**
     * Only newUser3 values "1" and "2" attach focus listeners; any other value leaves the field
     * plain, and exceptions during setup are printed and swallowed.
     */
    private void initAutoComplete(String field,AutoCompleteTextView auto) {  
        if (auto == null) {
            return;
        }
        try {  
        	if(newUser3.equals("1")){//new user: no history dropdown
        		auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						AutoCompleteTextView view = (AutoCompleteTextView) v;
			                if (hasFocus) {
			                    view.showDropDown();
			                } else {
			                	String orgid=SharedUtil.getUserOrderId(getApplicationContext());
			                	// A blank or whitespace-only ID skips the lookup.
			                	if(autoCompleteTextView.getText().toString().trim().length()>0){
			                		// Success chains to getBasicInfo with listenerNew; any other
			                		// result code shows the server message and leaves for
			                		// OpenCountActivity, closing this screen.
			                		RequestFunc.ISHave(RequestCode.IDTYPE, autoCompleteTextView.getText().toString(), orgid,
										  new Response.Listener<ResultMessageInfo>() {

											@Override
											public void onResponse(ResultMessageInfo response) {
												if(response!=null){
												    if(response.geResultMesInfoBean().getResultCode().equals(RequestCode.SUCCESS)){
												    	RequestFunc.getBasicInfo(autoCompleteTextView.getText().toString(), listenerNew, errorListener);
												        }
												    else{
												    	showToast(response.geResultMesInfoBean().getMessageInfo());
												    	Intent intent = new Intent(SignalLoginActivity.this,OpenCountActivity.class);
														startActivity(intent);
														SignalLoginActivity.this.finish();
												    }
												}
												
											}
										}, errorListener);
			                	}
			                    
			                }
						
					}
				});
        	}
        	else if(newUser3.equals("2")){//old user 
        		// History is one comma-joined string under "history" in the "network_url"
        		// preferences, written by saveHistory after a successful login.
        		SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);  
        		String longhistory = sp.getString("history", "");  
                String[] hisArrays = longhistory.split(","); 
                // With nothing saved, "" splits into one empty element, so the else branch runs.
                // After one saveHistory the stored text is "ID, " because saveHistory's default "
                // " stays at the end. That splits into two elements and enables the dropdown.
                if(hisArrays.length>1){   
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,  
                    android.R.layout.simple_dropdown_item_1line, hisArrays);  
                
                // Only the first 50 entries are shown; saveHistory prepends, so these are the most
                // recent.
                if(hisArrays.length > 50){  
                    String[] newArrays = new String[50];  
                    System.arraycopy(hisArrays, 0, newArrays, 0, 50);  
                    adapter = new ArrayAdapter<String>(this,  
                        android.R.layout.simple_dropdown_item_1line, newArrays);  
                }  
                auto.setAdapter(adapter);  
                // Height is in pixels; a threshold of 1 starts filtering from the first typed
                // character.
                auto.setDropDownHeight(350);  
                auto.setThreshold(1);  
                auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
                      
                    @Override  
                    public void onFocusChange(View v, boolean hasFocus) {  
                        AutoCompleteTextView view = (AutoCompleteTextView) v;  
                        if (hasFocus) {  
                            view.showDropDown();  
                        }else{
                        	
                        	// Losing focus looks up basic info for the entered ID, if any. A 200
                        	// reply fills orgidOld, which login() later uses to choose its route.
                        	if(autoCompleteTextView.getText().toString().trim().length()>0){
                        	RequestFunc.getBasicInfo(autoCompleteTextView.getText().toString(), listener, errorListener);
                        	}
                        }
                    }  
                });
                } 
                else{
               	 // With no history to show, gaining focus does nothing, but leaving the field
               	 // still fetches basic info like the branch above.
               	 auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							AutoCompleteTextView view = (AutoCompleteTextView) v;
				                if (!hasFocus) {
				                	if(autoCompleteTextView.getText().toString().trim().length()>0){
				                	RequestFunc.getBasicInfo(autoCompleteTextView.getText().toString(), listener, errorListener);
				                	}
				                }
				               
							
						}
					});
                 } 
        		
        	}
        } catch (Exception e) { 
            e.printStackTrace();  
        }  
    } 
	
	
	private View.OnClickListener listenNext=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String et_signal=signalNO.getText().toString();
			String et_idnoText=autoCompleteTextView.getText().toString();
			// isParamslz returns true when input is invalid, so login runs only on false.
			if (!isParamslz(et_idnoText,et_signal)) {
				pd = ProgressDialog.show(SignalLoginActivity.this, "", "登录中....");
				// 使用PD的最简单的一个构造方法
				mRunnable = new Runnable() {
					public void run() {
						login();
					}
				};
				// A zero delay still defers login until this click handler returns, after the
				// dialog is shown.
				timerHandler.postDelayed(mRunnable,0);
			}

		}
	};
	/**
	 * Used by every request here; it dismisses the dialog only if one was ever created.
	 */
	private Response.ErrorListener errorListener=new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (pd != null)
				pd.dismiss();
			showToast("请检查网络是否已连接");
		}
		
	};
	/**
	 * Old-user lookup: success records the server's org id for login, and any other code treats
	 * the ID as new and leaves for OpenCountActivity.
	 */
	private Response.Listener<BasicInfo> listener=new Response.Listener<BasicInfo>(){

		@Override
		public void onResponse(BasicInfo response) {
			if(response!=null){
				if(response.geBasicInfoBean().getResultCode().equals(RequestCode.SUCCESS)){
					orgidOld=response.geBasicInfoBean().getPersonInfoDetail().getOrgid();
				}
				else{
					showToast("您是新用户，请选择全新开户！");
					Intent intent = new Intent(SignalLoginActivity.this, OpenCountActivity.class);
					startActivity(intent);
					finish();
				}

			}
		}
	};
	/**
	 * New-user lookup: a successful reply carrying an org id means the ID is already registered,
	 * so the user is sent to OpenCountActivity; a null org id leaves them here.
	 */
	private Response.Listener<BasicInfo> listenerNew=new Response.Listener<BasicInfo>(){

		@Override
		public void onResponse(BasicInfo response) {
			if(response!=null){
				if(response.geBasicInfoBean().getResultCode().equals(RequestCode.SUCCESS)){
					orgidNew=response.geBasicInfoBean().getPersonInfoDetail().getOrgid();
					if(orgidNew!=null){
						showToast("当前账号已注册，请选择继续开户！");
						Intent  intent = new Intent(SignalLoginActivity.this,OpenCountActivity.class);
				    	startActivity(intent);
				    	SignalLoginActivity.this.finish(); 
					}

				}
			}
		}
	};
    /**
     * Reads both fields again when the posted runnable runs rather than reusing the values checked
     * on click.
     */
    private void login(){
    	final String et_signal=signalNO.getText().toString();
		final String et_idnoText=autoCompleteTextView.getText().toString();
		
		RequestFunc.clientLoginsignal(RequestCode.SYSTEMTYPE, "", et_signal, et_idnoText, RequestCode.IDTYPE,
				new Response.Listener<ClientLoginBeanLZ>() {
					@Override
					public void onResponse(ClientLoginBeanLZ response) {
						if (response != null) {
							if (response.getResultMessageBaen().getResultCode()
									.equals(RequestCode.SUCCESS)) {
								// History is saved only on success, so rejected IDs never reach
								// the dropdown.
								saveHistory("history", autoCompleteTextView);
								SharedUtil.setUserIdNo(getApplicationContext(), et_idnoText);
								SharedUtil.setUserSignal(getApplicationContext(), et_signal);
								SharedUtil.setCookie(getApplicationContext(), response.getResultMessageBaen().getCookie());
								cookie=SharedUtil.getCookie(getApplicationContext());
								// The local org id and orgidOld decide the route. If both are
								// null, the account is new. If only the local one is set, saveInfo
								// pushes it to the server before gutCurrents. If orgidOld is set,
								// gutCurrents runs directly.
								String orgid=SharedUtil.getUserOrderId(getApplicationContext());
								if(orgid==null&&orgidOld==null){
									showToast(" 当前账号为新账号，请选择新开户！");
									Intent intent=new Intent(SignalLoginActivity.this,OpenCountActivity.class);
								    startActivity(intent);
								    finish();
								}
								else if(orgid!=null&&orgidOld==null){
								saveInfo(cookie, et_idnoText,orgid);
								}
								else{
									gutCurrents(et_idnoText);
								}
							

							} 
							else if (response.getResultMessageBaen().getResultCode()
									.equals("405")) {
								showToast(response.getResultMessageBaen().getMessageInfo());
								Intent intent=new Intent(SignalLoginActivity.this,OpenCountActivity.class);
							    startActivity(intent);
							    finish();
							}
							
							else {
								pd.dismiss();
								Toast.makeText(SignalLoginActivity.this, response.getResultMessageBaen().getMessageInfo(), Toast.LENGTH_SHORT).show();
							}
							
						}
						
						// Sent after any non-null or null reply; timerHandler then drops a
						// still-pending mRunnable if a dialog exists.
						timerHandler.sendEmptyMessage(0);
					}
				}, errorListener);
    }


	 /**
	  * Checks run in order and stop at the first failure, each showing one toast: empty ID, empty
	  * signal, length not 18, Chinese characters, pattern, then IdCardUtil.
	  */
	 private boolean isParamslz(String idno,String signal) {  
		 boolean returnData=false;
		if(!pressStringNotNull(idno, R.string.idno_notnull))
				returnData=true;
		 else  if(!pressStringNotNull(signal, R.string.idsignal_notnull))
			 returnData= true;
		 else if(idno.length()!=18){
			 	showToast("身份证号码不合法");
			 	returnData=true;
		 }
		 else if(Utility.isChinese(idno)){
				showToast(R.string.idno_not_teshuzifu);
				returnData=true;
			}
			else{
				// Since length is already 18, only the second alternative can match: seventeen
				// digits then one digit or letter, e.g. seventeen digits followed by X.
				String regx="(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
				if(!idno.matches(regx)){
					showToast(R.string.idno_not_teshuzifu);
					returnData=true;
				} 
				else {
					try {
						// An empty string means valid; anything else is the message shown. A
						// ParseException is printed and the input is treated as valid.
						String errorInfo = IdCardUtil.IDCardValidate(idno);
						if(!"".equals(errorInfo)){
							showToast(errorInfo);
							returnData=true;
							return returnData;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
				
			}
			return returnData;
	    	
	  }
	 private void showToast(String message){
	    	Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	    }
	 private void showToast(int id){
	    	Toast.makeText(getApplicationContext(), id, Toast.LENGTH_SHORT).show();
	    }
	 /**
	  * Returns false and toasts alertStr for null or empty text; whitespace counts as present.
	  */
	 public boolean pressStringNotNull(String str,int alertStr){
		 boolean notNull  = true;
		    if(null == str || str.equals("")) {
		    	notNull = false;
		    	showToast(alertStr);
		    }
		    return notNull;
		}
	 /**
	  * Prepends "text," unless the stored string already contains it. For example, with stored
	  * "AB," the ID "B" is skipped because "AB," contains "B,".
	  */
	 private void saveHistory(String field,AutoCompleteTextView auto) {  
	        String text = auto.getText().toString();  
	        SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);  
	        String longhistory = sp.getString(field, " ");  
	        if (!longhistory.contains(text + ",")) {  
	            StringBuilder sb = new StringBuilder(longhistory);  
	            sb.insert(0, text + ",");  
	            sp.edit().putString("history", sb.toString()).commit();  
	        } 
	        
	}
	 @SuppressLint("HandlerLeak")
	 Handler timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (pd != null)
					timerHandler.removeCallbacks(mRunnable);
			}
		};
	private Runnable mRunnable;	
   /**
    * Sends the locally stored org id with the cookie; success continues to gutCurrents, and
    * failure dismisses the dialog and shows the server message.
    */
   protected void saveInfo(String cookie,final String idNo,String orgId){
	   RequestFunc.setOrgId(cookie, idNo, orgId, new Response.Listener<SetOrgid>() {

		@Override
		public void onResponse(SetOrgid response) {
			if(response!=null){
				if(response.setOrgIdBean().getResultCode().equals(RequestCode.SUCCESS)){
					gutCurrents(idNo);
				}
				else{
					pd.dismiss();
					Toast.makeText(SignalLoginActivity.this, response.setOrgIdBean().getMessageInfo(), Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}, errorListener);
	   
   }
   /**
    * Maps the audit status string to the next screen: "10" goes to upload ID, "100" to education,
    * and "102", "500" and "700" to the agreement page. "110" goes to video ready, "800", "900",
    * "99" and "1250" to video passed, "1252" and "1255" to bank binding, "1300" and "1260" to open
    * success, and any other status to upload ID.
    */
   private void gutCurrents(final String idNo){
	   RequestFunc.getCurrentStatus(idNo, new Response.Listener<RefreshStatusInfo>() {

		@Override
		public void onResponse(RefreshStatusInfo response) {
			if(response!=null&&response.getAuditInfoBean().getResultCode().equals(RequestCode.SUCCESS)){
				String status = response.getAuditInfoBean().getAudit().getStatus();
				Log.i("statusbbbbbbbbbbbbbbbb", status);
		    	if(status.equals("10")){
		    		Intent intent = new Intent(SignalLoginActivity.this, UploadIdnoActivity.class);// 上传身份证页
		    		startActivity(intent);
		    		finish();
		    	}
		    	else if(status.equals("400")){
		    		
		    		// With exactly one flagged item whose column is neither custImg1 nor custImg2,
		    		// the user goes to CheckNotVideoPassActivity. A single flagged image column,
		    		// or any other count, sends them to upload ID. A single item with a null
		    		// column opens nothing.
		    		int count = response.getAuditInfoBean().getItemCheckInfoList().size();
		    		if(count==1){
		    			String columString = response.getAuditInfoBean().getItemCheckInfoList().get(0).getColumnName();
		    			if(columString!=null){
		    				if(!columString.equals("custImg1")&&!columString.equals("custImg2")){
		    					Intent intent = new Intent(SignalLoginActivity.this, CheckNotVideoPassActivity.class);
		    					startActivity(intent);
		    				}
		    				else{
		    					Intent intent = new Intent(SignalLoginActivity.this, UploadIdnoActivity.class);// 上传身份证页
		    					startActivity(intent);
		    				}
		    			}
		    		}
		    		else{
		    			Intent intent = new Intent(SignalLoginActivity.this, UploadIdnoActivity.class);// 上传身份证页
		    			startActivity(intent);
		    		}
		    	}
		    	else if(status.equals("100")){//选择学历
		    		Intent intent = new Intent(SignalLoginActivity.this, SelEducationActivity.class);
		    		startActivity(intent);
		    		finish();
		    	}
		    	else if(status.equals("102")){//签署协议页面
		    		Intent intent = new Intent(SignalLoginActivity.this, SignAgreementActivity.class);
		    		startActivity(intent);
		    		finish();
		    	}
		    	
		    	else if(status.equals("500")||status.equals("700")){
		    		Intent intent=new Intent(SignalLoginActivity.this,SignAgreementActivity.class);
					startActivity(intent);
					finish();
		    	}
		    	else if(status.equals("110")){
		    		Intent intent = new Intent(SignalLoginActivity.this, VideoReadyActivity.class);
		    		startActivity(intent);
		    		finish();
		    		
		    	}
		    	else if(status.equals("800")||status.equals("900")||status.equals("99")||status.equals("1250")){
		    		Intent intent = new Intent(SignalLoginActivity.this, VideoPassActivity.class);
		    		startActivity(intent);
		    		finish();
		    	}
		    	else if(status.equals("1252")||status.equals("1255")){
		    		Intent intent = new Intent(SignalLoginActivity.this, ThridBankBindActivity.class);// 三方存管绑定页面
		    		startActivity(intent);
		    		finish();
		    		
		    	} 
		    	else if(status.equals("1300")||status.equals("1260")){
		    		Intent intent =new Intent(SignalLoginActivity.this,OpenSuccesssActivity.class);
		    		startActivity(intent);
		    		finish();
		    	}
		    	else{
		    		Intent intent = new Intent(SignalLoginActivity.this, UploadIdnoActivity.class);// 上传身份证页
		    		startActivity(intent);
		    		finish();
		    	}
				
			}
			else if(response.getAuditInfoBean().getResultCode().equals(RequestCode.NODATA)){
				Intent intent = new Intent(SignalLoginActivity.this, UploadIdnoActivity.class);
				startActivity(intent);
				finish();
			}
			// Runs for every reply, so this screen closes even when no branch started an activity,
			// such as an unmatched result code.
			pd.dismiss();
			SignalLoginActivity.this.finish();
		}
	}, errorListener);
   }
   
  
}
