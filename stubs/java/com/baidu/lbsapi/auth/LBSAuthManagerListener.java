// Stand-in for Baidu LBS's LBSAuthManagerListener (com.baidu.lbsapi.auth): receives the result of the API key
// check (0 = OK).
package com.baidu.lbsapi.auth;

/**
 * Receives the API key check result: status 0 means the key is valid.
 */
public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
