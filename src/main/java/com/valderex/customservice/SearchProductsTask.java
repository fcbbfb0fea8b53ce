/*
 * Asks the server for products over HTTP and fills the search page's list from the XML reply. A
 * caller builds the task with the page, a context and a keyword, then calls execute. onPreExecute
 * shows a progress dialog, doInBackground runs searchProducts on a worker thread, and
 * searchProducts posts to the service URL and passes a 200 response body to parseResponse. Parsed
 * products are appended to activity.loadedItems, which callers clear beforehand. The timedOut flag
 * carries a timeout from the worker thread to onPostExecute, which picks the toast to show.
 */
package com.valderex.customservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valderex.valderex.R;
import com.alnora.message.ChatInfo;

import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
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
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 查询产品信息
 */
public class SearchProductsTask extends AsyncTask<String, Integer, Integer>{
	/** 提示对话框 */
	private ProgressDialog progressDialog = null;
	/** 上下文实例 */
	private Context context = null;
	/**
	 * The page whose loadedItems receive the results and whose adapter is refreshed afterwards.
	 */
	final SearchProductsActivity activity;
	/** 查询成功结果 */
	private final int successResult = 1;
	/** 查询失败结果 */
	private final int failureResult = 2;
	/** 标志是否出现超时 */
	private boolean timedOut = false;
	/** 条码 */
	private String keyword = "";
	
	/**
	 * 构造函数
	 * @param activity 查询产品页面
	 * @param context Context对象
	 * @param keyword 要查询的条码，为空则查询所有产品
	 */
	public SearchProductsTask(SearchProductsActivity activity, Context context, String keyword){
		this.activity = activity;
		this.context = context;
		progressDialog = new ProgressDialog(context);
		this.keyword = keyword;
	}
	
	/**
	 * 查询产品
	 * @return 如果查询成功，则返回成功码，
	 * 	否则返回失败码
	 */
	private int searchProducts(){
		// Starts as failure; only a 200 response whose body is read without error sets success.
		int iResult = failureResult;
		try{
			// 需要加上查询条码
			String strWebUrl = activity.app.getCustomService().getStrServerWebUrl();
			String serviceName = "productsInfoQueryAll";
			// An empty keyword keeps the query-all service; a non-empty one switches to the
			// barcode lookup.
			if (!"".equals(keyword)){
				// 表示需要进行检索
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				// 输入产品条码检索
				params.add(new BasicNameValuePair("strBarcode", keyword));
				// The barcode goes into the URL query using UTF-8 form encoding; for example the
				// keyword "A 12" becomes strBarcode=A+12.
				serviceName = "productsInfoQueryByBarCode?" + URLEncodedUtils.format(params, "UTF-8");
			}
			HttpPost httpPost = new HttpPost(strWebUrl + serviceName);
			HttpClient httpClient = new DefaultHttpClient();
			// Both the read timeout and the connect timeout are 10000 ms; a SocketTimeoutException
			// from the request or from reading the body sets timedOut.
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			boolean bConnected = false;
			String sResult = "";
			// The request has no body; only this header and the URL query are sent.
			httpPost.setHeader("Content-Type", "application/atom+xml");
			try{
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// Any status other than 200 leaves bConnected false, and the result stays failure.
				if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
					bConnected = true;
				}
				if (bConnected){
					try{
						// Reading the body can fail on its own after a 200 status; a timeout here
						// still sets timedOut, so the user sees the timeout message.
						sResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
					} catch (SocketTimeoutException exp){
						exp.printStackTrace();
						bConnected = false;
						timedOut = true;
					} catch (Exception exp){
						exp.printStackTrace();
						bConnected = false;
					}
				}
				if (bConnected){
					// Success is set before parsing, so a reply with a non-matching header or
					// unreadable XML still counts as success but adds no products, which
					// onPostExecute reports as not found.
					iResult = successResult;
					// 解析返回的产品列表
					if (!"".equals(sResult)){
						parseResponse(sResult);
					}
				}
			} catch (SocketTimeoutException exp){
				timedOut = true;
				exp.printStackTrace();
			} catch (ClientProtocolException exp){
				exp.printStackTrace();
			} catch (IOException exp){
				exp.printStackTrace();
			}
			// Closes this client's connections; every search builds its own client.
			httpClient.getConnectionManager().shutdown();
		} catch (Exception exp){
			// 查询失败
			exp.printStackTrace();
			// Any other exception, for example while reading the base URL, also ends as failure,
			// without setting timedOut.
			iResult = failureResult;
		}
		return iResult;
	}
	
	/**
	 * 解析XML输出串
	 * @param streamData 输出的XML格式串
	 * @return 如果解析成功，则返回true，否则返回false
	 */
	private boolean parseResponse(String streamData){
		// Returns true only when the first header element's trimmed text equals "2000"; products
		// are added only in that case.
		boolean bResult = false;
		InputSource inputSource = null;
		Element element = null;
		Element childElement = null;
		NodeList nodes = null;
		Element elementChannel = null;
		try{
			StringReader stringReader = new StringReader(streamData);
			inputSource = new InputSource(stringReader);
			if (null == inputSource) return bResult;
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(inputSource);
			element = doc.getDocumentElement();
			// getElementsByTagName searches all descendants, so the first header element in
			// document order decides, wherever it is nested.
			nodes = element.getElementsByTagName("header");
			if ((null != nodes) && (nodes.getLength() > 0)){
				// 得到第0个节点
				childElement = (Element)nodes.item(0);
				String content = childElement.getTextContent().trim();
				// For example a header of " 2000 " matches after trimming; any other text, or no
				// header at all, returns false before any product is read.
				bResult = content.equals("2000") ? true : false;
			}
			if (!bResult) return bResult;
			// 获取产品列表
			nodes = element.getElementsByTagName("products");
			// 列表
			List<ChatInfo> products = new ArrayList<ChatInfo>();
			if ((null != nodes) && (nodes.getLength() > 0)){
				// Each products element becomes one ChatInfo; all of them are collected first and
				// appended together at the end.
				for (int index = 0; index < nodes.getLength(); index++){
					// 得到第index个节点
					childElement = (Element)nodes.item(index);
					String id = childElement.getAttribute("id");
					// 产品信息
					int productId = Integer.valueOf(id);
					ArrayList<String> details = new ArrayList<String>();
					// Each single-value field takes the text of the first matching descendant and
					// defaults to an empty string when the element is absent.
					NodeList elements = childElement.getElementsByTagName("barcode");
					String barcode = "";
					if ((null != elements) && (elements.getLength() > 0)){
						elementChannel = (Element)elements.item(0);
						barcode = elementChannel.getTextContent();
					}
					elements = childElement.getElementsByTagName("series");
					String series = "";
					if ((null != elements) && (elements.getLength() > 0)){
						elementChannel = (Element)elements.item(0);
						series = elementChannel.getTextContent();
					}
					elements = childElement.getElementsByTagName("model");
					String model = "";
					if ((null != elements) && (elements.getLength() > 0)){
						elementChannel = (Element)elements.item(0);
						model = elementChannel.getTextContent();
					}
					elements = childElement.getElementsByTagName("size");
					String size = "";
					if ((null != elements) && (elements.getLength() > 0)){
						elementChannel = (Element)elements.item(0);
						size = elementChannel.getTextContent();
					}
					elements = childElement.getElementsByTagName("battery");
					String battery = "";
					if ((null != elements) && (elements.getLength() > 0)){
						elementChannel = (Element)elements.item(0);
						battery = elementChannel.getTextContent();
					}
					elements = childElement.getElementsByTagName("thumbnail");
					String thumbnail = "";
					if ((null != elements) && (elements.getLength() > 0)){
						elementChannel = (Element)elements.item(0);
						thumbnail = elementChannel.getTextContent();
					}
					elements = childElement.getElementsByTagName("detail");
					if ((null != elements) && (elements.getLength() > 0)){
						// Every detail element is kept, in document order, unlike the single-value
						// fields.
						for (int indexElement = 0; indexElement < elements.getLength(); indexElement++){
							elementChannel = (Element)elements.item(indexElement);
							String detail = elementChannel.getTextContent();
							details.add(detail);
						}
					}
					elements = childElement.getElementsByTagName("updatetime");
					String lastUpdateTime = "";
					if ((null != elements) && (elements.getLength() > 0)){
						elementChannel = (Element)elements.item(0);
						lastUpdateTime = elementChannel.getTextContent();
					}
					// 此处映射一下
					ChatInfo product = new ChatInfo();
					product.setSessionType(productId);
					product.setTitle(barcode);
					product.setJid(series);
					product.setLastMessage(model);
					product.setLastTime(size);
					product.setAvatar(battery);
					product.setStatus(thumbnail);
					product.setMembers(details);
					product.setRemark(lastUpdateTime);
					products.add(product);
				}
			}
			if (products.size() > 0){
				// Appends rather than replaces, which is why callers clear loadedItems before
				// starting a search.
				activity.loadedItems.addAll(products);
			}
		} catch (Exception exp){
			exp.printStackTrace();
		}
		return bResult;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Reset on every run, so onPostExecute reports only this run's timeout.
		timedOut = false;
		return searchProducts();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {}

	@Override
	protected void onPostExecute(Integer result) {
		String sPrompt = "";
		progressDialog.dismiss();
		// Invalidates the list whatever the result; a change is signalled only when products were
		// found.
		activity.adapter.notifyDataSetInvalidated();
		switch (result){
		case successResult:
			// A successful query can still leave the list empty, for example when the header check
			// failed or the reply listed no products; that case shows the not-found toast.
			if (activity.loadedItems.size() == 0){
				sPrompt = context.getString(R.string.feedback_search_products_no_find);
				Toast.makeText(context, sPrompt, Toast.LENGTH_LONG).show();
			} else{
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case failureResult:
			sPrompt = context.getString(R.string.feedback_search_products_failed);
			// The timeout message replaces the general failure message only when a
			// SocketTimeoutException was caught.
			if (timedOut){
				sPrompt = context.getString(R.string.feedback_search_products_timeout);
			}
			Toast.makeText(context, sPrompt, Toast.LENGTH_LONG).show();
			break;
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setTitle(context.getString(R.string.feedback_search_products_action));
		progressDialog.setMessage(context.getString(R.string.feedback_search_products_waiting));
		// Touches outside the dialog do not close it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
