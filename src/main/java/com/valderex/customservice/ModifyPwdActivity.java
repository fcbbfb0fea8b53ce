/*
 * Password change screen: it finds the old, new and confirm fields and the two buttons, then hands
 * the modify and cancel actions to listener classes built with this activity, through which they
 * can reach the field references kept here.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.valderex.valderex.R;
import com.valderex.valderex.theApp;

public class ModifyPwdActivity extends Activity {
	theApp app = null;
	Context context = null;
    
    EditText oldPasswordEdit = null;
	EditText newPasswordEdit = null;
	EditText confirmPasswordEdit = null;
    
    private Button modifyButton = null;
    private Button cancelButton = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		
		context = this;
		app = (theApp)getApplication();

		// Finding the views and wiring the listeners share one try block, so a failure part-way
		// leaves the later buttons without listeners.
		try {
			oldPasswordEdit = (EditText) findViewById(R.id.edt_psw_old);
			newPasswordEdit = (EditText) findViewById(R.id.edt_psw_new);
			confirmPasswordEdit = (EditText) findViewById(R.id.edt_psw_confirm);
			modifyButton = (Button) findViewById(R.id.btn_modify);
			cancelButton = (Button) findViewById(R.id.btn_cancel);
			
			modifyButton.setOnClickListener(new ChangePwdClickListener(this));
			cancelButton.setOnClickListener(new CancelClickListener(this));
		} catch (Exception e) { }
	}
}
