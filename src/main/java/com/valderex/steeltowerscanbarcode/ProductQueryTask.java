/*
 * Looks up a scanned barcode on the server in the background and writes the answer into the
 * BarcodeActivity it was given. onPreExecute shows a progress dialog on the UI thread.
 * doInBackground then runs startQuery and queryProducts on a worker thread, where parseProducts
 * and loadThumbnail assign activity.product and activity.thumbnail directly. onPostExecute hands
 * the status to handleResult, which refreshes the views and dismisses the dialog, so the activity
 * should read those fields only after the task completes.
 */
package com.valderex.steeltowerscanbarcode;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.valderex.valderex.R;
import com.alnora.message.ChatInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ProductQueryTask extends AsyncTask {
	final BarcodeActivity activity;
	
	/**
	 * Status codes returned from doInBackground and switched on in handleResult.
	 */
	private final int okStatus = 1;
	private final int errorStatus = 2;
	private Context context;
	private ProgressDialog progressDialog;
	private String barcode = "";
	/**
	 * Set when a connect or read times out; startQuery resets it at the start of each run.
	 */
	private boolean timedOut = false;
	
	public ProductQueryTask(BarcodeActivity activity, Context iContext, String iBarcode) {
		this.activity = activity;
		context = iContext;
		// Created up front so that onPreExecute can show it and handleResult can dismiss it.
		progressDialog = new ProgressDialog(iContext);
		barcode = iBarcode;
	}
	
	/**
	 * Returns errorStatus only when an exception escapes to the outer catch. Non-200 replies,
	 * timeouts and failed parses are handled inside, so they end with okStatus and whatever
	 * product the activity already holds.
	 */
	private int queryProducts() {
		int status = okStatus;
		try {
			HttpResponse httpResponse = null;
			
			String postUrl = BarcodeActivity.serverUrl;
			String productsParam = "productsInfoQueryByBarCode";
			
			List<NameValuePair> nvps = new LinkedList<NameValuePair>();
			nvps.add(new BasicNameValuePair("strBarcode", barcode));
			// Form-encodes the barcode, so "69 01" becomes strBarcode=69+01. This is appended as a
			// query string after serverUrl plus productsInfoQueryByBarCode, and the POST itself
			// carries no body.
			String strParams = URLEncodedUtils.format(nvps, "UTF-8");
			productsParam += "?" + strParams;
			
			postUrl += productsParam;
			HttpPost httpPost = new HttpPost(postUrl);
			
			HttpClient httpClient = new DefaultHttpClient();
			// Both the read timeout (SO_TIMEOUT) and the connect timeout are 10 000 ms; when
			// either expires it surfaces as SocketTimeoutException.
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
			httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
			httpPost.setHeader(HTTP.CONTENT_TYPE, "application/atom+xml");
			
			
			try {
				httpResponse = httpClient.execute(httpPost);
				boolean requestSuccessed = false;
				int resCode = httpResponse.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == resCode) {
					requestSuccessed = true;
				}
				
				String rspString = "";
				// Only a 200 reply has its body read. A timeout while reading keeps
				// requestSuccessed true but leaves rspString empty, so parsing is skipped.
				if (requestSuccessed) {
					try {
						rspString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
					} catch (SocketTimeoutException timeoutEx) {
						timedOut = true;
						timeoutEx.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
						requestSuccessed = false;
					}
				}
				
				if (requestSuccessed && !"".equals(rspString)) {
					requestSuccessed = this.parseProducts(rspString);
				}
				
				// The thumbnail URL is kept in the ChatInfo status slot; an empty value skips the
				// image fetch.
				if (requestSuccessed && null != activity.product && !"".equals(activity.product.getStatus())) {
					// 如果有图片的话，取得图片
					requestSuccessed = loadThumbnail(activity.product.getStatus());
				}
			} catch (SocketTimeoutException timeoutEx) {
				timedOut = true;
				timeoutEx.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after any caught timeout or I/O error, so the client's connections are
			// always shut down on those paths.
			httpClient.getConnectionManager().shutdown();
		} catch (Exception ex) {
			ex.printStackTrace();
			status = errorStatus;
		}
		
		return status;
	}
	
	/**
	 * Returns true once the header text trims to "2000", and only then builds products. Each
	 * products element replaces activity.product, so with two elements the second one wins. A
	 * missing child tag gives an empty string, and every detail element is collected in document
	 * order.
	 */
	@SuppressLint("NewApi")
	private boolean parseProducts(String rspString) {
		boolean requestSuccessed = false;
		try {
			StringReader reader = new StringReader(rspString);
			InputSource source = new InputSource(reader);
			
			NodeList products = null;
			
			if (null == source) {
				return requestSuccessed;
			}
			
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(source);
			Element root = doc.getDocumentElement();
			
			// the header holds the status; "2000" means success
			NodeList nodeList = root.getElementsByTagName("header");
			if (null != nodeList && nodeList.getLength() > 0) {
				Element element = (Element)nodeList.item(0);
				String strStatus = element.getTextContent();
				if (strStatus.trim().equals("2000")) {
					requestSuccessed = true;
				}
			}
			if (!requestSuccessed) {
				return requestSuccessed;
			}
			
			products = root.getElementsByTagName("products");
			if (null != products && products.getLength() > 0) {
				for (int i = 0; i < products.getLength(); i++) {
					Element elemProducts = (Element)products.item(i);
					// A missing or non-numeric id throws NumberFormatException into the catch,
					// which still returns true because the header check has already passed.
					int productId = Integer.valueOf(elemProducts.getAttribute("id"));
					
					String strBarcode = "";
					String strSeries = "";
					String strModel = "";
					String strSize = "";
					String strBattery = "";
					String strThumbnail = "";
					ArrayList<String> details = new ArrayList<String>();
					String strUpdateTime = "";
					
					NodeList nodeListBarcode = elemProducts.getElementsByTagName("barcode");
					if (null != nodeListBarcode && nodeListBarcode.getLength() > 0) {
						strBarcode = ((Element)nodeListBarcode.item(0)).getTextContent();
					}
					
					NodeList nodelistSeries = elemProducts.getElementsByTagName("series");
					if (null != nodelistSeries && nodelistSeries.getLength() > 0) {
						strSeries = ((Element)nodelistSeries.item(0)).getTextContent();
					}
					
					NodeList nodelistModel = elemProducts.getElementsByTagName("model");
					if (null != nodelistModel && nodelistModel.getLength() > 0) {
						strModel = ((Element)nodelistModel.item(0)).getTextContent();
					}
					
					NodeList nodelistSize = elemProducts.getElementsByTagName("size");
					if (null != nodelistSize && nodelistSize.getLength() > 0) {
						strSize = ((Element)nodelistSize.item(0)).getTextContent();
					}
					
					NodeList nodelistBattery = elemProducts.getElementsByTagName("battery");
					if (null != nodelistBattery && nodelistBattery.getLength() > 0) {
						strBattery = ((Element)nodelistBattery.item(0)).getTextContent();
					}
					
					NodeList nodelistThumbnail = elemProducts.getElementsByTagName("thumbnail");
					if (null != nodelistThumbnail && nodelistThumbnail.getLength() > 0) {
						strThumbnail = ((Element)nodelistThumbnail.item(0)).getTextContent();
					}
					
					NodeList nodelistDetail = elemProducts.getElementsByTagName("detail");
					if (null != nodelistDetail && nodelistDetail.getLength() > 0) {
						for (int k = 0; k < nodelistDetail.getLength(); k++) {
							details.add(((Element)nodelistDetail.item(k)).getTextContent());
						}
					}
					
					NodeList nodelistUpdateTime = elemProducts.getElementsByTagName("updatetime");
					if (null != nodelistUpdateTime && nodelistUpdateTime.getLength() > 0) {
						strUpdateTime = ((Element)nodelistUpdateTime.item(0)).getTextContent();
					}
					
					// The values go into the ChatInfo slots that updateViews reads back: barcode
					// into title, series into jid, model into lastMessage, size into lastTime,
					// battery into avatar, thumbnail URL into status, details into members, update
					// time into remark, and id into sessionType.
					activity.product = new ChatInfo();
					activity.product.setSessionType(productId);
					activity.product.setTitle(strBarcode);
					activity.product.setJid(strSeries);
					activity.product.setLastMessage(strModel);
					activity.product.setLastTime(strSize);
					activity.product.setAvatar(strBattery);
					activity.product.setStatus(strThumbnail);
					activity.product.setMembers(details);
					activity.product.setRemark(strUpdateTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestSuccessed;
	}
	
	/**
	 * Downloads the image at url and decodes it into activity.thumbnail. decodeStream gives null
	 * for undecodable data, and the finally block closes the stream even when decoding throws.
	 */
	private boolean loadThumbnail(String url) {
		try {
			URL imgUrl = new URL(url);
			InputStream imgStream = imgUrl.openStream();
			try {
				activity.thumbnail = BitmapFactory.decodeStream(imgStream);
			} finally {
				imgStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Typed entry point called from doInBackground; it does not use its params.
	 */
	protected Integer startQuery(String... params) {
		timedOut = false;
		return queryProducts();
	}
	
	/**
	 * Both statuses refresh the views in the same way, and the dialog is dismissed whatever the
	 * result.
	 */
	protected void handleResult(Integer result) {
		switch(result) {
		case okStatus:
			activity.updateViews(false);
			break;
		case errorStatus:
			activity.updateViews(false);
			break;
		}
		progressDialog.dismiss();
		super.onPostExecute(result);
	}
	
	protected void onProgressValues(Integer... values) {
		
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// AsyncTask is used raw, so these overrides cast between Object and the typed helpers.
		return startQuery((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground; touching outside the dialog cannot dismiss
		// it while the lookup runs.
		progressDialog.setTitle(context.getString(R.string.scan_function_name));
		progressDialog.setMessage(context.getString(R.string.products_waiting));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		onProgressValues((Integer[]) values);
	}
}
