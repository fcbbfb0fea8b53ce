/*
 * Account registration screen. It prefills the phone number when the device reports one, wires the
 * verification code, submit and cancel buttons to listener classes, and creates an SMS REST client
 * only when an SMS account is configured. registerAccount sends an XMPP in-band registration
 * request over the custom service's connection, waits for the matching reply for up to Smack's
 * default reply timeout and reports the outcome in a toast. On success it returns the account name
 * to the caller in the "account" extra, saves it through the custom service and finishes; other
 * outcomes re-enable the create button.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valderex.valderex.R;
import com.valderex.valderex.theApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Registration;

public class RegisterActivity extends Activity {
	private theApp app = null;
	Context context = null;
    Handler handler = new Handler();
    
    // 短信平台账号
    private String accountSid = "";
    private String authToken = "";
    private String appId = "";
    // 短信模板ID
    String templateId = "";
    // 短信验证码种类
    int smsType = 2;
    // 注册中的手机号码
    String phoneNumber = "";
    // 当前短信验证码
    String verificationCode = "";
    // 验证码倒计时（秒）
    int countdownSeconds = 120;
	/**
	 * Stays null unless an account SID is set, so code that sends SMS must expect null.
	 */
	com.sms.rest.client.SmsRestClient smsSender = null;
    
    String accountName = "";
    String password = "";
    
    Button idCodeButton = null;
    private Button createAccountButton = null;
    private Button cancelButton = null;
    
    EditText numberEdit = null;
    EditText idCodeEdit = null;
    EditText passwordEdit = null;
    EditText confirmPasswordEdit = null;
    
    Timer countdownTimer = null;
	/**
	 * Fetched from the custom service on each registration, so this screen uses the service's
	 * connection instead of opening its own.
	 */
	private XMPPConnection connection = null;
    
	private void loadSmsConfig()
    {
    	byte channel = 10;
        switch(channel) {
	        case 0:
				try {
					accountSid = "YOUR_ACCOUNT_SID";
					authToken = "YOUR_AUTH_TOKEN";
					appId = "YOUR_APP_ID";
					templateId = "YOUR_TEMPLATE_ID";
				} catch (Exception e) { }
	        	break;
	         default:
	        	break;
        }
    }
    
    /**
     * accountName and password must be filled before the call, as both go straight into the
     * registration attributes; connecting and waiting for the reply both block the calling thread.
     */
    final void registerAccount()
    {
    	IQ result = null;
        try {
    		// Disabled first so another tap cannot start a second registration while this one is
    		// running.
    		createAccountButton.setEnabled(false);
			connection = app.getCustomService().getXMPPConnection();
		} catch (Exception e) { }        
    	try
    	{
			// A null connection throws here, the catch prints it, and result stays null, which is
			// then shown as no reply from the server.
			if (!connection.isConnected()) 
				connection.connect();
			// 客户端向服务器请求添加帐号
			Registration reg = new Registration();
			reg.setType(IQ.Type.SET);
			reg.setTo(connection.getServiceName());
			Map<String, String> attributes = new HashMap<String, String>();
			attributes.put("username", accountName);
			attributes.put("password", password);
			reg.setAttributes(attributes);
			// Matching the packet ID together with the IQ type picks out only the reply to this
			// request from the other traffic on the shared connection.
			PacketFilter filter = new AndFilter(new PacketIDFilter(reg.getPacketID()), new PacketTypeFilter(IQ.class));
			// The collector is created before sending, so a fast reply cannot arrive before
			// anything is listening for it.
			PacketCollector collector = connection.createPacketCollector(filter);
			connection.sendPacket(reg);
			// 等待正确的结果...
			result = (IQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
			// Cancelling removes the collector from the connection so it stops queuing packets.
			collector.cancel();
    	}
    	catch (Exception e) // 连接失败？
    	{
    		e.printStackTrace();
    	}
    	try
    	{
			if (result == null) {
				Toast.makeText(context, R.string.feedback_register_server_no_return, Toast.LENGTH_LONG).show();
			}
			else if (result.getType() == IQ.Type.ERROR)
			{
				// A taken username comes back from an XMPP server as a conflict error, so that
				// word in the error text selects the account-exists message; any other error gets
				// the general failure message.
				if (result.getError().toString().contains("conflict")) {
					Toast.makeText(context, R.string.feedback_register_account_exist, Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(context, R.string.feedback_register_failed, Toast.LENGTH_LONG).show();
				}
			}
			else if (result.getType() == IQ.Type.RESULT)
			{
				Toast.makeText(context, R.string.feedback_register_succeed, Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				// The login screen reads this extra when request code 1 returns OK and puts it in
				// its account field.
				intent.putExtra("account", accountName);
				setResult(RESULT_OK, intent);
				app.getCustomService().saveAccount(accountName);
				finish();
				// Returning skips the re-enable below, since the activity is already finishing.
				return;
			}
	        createAccountButton.setEnabled(true);
        } catch (Exception e) { }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		context = this;
		app = (theApp)getApplication();

		try {	
			// 读取短信平台账号
			loadSmsConfig();
			// 创建短信发送对象
			if (!"".equals(accountSid))
			{
				// Built only after the non-empty account SID check, then given the server address,
				// the account credentials and the app id in that order.
				smsSender = new com.sms.rest.client.SmsRestClient();
				smsSender.init("app.cloopen.com", "8883");
				smsSender.setAccount(accountSid, authToken);
				smsSender.setAppId(appId);
			}
		} catch (Exception e) { }

		try {
			// 初始化注册界面控件所用的变量
			idCodeButton = (Button) findViewById(R.id.btn_get_id_code);
			createAccountButton = (Button) findViewById(R.id.btn_create_account);
			cancelButton = (Button) findViewById(R.id.btn_cancel);
			
			numberEdit = (EditText) findViewById(R.id.edt_number);
			idCodeEdit = (EditText) findViewById(R.id.edt_id_code);
			passwordEdit = (EditText) findViewById(R.id.edt_password);
			confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_psw);
		} catch (Exception e) { }
	
		try { // 手机号码
			TelephonyManager tMan = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			// As on the login screen, a null number leaves the field empty, and any failure such
			// as a missing permission is ignored.
			String telNumber = tMan.getLine1Number();
			if (telNumber != null)
			{
				numberEdit.setText(telNumber);
				numberEdit.setSelection(telNumber.length());
			}
       } catch (Exception e)  { }
		
		try {
	        idCodeButton.setOnClickListener(new GetCodeClickListener(this));
	        createAccountButton.setOnClickListener(new RegisterSubmitListener(this));
	        cancelButton.setOnClickListener(new FinishRegisterClickListener(this));
        } catch (Exception e) { }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
