/*
 * Runs a password login in the background: doInBackground calls the custom service login with
 * LoginActivity's account and password and turns the outcome into a code. On the UI thread,
 * onPreExecute shows a waiting dialog and onPostExecute dismisses it. On success it then returns
 * MsgMeJid with RESULT_OK and finishes the activity; on failure it shows a toast.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valderex.valderex.FeedbackActivity;
import com.valderex.valderex.R;

public class LoginTask extends AsyncTask<String,Integer,Integer> {

    final LoginActivity activity;

    public LoginTask(LoginActivity activity, Context ctx)
    {
        this.activity = activity;
        context = ctx;
        progressDialog = new ProgressDialog(ctx);
    }

    /**
     * 1 means the login succeeded and 2 means the service refused it; 0 comes from an exception in
     * login and shows no message.
     */
    private final int successCode = 1, failCode = 2;
    private Context context = null;
    private ProgressDialog progressDialog = null;

    private int checkCredentials() {
        try {
            if (activity.app.getCustomService().login(activity.account, activity.password)) {
                return successCode;
            } else {
                return failCode;
            }

        }
        catch(Exception e){}
        return 0;
    }

    /**
     * The params are not used; the credentials always come from the activity fields.
     */
    protected Integer runLogin(String... params) {
        return checkCredentials();
    }

    protected void updateProgress(Integer... progresses){

    }

    protected void handleResult(Integer result) {
        try{
            progressDialog.dismiss();
            switch(result){
                case successCode:
                    String sLoginSuccessful = context.getString(R.string.feedback_login_successful);
                    Intent result_intent = new Intent();
                    // MsgMeJid joins the account and the service's server name with @, so 1234 and
                    // example give 1234@example.
                    result_intent.putExtra("MsgMeJid", activity.account + "@" + activity.app.getCustomService().getStrServerName());
                    activity.setResult(Activity.RESULT_OK, result_intent);
                    activity.finish();
                    FeedbackActivity.enableFeedback();
                    break;
                case failCode:
                    String sLoginFailed = context.getString(R.string.feedback_login_failed);
                    Toast.makeText(context, sLoginFailed, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }catch (Exception e){};
        // Any exception in the switch, including one from dismissing the dialog, is swallowed, so
        // this call still runs.
        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... params) {
        return runLogin(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute(){
        // If setting up or showing the dialog throws, the exception is swallowed and the login
        // still runs.
        try {
            progressDialog.setTitle(context.getString(R.string.app_name));
            progressDialog.setMessage(context.getString(R.string.feedback_login_waitting));
            progressDialog.show();
        }
        catch (Exception e){}
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        updateProgress(progresses);
    }
}
