// Stand-in for the SMS REST client (Cloopen CCP "TemplateSMS" style SDK) that RegisterActivity uses.
// No registry serves it. It speaks the same REST call: POST
// https://<host>:<port>/2013-12-26/Accounts/<sid>/SMS/TemplateSMS?sig=MD5(sid+token+timestamp), with the
// JSON body {to, appId, templateId, datas} and the answer's "statusCode" ("000000" = sent). In this build
// the account is blank, so RegisterActivity never creates it.
package com.sms.rest.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends template SMS through the REST service of the account it is given.
 */
public class SmsRestClient {
	private String host = "";
	private String port = "";
	private String accountSid = "";
	private String authToken = "";
	private String appId = "";

	public void init(String host, String port) {
		this.host = host;
		this.port = port;
	}

	public void setAccount(String accountSid, String authToken) {
		this.accountSid = accountSid;
		this.authToken = authToken;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Sends the template to the number with the template's values. Returns the answer's fields,
	 * "statusCode" among them; "172001" when the service could not be reached.
	 */
	public HashMap<String, Object> sendSms(String to, String templateId, String[] datas) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		try {
			String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			StringBuilder sig = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((accountSid + authToken + timestamp).getBytes("UTF-8"))) {
				sig.append(String.format("%02X", b));
			}
			URL url = new URL("https://" + host + ":" + port + "/2013-12-26/Accounts/" + accountSid
					+ "/SMS/TemplateSMS?sig=" + sig);
			JSONObject body = new JSONObject();
			body.put("to", to);
			body.put("appId", appId);
			body.put("templateId", templateId);
			JSONArray values = new JSONArray();
			for (String data : datas) {
				values.put(data);
			}
			body.put("datas", values);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			connection.setRequestProperty("Authorization", android.util.Base64.encodeToString(
					(accountSid + ":" + timestamp).getBytes("UTF-8"), android.util.Base64.NO_WRAP));
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			JSONObject json = new JSONObject(answer.toString("UTF-8"));
			for (java.util.Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				result.put(key, json.get(key).toString());
			}
		} catch (Exception e) {
			result.put("statusCode", "172001");
			result.put("statusMsg", "network error: " + e);
		}
		return result;
	}
}
