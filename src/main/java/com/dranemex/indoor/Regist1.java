/*
 * Lets the user pick a province and city and enter a mobile number, then sends the number to
 * sendMobileCode and opens Regist2 on success. Tapping ll_address calls init, which builds a
 * province list from resource/area.json, and showPop displays it. A province pick sends
 * getphonecity, and the shared listener field turns the reply into a second popup of cities. The
 * chosen ids are kept in province and city and the number in mobiles, and all three are passed to
 * Regist2. lDialog is reused for the invalid-number dialog and for the progress dialog of both
 * requests.
 */
package com.dranemex.indoor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.RegisterAdapter;
import com.dranemex.indoor.constant.RegistMark;
import com.dranemex.indoor.interfaces.RegistCallBack;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.RegistUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Regist1 extends BaseActivity{

	private TextView back,regist_address;
	private EditText regist_call;
	private Button  b_verification;
	private Dialog lDialog;
	private LayoutInflater inflater;
	private PopupWindow popup;
	private LinearLayout ll_address;
	/**
	 * These ids are sent to Regist2 if the user never picks an address. Each pick overwrites one
	 * of them; a province pick also clears the city until one of its cities is picked.
	 */
	private String province = "1", city = "44";
	private String mobiles="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		RegistMark.getInstance().add(this);
		setContentView(R.layout.activity_regist1);
		initUI();
		initListener();
	
	}

	@Override
	public void onResume(){
		super.onResume();
		StatService.onResume(Regist1.this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(Regist1.this);
	}
	
	private void initUI() {
		
		inflater = LayoutInflater.from(this);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		regist_address = (TextView) findViewById(R.id.regist_address);
		        back = (TextView) findViewById(R.id.back);
		 regist_call = (EditText) findViewById(R.id.regist_call);
		  b_verification = (Button) findViewById(R.id.b_verification);
		  // The code button starts disabled, and MaxLengthWatcher enables it only while the field
		  // holds exactly 11 characters.
		  b_verification.setEnabled(false);
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ll_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Reading or parsing the area data can throw; any failure is only printed, and no
				// popup appears.
				try {
				    showPop(init(), view);
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		});
		regist_call.addTextChangedListener(new MaxLengthWatcher(11,regist_call));
		
		b_verification.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				
			    // The number is read at tap time into mobiles, which sendMobileCode sends and its
			    // success handler forwards to Regist2.
			    mobiles = regist_call.getText().toString();
				// The pattern needs exactly 11 characters: a 1, then one character from the class
				// [3,5,8], then nine digits. For example, "13812345678" passes and sendMobileCode
				// runs, while "12812345678" fails and the phone error dialog opens.
				Pattern p = Pattern.compile("^(1[3,5,8])\\d{9}$");
				Matcher m = p.matcher(mobiles);
				if(m.matches()){
					sendMobileCode();
				}else{
					
					lDialog = new Dialog(Regist1.this,
							R.style.MyDialogStyleFull);
					lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					lDialog.setContentView(R.layout.dialog_phone_error);
					TextView tv_sure = (TextView) lDialog.findViewById(R.id.tv_sure);
					lDialog.show();
					tv_sure.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							lDialog.dismiss();
						}
					});
					
				}
			}
		});
	}
	/**
     * 显示地址PopupWindow
     * 
     * @param view
     * @param parent 
     */
    private void showPop(View view, View parent) {
    	
    	// The popup spans the full display width and the display height minus the top of the
    	// visible frame, and it is placed at that top. For example, a 1920-pixel display with
    	// rect.top 75 gives a popup 1845 pixels tall at y 75.
    	Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
	 	
	    popup = new PopupWindow(
				 view,
				 getWindowManager().getDefaultDisplay().getWidth(),
				 getWindowManager().getDefaultDisplay().getHeight()-rect.top);
    	
        // The popup is focusable so it receives key events, and the empty BitmapDrawable gives it
        // a background.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
      
        popup.showAtLocation(parent, Gravity.TOP, 0, rect.top);
    }
    private View init() throws Exception {

        // Province entries are read from resource/area.json through RegistUtil, and
        // RegistUtil.initView builds the returned view with callBack attached.
        List<Map<String, String>> data = RegistUtil.initData(this,
                "resource/area.json");
	    View contentView = inflater.inflate(R.layout.regist_popup, null);
		
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText("选择省/直辖市");
        
        RegistCallBack callBack = new RegistCallBack() {
			
			@Override
			public void doOwn(String id, String address) {
				// Picking a province stores its id and empties city until a city is picked. It
				// also writes the province name into regist_address and requests that province's
				// cities through the shared listener.
				province = id;
				city = "";
				regist_address.setText(address);
        		Parameters params = new Parameters();
        		params.add("id",province);
				HttpTaskManager.getInstance().http(getString(R.string.passport_openapi_user), 
						"GET", "getphonecity", getString(R.string.appid), params, 
						RequestType.BOTH, getString(R.string.secrectKey_passport), listener);
        		
				if(popup!=null&&popup.isShowing()){
					popup.dismiss();  	}
				
			}
		};
        return RegistUtil.initView(this,data , "选择省/直辖市", regist_address, callBack);
    }

    /**
     * Handles the getphonecity reply. It is a field set when the activity is constructed, so the
     * province callback in init can pass it even though it is declared later in the source. The
     * progress dialog from onStart is dismissed in every outcome, and errNo 0 turns the result
     * array into a city popup with the same size and place as the province one.
     */
    ResponseListener listener = new ResponseListener() {

		@Override
		public void onStart() {
			lDialog = ActivityUtils.alertProgress(Regist1.this);
		}

		@Override
		public void onException(Exception e) {
			lDialog.dismiss();
		}
		
		@Override
		public void onComplete(String response) {
			
			if(popup!=null&&popup.isShowing()){
    			popup.dismiss();
    		}
			lDialog.dismiss();
			try {
				JSONObject object = new JSONObject(response);
				// optInt yields 0 when errNo is missing, so a reply without it takes the success
				// path.
				int errorCode = object.optInt("errNo");
				if (errorCode == 0) {
					String json = object.optString("result");
					List<Map<String, String>> mData = initData(json);
					View contentView = inflater.inflate(R.layout.regist_popup, null);
					TextView title = (TextView) contentView.findViewById(R.id.title);
					title.setText("选择市/区");
					ListView gridView = (ListView) contentView.findViewById(R.id.grid);
					
					Rect rect = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				 	
				 	final PopupWindow popupWindow = new PopupWindow(
							 contentView,
							 getWindowManager().getDefaultDisplay().getWidth(),
							 getWindowManager().getDefaultDisplay().getHeight()-rect.top);
			    	
			        popupWindow.setBackgroundDrawable(new BitmapDrawable());
			        popupWindow.setFocusable(true);
					RegistCallBack callBack = new RegistCallBack() {
						
						@Override
						public void doOwn(String id, String address) {
							// A city pick stores its id and appends the name after two spaces, so
							// "Guangdong" becomes "Guangdong  Guangzhou".
							city = id;
							regist_address.setText(regist_address.getText().toString()+"  "+address);
							if(popupWindow!=null&&popupWindow.isShowing()){
								popupWindow.dismiss();
							}
						}
					};
					gridView.setAdapter(new RegisterAdapter(mData, Regist1.this, regist_address, callBack));
					popupWindow.showAtLocation(regist_address, Gravity.TOP, 0, rect.top);
					// Tapping the city popup's title closes it and shows the province popup again,
					// centred, so a different province can be chosen.
					title.setOnClickListener(new View.OnClickListener() {
				    	
						@Override
						public void onClick(View view) {
							popupWindow.dismiss();
							if(popup!=null)
				    		popup.showAtLocation(regist_address, Gravity.CENTER, 0, 0);
				    	}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    };
    
    /**
     * Turns a JSON array of objects with id and name into key/value maps for RegisterAdapter, in
     * array order. optString fills a missing field with an empty string, and an empty array gives
     * an empty list.
     */
    private List<Map<String, String>> initData(String json) throws Exception {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        JSONArray array = new JSONArray(json);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.optJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("key", obj.optString("id"));
            map.put("value", obj.optString("name"));
            data.add(map);
        }
        return data;
    }
    
	/**
	 * Posts mobiles to sendMobileCode. Only errNo "0" opens Regist2 with the province and city ids
	 * and the number, and any other errNo shows the reply's msg as a toast. This screen is not
	 * finished, so back from Regist2 returns here.
	 */
	private void sendMobileCode() {
		Parameters parameters = new Parameters();
		parameters.add("mobile", mobiles);
		
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
				lDialog = ActivityUtils.alertProgress(Regist1.this);
				
			}

			@Override
			public void onException(Exception e) {
				lDialog.dismiss();
			}

			@Override
			public void onComplete(String response) {
				lDialog.dismiss();
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if("0".equals(errNo)){
					    
						//跳注册2
						Intent intent = new Intent(Regist1.this,Regist2.class);
						intent.putExtra("province", province);
						intent.putExtra("city", city);
						intent.putExtra("mobiles", mobiles);
						startActivity(intent);
						
						
					}else{
						
						String msg = jsonObj.getString("msg");
						verifyMsg(msg);
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		};
		
		HttpTaskManager.getInstance().http(getString(R.string.passport_api), "POST", 
				"sendMobileCode", getString(R.string.appid), parameters, 
				RequestType.SINGER, getString(R.string.secrectKey_passport), listener);
	}


    /**
     * Shows msg in a long toast built from the dialog_signin layout, stretched across the top and
     * placed 100 pixels down.
     */
    private void verifyMsg(String msg){
		LayoutInflater inflater =   getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_signin, null);
		TextView  tv_sign_text = (TextView) layout.findViewById(R.id.tv_sign_text);
		tv_sign_text.setText(msg);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 100);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
    
	// 监听文本框内容  
	class MaxLengthWatcher implements TextWatcher {
    
		/**
		 * This screen builds the watcher with maxLen 11, the length the mobile pattern requires.
		 */
		private int maxLen = 0;
		private EditText editText = null;
		
		public MaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}
    
		public void afterTextChanged(Editable arg0) {  
        }
    
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {  
        }
    
		/**
		 * Runs after every edit. The code button is enabled only at exactly maxLen characters, so
		 * 10 characters keep it grey and 11 enable it.
		 */
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {  
			Editable editable = editText.getText();  
			int len = editable.length();  
			if(len == maxLen){
				b_verification.setEnabled(true);
				b_verification.setBackgroundResource(R.drawable.btn_acquire_code);
			}else {
				b_verification.setEnabled(false);
				b_verification.setBackgroundResource(R.drawable.yzgray);
			}
			    
			// Longer text is cut to its first maxLen characters, and setText runs onTextChanged
			// again at length maxLen, which enables the button. The cursor then goes back to its
			// old position, or to the end if that position now lies past the text; for example, a
			// cursor at 12 moves to 11.
			if (len > maxLen){
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();    
				//截取新字符串    
				String newStr = str.substring(0,maxLen);    
				editText.setText(newStr);    
				editable = editText.getText();    
				//新字符串的长度    
				int newLen = editable.length();    
				    
				//旧光标位置超过字符串长度    
				if(selEndIndex > newLen){    
					selEndIndex = editable.length();
				} 
				//设置新光标所在的位置    
				Selection.setSelection(editable, selEndIndex);
			}
		}
	}
	
}
