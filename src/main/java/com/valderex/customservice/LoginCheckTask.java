/*
 * Runs the feedback login check off the UI thread. It asks the server whether the account exists
 * and whether the barcode is known, links the two when needed, registers the account if it is new,
 * then logs in through the app's custom service. Each server step POSTs a query-string request,
 * reads an XML reply and treats a first header element of 2000 as success. The steps report
 * through flags on the shared LoginActivity (loginPending, registerPending, barcodeRelated,
 * timedOut, requestFailed), which runLoginCheck reads right after each call to pick the next step
 * or the hint to post. onPreExecute shows a progress dialog, and showResult closes it and, on a
 * result of 1, saves the account and finishes the activity with RESULT_OK.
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
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Raw AsyncTask, so parameters, progress and result all travel as Object; doInBackground,
 * onProgressUpdate and onPostExecute cast them to String[], Integer[] and Integer.
 */
public class LoginCheckTask extends AsyncTask {
	/**
	 * Activity whose fields hold the inputs (account, password, barcode) and receive the check
	 * flags; this task both reads and writes them.
	 */
	final LoginActivity activity;
	/**
	 * Created in the constructor so onPreExecute can show it and showResult can dismiss it.
	 */
	private ProgressDialog progressDialog = null;
	
	public LoginCheckTask(LoginActivity activity, Context context){
		this.activity = activity;	
		progressDialog = new ProgressDialog(context);
	}
	
	/**
	 * Hands the hint update to the activity's handler as a runnable instead of touching views from
	 * the background thread. Every caller here passes a string resource id with useResId true and
	 * an empty message.
	 */
	private void postMessage(int hintResId, String message, boolean useResId){
		activity.handler.post(new LoginStatusTextRunnable(this, useResId, hintResId, message));
	}

	
	/**
	 * Asks the server whether the account exists; loginPending ends true only when the request,
	 * body read and XML parse all succeed and the header is 2000.
	 */
	private boolean checkUser(String strUserName){
		boolean isSuccess = false;
		
		try{
			// Flags are cleared first so a value from an earlier call cannot leak into this
			// result.
			activity.loginPending = false;
			activity.timedOut = false;
			activity.requestFailed = false;
			
			String strUrl = LoginActivity.serverUrl + "feedbackCustomerCheckUser";
			
            //建立查询参数结构
            List<NameValuePair> valuePairsQuery = new LinkedList<NameValuePair>();
            valuePairsQuery.add(new BasicNameValuePair("strUserName", strUserName));
            
            //组装成Url地址串
            strUrl += "?" + URLEncodedUtils.format(valuePairsQuery, "UTF-8");

			
            /*数据发送基本流程*/
            HttpPost request = new HttpPost(strUrl);
            HttpClient client = new DefaultHttpClient();
            //设置超时
            client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
            client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
            //设定连接类型
            request.setHeader("Content-Type", "application/atom+xml");
            HttpResponse response;
            
			try{
	            response = client.execute(request);

	            //判断服务器连接是否成功
	            if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){            	
	            	isSuccess = true;
	            }
	            //服务器端出错
	            else
	            	isSuccess = false;
	                
	            
	            // If reading the body fails, a flag is set and rawResult stays empty, so the parse
	            // below is skipped and loginPending stays false even though the returned value
	            // stays true.
	            String rawResult = "";
	            if(isSuccess)
	            	try{
	            		rawResult = EntityUtils.toString(response.getEntity(), "utf-8");
	            	}
	            	catch(SocketTimeoutException ex){
	            		ex.printStackTrace();
	            		activity.timedOut = true;
	            	}
	            	catch(Exception ex){
	            		ex.printStackTrace();
	            		activity.requestFailed = true;
	            	}
	            
				if(isSuccess){
					try{
						if(!"".equals(rawResult)){
							isSuccess = parseResponse(rawResult);
							
							if(isSuccess)
								activity.loginPending = true;
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
						activity.requestFailed = true;
					}
				}
			
			
			}

			catch (SocketTimeoutException e){
				e.printStackTrace();
				activity.timedOut = true;
			}
			catch (ClientProtocolException e){
				e.printStackTrace();
				activity.requestFailed = true;
			}
			catch (IOException e){
				e.printStackTrace();
				activity.requestFailed = true;
			}
			// Releases the client's connections once the exchange is over; each call builds its
			// own client.
			client.getConnectionManager().shutdown();
		}
		catch(Exception ex){
			ex.printStackTrace();
			activity.requestFailed = true;
		}
		
		return isSuccess;
	}
	
	/**
	 * Asks whether the user and barcode are already related, and sets barcodeRelated on a header of
	 * 2000.
	 */
	private boolean checkUserAndBarcode(String strUserName, String strBarcode){
		boolean isSuccess = false;
		
		try{
			activity.barcodeRelated = false;
			activity.timedOut = false;
			activity.requestFailed = false;

			// Same request and parse sequence as checkUser, with both values in the query and
			// barcodeRelated as the flag it sets.
			String strUrl = LoginActivity.serverUrl + "productsUserQueryCheckUserAndBarcodeRelated";
			
            //建立查询参数结构
            List<NameValuePair> valuePairsQuery = new LinkedList<NameValuePair>();
            valuePairsQuery.add(new BasicNameValuePair("strUserName", strUserName));
            valuePairsQuery.add(new BasicNameValuePair("strBarcode", strBarcode));
            
            //组装成Url地址串
            strUrl += "?" + URLEncodedUtils.format(valuePairsQuery, "UTF-8");

			
            /*数据发送基本流程*/
            HttpPost request = new HttpPost(strUrl);
            HttpClient client = new DefaultHttpClient();
            //设置超时
            client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
            client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
            //设定连接类型
            request.setHeader("Content-Type", "application/atom+xml");
            HttpResponse response;
            
			try{
	            response = client.execute(request);

	            //判断服务器连接是否成功
	            if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){            	
	            	isSuccess = true;
	            }
	            //服务器端出错
	            else
	            	isSuccess = false;
	                
	            
	            String rawResult = "";
	            if(isSuccess)
	            	try{
	            		rawResult = EntityUtils.toString(response.getEntity(), "utf-8");
	            	}
	            	catch(SocketTimeoutException ex){
	            		ex.printStackTrace();
	            		activity.timedOut = true;
	            	}
	            	catch(Exception ex){
	            		ex.printStackTrace();
	            		activity.requestFailed = true;
	            	}
	            
				if(isSuccess){
					try{
						if(!"".equals(rawResult)){
							isSuccess = parseResponse(rawResult);
							
							if(isSuccess)
								activity.barcodeRelated = true;
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
						activity.requestFailed = true;
					}
				}
			
			
			}

			catch (SocketTimeoutException e){
				e.printStackTrace();
				activity.timedOut = true;
			}
			catch (ClientProtocolException e){
				e.printStackTrace();
				activity.requestFailed = true;
			}
			catch (IOException e){
				e.printStackTrace();
				activity.requestFailed = true;
			}
			client.getConnectionManager().shutdown();
		}
		catch(Exception ex){
			ex.printStackTrace();
			activity.requestFailed = true;
		}
		
		return isSuccess;
	}
	
	/**
	 * Asks the server whether the barcode is a known product; registerPending ends true only on a
	 * 200 reply whose header is 2000. The flow mirrors checkUser.
	 */
	private boolean checkBarcode(String strBarcode){
		boolean isSuccess = false;
		
		try{
			activity.registerPending = false;
			activity.timedOut = false;
			activity.requestFailed = false;

			String strUrl = LoginActivity.serverUrl + "productsInfoQueryByBarCode";
			
            //建立查询参数结构
            List<NameValuePair> valuePairsQuery = new LinkedList<NameValuePair>();
            valuePairsQuery.add(new BasicNameValuePair("strBarcode", strBarcode));
            
            //组装成Url地址串
            strUrl += "?" + URLEncodedUtils.format(valuePairsQuery, "UTF-8");

			
            /*数据发送基本流程*/
            HttpPost request = new HttpPost(strUrl);
            HttpClient client = new DefaultHttpClient();
            //设置超时
            client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
            client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
            //设定连接类型
            request.setHeader("Content-Type", "application/atom+xml");
            HttpResponse response;
            
			try{
	            response = client.execute(request);

	            //判断服务器连接是否成功
	            if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){            	
	            	isSuccess = true;
	            }
	            //服务器端出错
	            else
	            	isSuccess = false;
	                
	            
	            String rawResult = "";
	            if(isSuccess)
	            	try{
	            		rawResult = EntityUtils.toString(response.getEntity(), "utf-8");
	            	}
	            	catch(SocketTimeoutException ex){
	            		ex.printStackTrace();
	            		activity.timedOut = true;
	            	}
	            	catch(Exception ex){
	            		ex.printStackTrace();
	            		activity.requestFailed = true;
	            	}
	            
				if(isSuccess){
					try{
						if(!"".equals(rawResult)){
							isSuccess = parseResponse(rawResult);
							
							if(isSuccess)
								activity.registerPending = true;
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
						activity.requestFailed = true;
					}
				}
			
			
			}

			catch (SocketTimeoutException e){
				e.printStackTrace();
				activity.timedOut = true;
			}
			catch (ClientProtocolException e){
				e.printStackTrace();
				activity.requestFailed = true;
			}
			catch (IOException e){
				e.printStackTrace();
				activity.requestFailed = true;
			}
			client.getConnectionManager().shutdown();
		}
		catch(Exception ex){
			ex.printStackTrace();
			activity.requestFailed = true;
		}
		
		return isSuccess;
	}
	
	/**
	 * Links the barcode to the user. Only timedOut and requestFailed are reset here, because no
	 * pending flag depends on this call.
	 */
	private boolean addUserProduct(String strUserName, String strBarcode){
		boolean isSuccess = false;
		
		try{
			activity.timedOut = false;
			activity.requestFailed = false;

			String strUrl = LoginActivity.serverUrl + "productsUserQueryAddProductsUser";
			
            //建立查询参数结构
            List<NameValuePair> valuePairsQuery = new LinkedList<NameValuePair>();
            valuePairsQuery.add(new BasicNameValuePair("strUserName", strUserName));
            valuePairsQuery.add(new BasicNameValuePair("strBarcode", strBarcode));
            
            //组装成Url地址串
            strUrl += "?" + URLEncodedUtils.format(valuePairsQuery, "UTF-8");

			
            /*数据发送基本流程*/
            HttpPost request = new HttpPost(strUrl);
            HttpClient client = new DefaultHttpClient();
            //设置超时
            client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
            client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
            //设定连接类型
            request.setHeader("Content-Type", "application/atom+xml");
            HttpResponse response;
            
			try{
	            response = client.execute(request);

	            //判断服务器连接是否成功
	            if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){            	
	            	isSuccess = true;
	            }
	            //服务器端出错
	            else
	            	isSuccess = false;
	                
	            
	            String rawResult = "";
	            if(isSuccess)
	            	try{
	            		rawResult = EntityUtils.toString(response.getEntity(), "utf-8");
	            	}
	            	catch(SocketTimeoutException ex){
	            		ex.printStackTrace();
	            		activity.timedOut = true;
	            	}
	            	catch(Exception ex){
	            		ex.printStackTrace();
	            		activity.requestFailed = true;
	            	}
	            
				// The parse result is returned but sets no flag, and runLoginCheck tests only
				// timedOut and requestFailed after this call, so a header other than 2000 does not
				// stop the login.
				if(isSuccess){
					try{
						if(!"".equals(rawResult))
							isSuccess = parseResponse(rawResult);
					}
					catch(Exception ex){
						ex.printStackTrace();
						activity.requestFailed = true;
					}
				}
			
			
			}

			catch (SocketTimeoutException e){
				e.printStackTrace();
				activity.timedOut = true;
			}
			catch (ClientProtocolException e){
				e.printStackTrace();
				activity.requestFailed = true;
			}
			catch (IOException e){
				e.printStackTrace();
				activity.requestFailed = true;
			}
			client.getConnectionManager().shutdown();
		}
		catch(Exception ex){
			ex.printStackTrace();
			activity.requestFailed = true;
		}
		
		return isSuccess;
	}
	
	/**
	 * Returns true only when the reply parses as XML and the first descendant element named
	 * header, trimmed, reads 2000; for example <r><header> 2000 </header></r> gives true, while
	 * <r><header>2001</header></r> or unparseable text gives false. Errors are printed and
	 * swallowed.
	 */
	private boolean parseResponse(String strResponse){
		boolean isSuccess = false;
		
		try{
            StringReader reader = new StringReader(strResponse); 
            InputSource source = new InputSource(reader);
            
            if (source != null) {   
                //DOM解析器：创建文档对象的工厂类   
                DocumentBuilderFactory domfac = DocumentBuilderFactory   
                        .newInstance();   
                
                //禁止DOCTYPE声明，防止外部实体注入
                try {
                    // With this feature on, a reply carrying a DOCTYPE fails to parse and so
                    // counts as false.
                    domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ex) {
                    //解析器不支持该特性时忽略
                }
                
                try {
                    //从文档工厂中获得文档构建器   
                    DocumentBuilder dombuilder = domfac.newDocumentBuilder();   
                    //使用文档构建器解析流，并得到文档实例   
                    Document doc = dombuilder.parse(source);   
                    //得到元素XML的根元素   
                    Element root = doc.getDocumentElement(); 
                    
                    // getElementsByTagName searches descendants of the root, not the root itself,
                    // so a reply whose root element is header yields an empty list and false.
                    NodeList headerList = root.getElementsByTagName("header");
                    if(headerList != null)
                    	if(headerList.getLength() > 0){
	                    	Element header = (Element)headerList.item(0);
	                    	if(header.getTextContent().trim().equals("2000"))
	                    		isSuccess = true;
                    	}
                    
                } catch (Exception ex) {   
                    ex.printStackTrace();   
                }   
            }
            
		}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
		
		
		return isSuccess;
	}

	/**
	 * Returns 1 only when every step succeeds and the final login passes; every early exit posts a
	 * hint and returns 0. The inputs come from the activity's fields.
	 */
	protected Integer runLoginCheck(String... params) {
		
		Integer nCheckResult = 0;
		
		// The check methods' return values are ignored. The outcome is read from the activity
		// flags they set. Each call resets timedOut and requestFailed, so the flags must be tested
		// right after each call.
		checkUser(activity.account);
		// timedOut marks a socket timeout and requestFailed marks any other failure. A non-200 status
		// sets neither, so the flow carries on as if the lookup found nothing.
		if(activity.timedOut){
			postMessage(R.string.feedback_login_check_timeout, "", true);
			return nCheckResult;
		}
		else if(activity.requestFailed){
			postMessage(R.string.feedback_login_check_error, "", true);
			return nCheckResult;
		}
		
		// Runs even when the account was not found, since an unknown account with a known barcode
		// leads to registration below.
		checkBarcode(activity.barcode);
		if(activity.timedOut){
			postMessage(R.string.feedback_login_check_timeout, "", true);
			return nCheckResult;
		}
		else if(activity.requestFailed){
			postMessage(R.string.feedback_login_check_error, "", true);
			return nCheckResult;
		}
		
		// Neither account nor barcode is known, so there is nothing to log in or register with.
		if(!activity.loginPending && !activity.registerPending){
			postMessage(R.string.feedback_login_barcode_nofind, "", true);
			return nCheckResult;
		}

		// checkUserAndBarcode resets timedOut and requestFailed, so the flags tested right after
		// it are its own and not those of checkBarcode.
		if(activity.loginPending){
			checkUserAndBarcode(activity.account, activity.barcode);
			if(activity.timedOut){
				postMessage(R.string.feedback_login_check_timeout, "", true);
				return nCheckResult;
			}
			else if(activity.requestFailed){
				postMessage(R.string.feedback_login_check_error, "", true);
				return nCheckResult;
			}
			
			// The link is added only when the server does not report the pair as related.
			if(!activity.barcodeRelated){
				addUserProduct(activity.account, activity.barcode);
				if(activity.timedOut){
					postMessage(R.string.feedback_login_check_timeout, "", true);
					return nCheckResult;
				}
				else if(activity.requestFailed){
					postMessage(R.string.feedback_login_check_error, "", true);
					return nCheckResult;
				}
			}
		}
		else{

	    	// An unknown account with a known barcode is registered through the app's custom
	    	// service, whose boolean return is the only failure signal checked here.
	    	if(!activity.app.getCustomService().registerAccount(activity.account, activity.password)){
	    		postMessage(R.string.feedback_login_check_error, "", true);
	    		return nCheckResult;
	    	}
			
			// Marks that the account now exists after registration.
			activity.loginPending = true;
			
			// This test always holds here: both flags false returned earlier, and loginPending was
			// false on entry to this branch.
			if(activity.registerPending){
				addUserProduct(activity.account, activity.barcode);
				if(activity.timedOut){
					postMessage(R.string.feedback_login_check_timeout, "", true);
					return nCheckResult;
				}
				else if(activity.requestFailed){
					postMessage(R.string.feedback_login_check_error, "", true);
					return nCheckResult;
				}
			}		
		}

    	// Both paths end in a login with the stored account and password; a false result posts the
    	// generic error hint.
    	if(!activity.app.getCustomService().login(activity.account, activity.password)){
    		postMessage(R.string.feedback_login_check_error, "", true);
    		return nCheckResult;
    	}
    	
   		nCheckResult = 1;
    	
		return nCheckResult;
	}
	
	/**
	 * Returns without doing anything, so progress updates have no visible effect.
	 */
	protected void updateProgress(Integer... progress) {
		
		
		return;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Runs on the background thread; the cast needs the varargs array passed to execute to be
		// a real String[].
		return runLoginCheck((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, which is why the activity may be finished and the dialog
		// dismissed here.
		showResult((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		// Clears the previous hint before the dialog appears, so a new error is not shown beside
		// an old one.
		activity.hintView.setText("");     
        progressDialog.setTitle(activity.context.getString(R.string.app_name));
        progressDialog.setMessage(activity.context.getString(R.string.feedback_login_check_info));
        // A tap outside the dialog does not close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
	}
	
	/**
	 * Only a result of 1 saves the account and closes the activity; a result of 0 leaves it open
	 * with the hint posted by runLoginCheck.
	 */
	protected void showResult(Integer result) {
    	if(1 == result){
	    	try{
				// The account is stored under FeedbackAccount in the activity's private
				// preferences; any failure here is ignored so the login still completes.
				SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
	    		SharedPreferences.Editor editor = settings.edit();
	    		editor.putString("FeedbackAccount", activity.account);
	    		editor.commit();
	    	} catch(Exception E){}
	    	
	    	Intent intent=new Intent();  
			// The extra joins account and server name with @, so account u1 on server srv gives
			// u1@srv.
			intent.putExtra("MsgMeJid",activity.account + "@" + activity.app.getCustomService().getStrServerName());
			
			activity.setResult(Activity.RESULT_OK, intent);  
			activity.finish();

			FeedbackActivity.enableFeedback();
    	}

		// The dialog is dismissed on both outcomes, so a failed check returns the user to the
		// form.
		progressDialog.dismiss();
		
		super.onPostExecute(result);
	}
	
	
	@Override
	protected void onProgressUpdate(Object... progress) {
		// Casts the raw progress values to Integer[] for updateProgress.
		updateProgress((Integer[]) progress);
	}
	
}
