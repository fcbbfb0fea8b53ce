/*
 * Changes the password of the connected XMPP account on a worker thread while a progress dialog is
 * shown. The caller builds the task with the page, a context and both passwords, then calls
 * execute. onPreExecute shows the dialog, doInBackground runs changePassword, and onPostExecute
 * dismisses the dialog and reports the outcome on the UI thread. On success the new password is
 * stored in the shared custom service and the page closes with RESULT_OK; on failure a toast is
 * shown and the page stays open.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valderex.valderex.R;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 修改密码异步任务
 */
public class ChangePasswordTask extends AsyncTask<String, Integer, Integer>{
	/** 修改密码页面 */
	final ModifyPwdActivity activity;
	/** 提示对话框 */
	private ProgressDialog progressDialog = null;
	/** 上下文实例 */
	private Context context = null;
	/** 修改密码成功结果 */
	private final int successResult = 1;
	/** 修改密码失败结果 */
	private final int failureResult = 2;
	/** 原始密码 */
	private String oldPassword = "";
	/** 新密码 */
	private String newPassword = "";
	
	/**
	 * 构造函数
	 * @param activity 修改密码页面
	 * @param context Context对象
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 */
	public ChangePasswordTask(ModifyPwdActivity activity, Context context, String oldPassword, String newPassword){
		this.activity = activity;
		this.context = context;
		// The dialog is made once here, shown in onPreExecute and dismissed in onPostExecute.
		progressDialog = new ProgressDialog(context);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}
	
	/**
	 * 修改密码
	 * @return 如果修改成功，则返回成功码，
	 * 	否则返回失败码
	 */
	private int changePassword(){
		// Starts as the failure code, so any exception ends as failure, whether it comes from
		// getting the connection or from the server refusing the change.
		int iResult = failureResult;
		try{
			XMPPConnection connection = activity.app.getCustomService().getXMPPConnection();
			AccountManager accountManager = AccountManager.getInstance(connection);
			// 修改密码
			accountManager.changePassword(newPassword);
			// Reached only when the changePassword call returned without throwing.
			iResult = successResult;
		} catch (Exception exp){
			// 修改密码失败
			exp.printStackTrace();
		}
		return iResult;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// params are ignored; both passwords come from the constructor.
		return changePassword();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {}

	@Override
	protected void onPostExecute(Integer result) {
		Intent intent = null;
		try{
			String sPrompt = "";
			progressDialog.dismiss();
			switch (result){
			// successResult and failureResult are compile-time constants, which lets them be
			// switch labels; any other value matches neither case and only dismisses the dialog.
			case successResult:
				// 修改成功
				sPrompt = context.getString(R.string.feedback_login_successful);
				// Keeps the service's stored password in step with the account, so later code that
				// reads it uses the new one.
				activity.app.getCustomService().setStrMsgMePwd(newPassword);
				intent = new Intent(); 
				activity.setResult(Activity.RESULT_OK, intent);
				// setResult runs before finish so the calling page receives RESULT_OK with the
				// empty intent.
				activity.finish();
				break;
			case failureResult:
				sPrompt = context.getString(R.string.feedback_login_failed);
				Toast.makeText(context, sPrompt, Toast.LENGTH_LONG).show();
				break;
			}
		} catch (Exception exp){
			// 出现异常
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		try{
			progressDialog.setTitle(context.getString(R.string.feedback_modify_pwd_action));
			progressDialog.setMessage(context.getString(R.string.feedback_modify_pwd_waitting));
			progressDialog.show();
		} catch (Exception exp){
			// 出现异常
		}
		super.onPreExecute();
	}
}
