/*
 * Runs the feedback login in the background: doInBackground calls checkLogin, which posts the
 * account to the server's feedbackCustomerCheckUser endpoint, reads the outcome from
 * LoginActivity's loginPending, timedOut and requestFailed flags, and only then calls the custom
 * service login. Failure hints are posted to the UI thread through the activity's handler.
 * onPreExecute shows a progress dialog. On success, onPostExecute saves the account to
 * preferences, returns a MsgMeJid result and finishes the activity, and it dismisses the dialog in
 * every case.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.valderex.valderex.FeedbackActivity;
import com.valderex.valderex.R;

import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The Integer result is 1 for a completed login and 0 for every failure; the String params are not
 * used.
 */
public class FeedbackLoginTask extends AsyncTask<String,Integer,Integer> {

    final LoginActivity activity;

    public FeedbackLoginTask(LoginActivity activity, Context context)
    {
        this.activity = activity;
        // The dialog is built with the context passed in, while onPreExecute takes its title and
        // message from activity.context.
        progressDialog = new ProgressDialog(context);
    }

    private ProgressDialog progressDialog = null;

    /**
     * Posts to the UI thread because the background work cannot touch views. useResId true shows
     * the resource id in resId; false shows text.
     */
    private void showStatus(int resId, String text, boolean useResId)
    {
        activity.handler.post(new FeedbackStatusTextRunnable(this, useResId, resId, text));
    }

    /**
     * Reports through activity flags, which checkLogin reads instead of the return value.
     * loginPending is true only for a 200 reply whose header is 2000. timedOut marks a timeout,
     * and requestFailed marks any other failure. All three are reset first.
     */
    private boolean checkUserExists(String strUserName)
    {
        boolean bOK = false;
        try {
            activity.loginPending = false;
            activity.timedOut = false;
            activity.requestFailed = false;
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("strUserName", strUserName));
            // The user name travels URL-encoded as UTF-8 in the query string of a POST with no
            // body; for example, the name a b becomes strUserName=a+b.
            String httpURL = LoginActivity.serverUrl + "feedbackCustomerCheckUser" + '?' +
                    URLEncodedUtils.format(params, "UTF-8");

            HttpPost httpRequest = new HttpPost(httpURL);
            //取得默认的HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // Ten-second timeouts. A read timeout sets timedOut, which checkLogin reports as a
            // timeout rather than a login error.
            httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
            httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            httpRequest.setHeader("Content-Type", "application/atom+xml");
            String strResp = "";
            //取得HttpResponse
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            //若状态码为200 ok
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // A non-200 status leaves bOK false and all three flags unset, so checkLogin falls
                // through to the check-error hint.
                bOK = true;
            }

            // The body is read only after a 200. A timeout while reading sets timedOut. Other
            // read errors set requestFailed and leave strResp empty, so parsing is skipped.
            if (bOK) {
                //取出回应字串
                try {
                    strResp = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                } catch (SocketTimeoutException e) {
                    activity.timedOut = true;
                    e.printStackTrace();
                    strResp = "";
                } catch (Exception e) {
                    activity.requestFailed = true;
                    e.printStackTrace();
                }
            }
            if (bOK) {
                // An empty body keeps bOK true but leaves loginPending false, so checkLogin still
                // reports a check error.
                if (!"".equals(strResp)) {
                    bOK = parseHeaderResult(strResp);
                    activity.loginPending = bOK;
                }
            }
            // Releases the client's connections once the reply has been read.
            httpclient.getConnectionManager().shutdown();
        }
        catch(SocketTimeoutException e){activity.timedOut = true;e.printStackTrace();}
        catch(ClientProtocolException e){activity.requestFailed = true;e.printStackTrace();}
        catch(IOException e){activity.requestFailed = true;e.printStackTrace();}
        catch(Exception e){e.printStackTrace();activity.requestFailed = true;};
        return bOK;
    }

    /**
     * Parses the reply as XML and returns true only when the first header element under the root
     * has the trimmed text 2000, as in <r><header> 2000 </header></r>; a parse error, a missing
     * header or any other text gives false.
     */
    private boolean parseHeaderResult(String strResp)
    {
        Element rootElement = null;//取資料的根root
        try {
            StringReader read = new StringReader(strResp);//用StringReader解析字串
            InputSource source = new InputSource(read);//把読入的XML檔放入source
            if (source != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // Reject DOCTYPE to block external entities; ignored where unsupported
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                }
                catch(Exception e){}
                try{
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(source);//把XML檔放進doc裡
                    rootElement = doc.getDocumentElement();//抓出root
                    NodeList ndtHeader = rootElement.getElementsByTagName("header");
                    if (ndtHeader != null && ndtHeader.getLength() > 0)
                    {
                        Element eHeader = (Element) ndtHeader.item(0);
                        if (eHeader.getTextContent().trim().equals("2000"))
                            return true;
                    }
                }
                catch(Exception e){e.printStackTrace();}
            }
        }
        catch(Exception e){e.printStackTrace();}
        return false;
    }

    protected Integer checkLogin(String... params) {
        // ret stays 0 unless the service login succeeds, so every failure path returns 0 and
        // handleResult only dismisses the dialog.
        int ret = 0;
        checkUserExists(activity.account);
        // A timeout gets its own hint; a request failure, a header other than 2000 and a refused
        // service login all share the check-error hint.
        if (!activity.timedOut) {
            if (!activity.requestFailed) {
                if (activity.loginPending) {
                    // The automatic login from LoginActivity.onCreate uses the account as the password.
                    if (!activity.app.getCustomService().login(activity.account, activity.password)) {
                        showStatus(R.string.feedback_login_check_error, "", true);
                    }
                    else {
                        ret = 1;
                    }
                } else {
                    showStatus(R.string.feedback_login_check_error, "", true);
                }
            } else {
                showStatus(R.string.feedback_login_check_error, "", true);
            }
        }
        else
            showStatus(R.string.feedback_login_check_timeout, "", true);
        return ret;
    }

    protected void updateProgress(Integer... progresses){

    }

    /**
     * Runs on the UI thread with the value from doInBackground. For result 1, MsgMeJid is the
     * account, an @ and the service's server name: account 1234 with server name example gives
     * 1234@example. FeedbackActivity.enableFeedback runs after finish.
     */
    protected void handleResult(Integer result) {
        if(1 == result){
            try{
                // The account is stored under FeedbackAccount in this activity's private
                // preferences, and a failed write is swallowed so the login result still goes
                // back.
                SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("FeedbackAccount", activity.account);
                editor.commit();
            }
            catch (Exception e){};
            Intent result_intent = new Intent();
            result_intent.putExtra("MsgMeJid", activity.account + "@" + activity.app.getCustomService().getStrServerName());
            activity.setResult(Activity.RESULT_OK, result_intent);
            activity.finish();
            FeedbackActivity.enableFeedback();
        }
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // checkLogin runs on the worker thread, which is why its hints go through showStatus and
        // the handler instead of setting the view directly.
        return checkLogin(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute(){
        // Clears any old hint before the dialog appears, so only this run's messages show.
        activity.hintView.setText("");
        progressDialog.setTitle(activity.context.getString(R.string.app_name));
        progressDialog.setMessage(activity.context.getString(R.string.feedback_login_check_info));
        // Only touches outside the dialog are blocked from closing it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        updateProgress(progresses);
    }

}
