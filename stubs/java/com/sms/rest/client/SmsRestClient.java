// Stand-in for the SMS code service's client SDK that RegisterActivity uses (an outside service that no
// registry serves and that is not rebuilt here). It has only the members RegisterActivity and
// GetCodeClickListener call, and sends nothing: every request answers that the service could not be reached.
// In this build the account is blank, so RegisterActivity never creates it.
package com.sms.rest.client;

import java.util.HashMap;

/**
 * Plain stand-in for the SMS code client: holds its settings and answers each send as not sent.
 */
public class SmsRestClient {
	private String host = "";
	private String accountSid = "";
	private String appId = "";

	public void init(String host, String port) {
		this.host = host + ":" + port;
	}

	public void setAccount(String accountSid, String authToken) {
		// authToken is dropped here, while the real client needs it to authenticate its requests.
		this.accountSid = accountSid;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Answers a "statusCode" other than "000000" (sent): no SMS service is reachable from here.
	 */
	public HashMap<String, Object> sendSms(String to, String templateId, String[] datas) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("statusCode", "172001");
		result.put("statusMsg", "no SMS service for " + accountSid + "/" + appId + " at " + host);
		return result;
	}
}
