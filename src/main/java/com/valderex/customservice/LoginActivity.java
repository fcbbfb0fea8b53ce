/*
 * Login screen for the custom service. It prefills the account from the phone's line number or,
 * failing that, from the account stored in this activity's preferences, and when either yields one
 * it starts an automatic login task at once. The buttons hand manual login, cancel, registration,
 * scanning and barcode login to listener classes given this activity. Results come back through
 * onActivityResult: a finished registration fills in the account field, and a scan fills in the
 * barcode and starts a login check task.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valderex.valderex.R;
import com.valderex.valderex.theApp;

public class LoginActivity extends Activity {
	
	//服务器地址
	static String serverUrl = "";
	theApp app = null;
	Context context = null;
    Handler handler = new Handler();
    String account = "";
    String password = "";
    String barcode = "";
    
    private Button loginButton = null;
    private Button cancelButton = null;
    private Button registerButton = null;
    private Button scanCodeButton = null;
    private Button enterButton = null;
	EditText accountEdit = null;
	EditText passwordEdit = null;
	
	EditText barcodeEdit = null;
	
	TextView hintView = null;
	
    boolean loginPending = false;
    boolean registerPending = false;
    boolean barcodeRelated = false;
    
    boolean timedOut = false;
    boolean requestFailed = false;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	try
    	{
	    	// Request code 1 comes back from registration; the scan code is handled next, and any
	    	// other code reaches the superclass.
	    	if (requestCode == 1)
	    	{
		    	if (resultCode == RESULT_OK && data != null && data.hasExtra("account"))
		    	{
		    		// 注册成功，设置登录页面账号名称
		    		accountEdit.setText(data.getStringExtra("account"));
		    	}
		    	// Returning here skips the superclass call, which runs only for unmatched codes or
		    	// after an exception stopped the handling.
		    	return;
	    	}
	    	else if (requestCode == 0x0000bacc) // 扫码返回的条形码
	    	{
		    	if (resultCode == RESULT_OK && data != null && data.hasExtra("barcode"))
		    	{
		    		// 获取到条形码，自动使用条形码登录
		    		barcode = data.getStringExtra("barcode");
		    		barcodeEdit.setText(barcode);
		            // The account is read again from the field, so the check uses whatever is
		            // typed there at scan time.
		            account = accountEdit.getText().toString().trim();
		            // A barcode login uses the account as its password.
		            password = account;
		            try {
			        	LoginCheckTask loginCheckTask = new LoginCheckTask(this, context);
			        	loginCheckTask.execute(new String[0]);
		            }
		            catch (Exception e) { }
	    		}
	    		return;
	    	}
    	} catch (Exception e) { }
    	// Reached for unmatched request codes, or when an exception cut the handling short.
    	super.onActivityResult(requestCode, resultCode, data);
    }
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		context = this;
		app = (theApp)getApplication();

		// The field is static, so each new creation overwrites the value that every instance and
		// helper reading it will see.
		serverUrl = app.getCustomService().getStrServerWebUrl();

		try {
			// 初始化界面控件
            loginButton = (Button) findViewById(R.id.btn_login);
            cancelButton = (Button) findViewById(R.id.btn_cancel);
            registerButton = (Button) findViewById(R.id.btn_register);
            scanCodeButton = (Button) findViewById(R.id.btn_scancode);
            enterButton = (Button) findViewById(R.id.btn_enter);
            accountEdit = (EditText) findViewById(R.id.edt_number);
            passwordEdit = (EditText) findViewById(R.id.edt_password);
            barcodeEdit = (EditText) findViewById(R.id.edt_barcode);
            hintView = (TextView) findViewById(R.id.txt_hint);
		} catch (Exception e) { }
		
		try { // 手机号码
			TelephonyManager tMan = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			// A null number leaves the account empty so the stored account is tried next; a
			// missing permission or any other failure is swallowed with the same result.
			String number = tMan.getLine1Number();
			if (number != null)
			{
				accountEdit.setText(number);
				accountEdit.setSelection(number.length());
				account = number;
			}
        } catch (Exception e)  { }
		
		// 上一次注册的账号
		if ("".equals(account))
			try {
		        // Reads the account stored under FeedbackAccount in this activity's private
		        // preferences, falling back to the still-empty account.
		        SharedPreferences pref = getPreferences(MODE_PRIVATE);
		        account = pref.getString("FeedbackAccount", account);
		        accountEdit.setText(account);
				accountEdit.setSelection(account.length());
	        } catch (Exception e) { }
		// 已有账号，则自动进入
		if (!"".equals(account))
		{
			// Only a non-empty account, from either source, starts the automatic login; otherwise
			// the screen waits for the buttons.
			try {
				password = account;
				passwordEdit.setText(password);
				FeedbackLoginTask feedbackLoginTask = new FeedbackLoginTask(this, context);
				feedbackLoginTask.execute();
			} catch (Exception e) { }
		}
		
		// A null button throws here and ends the block, so the buttons after it get no listener.
		try {
			// 设置控件单击事件监听
			loginButton.setOnClickListener(new LoginClickListener(this));
			cancelButton.setOnClickListener(new CloseClickListener(this));
			registerButton.setOnClickListener(new RegisterClickListener(this));
			scanCodeButton.setOnClickListener(new ScanClickListener(this));
			enterButton.setOnClickListener(new BarcodeLoginClickListener(this));
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
