/*
 * Holds the app's single XMPP connection in a static field and wraps login, account registration,
 * offline message retrieval and calls to the companion HTTP web service around it. The constructor
 * builds the connection only when none exists, registering a ConnectionEventListener that writes
 * back into reconnectionStatus and reconnectTimer here. login runs its steps in a fixed order:
 * authenticate, fetch offline messages, update the feedback level and customer list over HTTP,
 * then send presence. Chats, message lists, contacts and listener lists live in per-instance
 * collections exposed through getters. disconnect tears the connection down and nulls it, so the
 * next instance builds a fresh one.
 */
package com.valderex.customservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.valderex.valderex.R;
import com.alnora.message.ChatMessage;
import com.alnora.message.MessageStore;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.iqprivate.PrivateDataManager;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.si.provider.StreamInitiationProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FeedbackConnectionService extends View {
	static {
		// Forcing ReconnectionManager to load runs its static initialisation before any connection
		// is created here.
		try{
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	Context context = null;
	
	/**
	 * Both directories sit under external storage and are resolved once, when the class loads; the
	 * constructor creates them if they are missing.
	 */
	private static String downloadDir = Environment.getExternalStorageDirectory().getPath()
			+"/valderex/downloads";
	
	private static String mediaDir = Environment.getExternalStorageDirectory().getPath()
			+"/valderex/medias";
	
	private Handler handler = new Handler();
	
	public static String server = "xmpp.example";
	private static String serverName = "xmpp.example";
	private static String clientResource = "Spark 2.7.1";
	
	private static int serverPort = 5222;
	public static int serverWebPort = 9090;
	
	public static String webServiceUrl = "http://xmpp.example:8080/WValdeRex/";
	
	/**
	 * Static, so every instance shares one connection; only the instance that built it has its
	 * listener registered on it.
	 */
	static XMPPConnection connection = null;
	private static ConnectionConfiguration connectionConfig = null;
	private ChatManager chatManager = null;
	private ConnectionListener connectionListener = null;
	
	// 257: connected, 258: reconnecting, 259: initial state
	int reconnectionStatus = 259;
	Timer reconnectTimer = null;
	
	private MessageStore databaseManager = null;
	
	private HashMap mapChats = null;
	private HashMap mapMessages = null;
	private ArrayList<RosterContact> listContacts = null;
	private HashMap<String,RosterContact> hashMapContacts = null;
	private ArrayList alCustomerServiceToAutoAdd = null;
	
	String strMsgMeJid = "";
	private  String strMsgMePwd="";
	private String strFileAction = "com.valderex.customservice.fileservice";
	private String strMessageAction = "com.valderex.customservice.messageservice";
	private Intent fileServiceIntent = null;
	private Intent messageServiceIntent = null;
	
	private ArrayList alOnUpdateMessage = null;
	private ArrayList alOnUpdateContacts = null;
	private ArrayList alOnUpdateMessageRecord = null;
	
	public FeedbackConnectionService(Context context){
		super(context);
		
		mapChats = new HashMap();
		mapMessages = new HashMap();
		listContacts = new ArrayList();
		hashMapContacts = new HashMap();
		alOnUpdateMessage = new ArrayList();
		alOnUpdateContacts = new ArrayList();
		alOnUpdateMessageRecord = new ArrayList();
		alCustomerServiceToAutoAdd = new ArrayList();
		connectionListener = new ConnectionEventListener(this);
		this.context = context;
		// All steps share one try, so a failure in the database or directory setup silently skips
		// building the connection too. When a connection already exists, nothing here touches it,
		// and this instance's connectionListener is never added.
		try{
			initDatabaseManager();
			createDownloadDir();
			createMediaDir();
			
			if(connection == null){
				SmackAndroid.init(context);
				initConnection();
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Accepts a reply only when the first header element's trimmed text is 2000. It then collects
	 * the trimmed username attribute of every FeedbackCustomers element at any depth, skipping
	 * blank or absent ones. Example: a root holding header 2000 and two FeedbackCustomers with
	 * usernames " a " and "" yields [a]; any other header, or none, yields an empty list. A parse
	 * failure is printed and whatever was collected so far is returned.
	 */
	private ArrayList parseFeedbackCustomers(String strResponseXml){
		ArrayList result = new ArrayList();
		try{
			StringReader stringReader = new StringReader(strResponseXml);
			InputSource xmlSource = new InputSource(stringReader);
			if(xmlSource == null){
				return result;
			}
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try{
				// Rejects documents carrying a DOCTYPE when the parser supports this feature; if
				// it doesn't, the failure is ignored and parsing goes on with default settings.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}catch(Exception e){
			}
			
			try{
				DocumentBuilder db = dbf.newDocumentBuilder();					
				Document document = db.parse(xmlSource);
				
				Element root = document.getDocumentElement();
				
				
				//判断是否服务器返回了错误码20xx，如果返回了错误码，则直接返回
				boolean bReturnSuccess = false;
				NodeList nodelistHeader = root.getElementsByTagName("header");
				if (nodelistHeader != null && nodelistHeader.getLength() >0){
					Element nodeHeader = (Element)nodelistHeader.item(0);
					if(nodeHeader.getTextContent().trim().equals("2000")){
						bReturnSuccess = true;
					}
				}
				
				if(!bReturnSuccess){
					return result;
				}
				
				NodeList nodelist = root.getElementsByTagName("FeedbackCustomers");
				
				if(nodelist == null || nodelist.getLength() <=0){
					return result;
				}
				
				Element nodeOneJid = null;				
				String strJid = "";
				for(int i=0; i< nodelist.getLength(); i++){
					nodeOneJid = (Element)nodelist.item(i);
					strJid = nodeOneJid.getAttribute("username");
					
					if(strJid==null || "".equals(strJid.trim())){
						continue;
					}
					
					result.add(strJid.trim());
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	private void initDatabaseManager(){
		databaseManager = new MessageStore(context);
	}
	
	private void createDownloadDir(){
		try{
			File downloads = new File(FeedbackConnectionService.downloadDir);
			if(!downloads.exists()){
				downloads.mkdirs();
			}
		}catch(Exception e){}
	}
	
	private void createMediaDir(){
		try{
			File medias = new File(FeedbackConnectionService.mediaDir);
			if(!medias.exists()){
				medias.mkdirs();
			}
		}catch(Exception e){}
	}
	
	private void initConnection(){
		try{
			connectionConfig = new ConnectionConfiguration(
					FeedbackConnectionService.server, 
					FeedbackConnectionService.serverPort, 
					FeedbackConnectionService.serverName);
			registerProviders();
			// required makes the connection fail unless TLS is negotiated.
			connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			// disconnect turns this off again before closing the connection.
			connectionConfig.setReconnectionAllowed(true);
			// Presence is held back at login so that login can fetch offline messages first; login
			// then sends presence explicitly and switches this flag on.
			connectionConfig.setSendPresence(false);
			connection = new  XMPPTCPConnection(connectionConfig);
			
			connection.addConnectionListener(connectionListener);
		}catch(Exception e){}
	}
	
	private void registerProviders(){
		try{
			// ProviderManager registrations are static, so these element and namespace parsers
			// apply to every connection in the process. They must be in place before the
			// connection parses such IQs.
			ProviderManager.addIQProvider("query", "jabber:iq:private", 
					new PrivateDataManager.PrivateDataIQProvider());
			ProviderManager.addIQProvider("si", "http://jabber.org/protocol/si", 
					new StreamInitiationProvider());
			ProviderManager.addIQProvider("query", "http://jabber.org/protocol/bytestreams", 
					new BytestreamsProvider());
		}catch(Exception e){}
	}
	
	/**
	 * Passes null to each chat's addMessageListener, ignoring per-chat failures, and empties
	 * mapChats even when walking it failed.
	 */
	public void clearChats(){
		try{
			Iterator it = mapChats.values().iterator();
			while(it.hasNext()){
				Chat oneChat = (Chat)it.next();
				try{
					oneChat.addMessageListener(null);
				}catch(Exception e){
				}
			}
		}catch(Exception e){}
		mapChats.clear();
	}
	
	public void addOnUpdateContactsListener(OnUpdateContactsListener listener){
		try{
			// Duplicates are ignored, so a listener added twice is called once and a single remove
			// drops it.
			if(!alOnUpdateContacts.contains(listener)){
				alOnUpdateContacts.add(listener);
			}
		}catch(Exception e){}
	}
	
	public void addOnUpdateMessageRecordListener(OnUpdateMessageRecordListener listener){
		try{
			if(!alOnUpdateMessageRecord.contains(listener)){
				alOnUpdateMessageRecord.add(listener);
			}
		}catch(Exception e){}
	}
	
	/**
	 * Each listener gets its own CallbackRunner posted to handler, so callbacks run later on the
	 * thread whose Looper was current when this view was built, not on the caller's thread. One
	 * listener's failure doesn't stop the others.
	 */
	public void notifyMessageRecordListeners(ChatMessage chatMessage){
		try{
			if(alOnUpdateMessageRecord.size() > 0){
				for(int i=0; i<alOnUpdateMessageRecord.size(); i++){
					try{
						OnUpdateMessageRecordListener listener = (OnUpdateMessageRecordListener)alOnUpdateMessageRecord.get(i);
						handler.post(new CallbackRunner(this, listener, chatMessage)); 
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * The first chat stored for a JID wins; later ones for the same JID are dropped, not swapped
	 * in.
	 */
	public void addChat(Chat chat, String strJid){
		try{
			if(!mapChats.containsKey(strJid)){
				mapChats.put(strJid, chat);
			}
		}catch(Exception e){}
	}
	
	/**
	 * Reads all offline messages and saves each non-empty one as a received ChatMessage stamped
	 * with the current time, then tells record listeners. Bodies wrapped in extractPlainMessage's
	 * markers are unwrapped and also raise a notification. Other bodies are stored as they are,
	 * without one.
	 */
	public void fetchOfflineMessages(XMPPConnection connection){
		OfflineMessageManager offlineMessageManager = new OfflineMessageManager(connection);
		boolean fetched = false;
		try {
			try{
				final List<Message> messageList = offlineMessageManager.getMessages();
				fetched = true;
				
				for(Message message:messageList){
					String strSideJid = message.getFrom();
					String strMeJid = getStrMsgMeJid();

					String strPlainMessage = message.getBody();
					if(strPlainMessage == null || "".equals(strPlainMessage)){
						continue;
					}
										
					String strRealFrom = strSideJid;
					
					// Drops the resource, so user@host/res becomes user@host; a slash at index 0,
					// or none, leaves the sender unchanged.
					int beginIndex = strSideJid.lastIndexOf("/");
					if(beginIndex > 0){
						strRealFrom = strSideJid.substring(0, beginIndex);
					}
					
					if (!"".equals(strPlainMessage)){
						// Unwrapping goes through the app-wide service held by
						// CustomServiceActivity, not necessarily this instance.
						String strExtractedMessage = CustomServiceActivity.app.getCustomService().extractPlainMessage(strPlainMessage);
						if (strExtractedMessage != null) {
							strPlainMessage = strExtractedMessage;
						}
						ChatMessage chatMessage = new ChatMessage();
						chatMessage.setMsgInfo(strPlainMessage);
						chatMessage.setSideJid(strRealFrom);
						chatMessage.setMeJid(strMeJid);
						chatMessage.setSendTime(ChatMessage.formatTimestamp("yyyy-MM-dd HH:mm:ss"));
						chatMessage.setSend(false);
						chatMessage.setHadSend(true);
						chatMessage.setMediaType(0);
						chatMessage.setMediaSize("");
						getDatabaseManager().saveMessage(chatMessage);
						notifyMessageRecordListeners(chatMessage);
						
						if (strExtractedMessage != null) {
							CustomServiceActivity.app.getCustomService().showNotification(chatMessage);
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();		
			}
		}finally{
			try{
				// Left on the server when they could not be fetched, so the next login gets them.
				if(fetched)
					offlineMessageManager.deleteMessages();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Scans listContacts for an exact JID match and returns true if any matching entry has an
	 * available presence, so an offline duplicate entry doesn't hide an online one. A null
	 * argument gives false.
	 */
	public boolean isContactOnline(String strContact){
		boolean blnReturn = false;
		for(int i=0; i<listContacts.size(); i++){
			RosterContact oneRosterContact = listContacts.get(i);
			if(oneRosterContact.getJid().equals(strContact)
					&& oneRosterContact.getPresence() != null
					&& oneRosterContact.getPresence().isAvailable()){
				blnReturn = true;
				break;
			}
		}
		return blnReturn;
	}
	
	/**
	 * The username is qualified with serverName and logged in under clientResource, e.g. user a on
	 * server name s becomes a@s. Success is reported once authentication passes, and an
	 * AlreadyLoggedInException also counts as success.
	 */
	public boolean login(String strUsername,String strPassword){
		boolean loginResult = false;
		
		try{
						
			if (!connection.isConnected()){
				connection.connect();
			}
			connection.login(strUsername + "@" + getStrServerName() , strPassword, getStrClientResource());
			
			// Fetched before any presence is sent, since initConnection turned automatic presence
			// off.
			fetchOfflineMessages(connection);
			
			loginResult = true;
			
			PacketTypeFilter packetFilter = new PacketTypeFilter(IQ.class);
			PacketCollector collector = connection.createPacketCollector(packetFilter);
			// Waits up to Smack's default reply timeout for the first IQ of any kind, only to log
			// it; the result is null on timeout.
			IQ result = (IQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
			collector.cancel();
			
			Log.e(context.getString(R.string.feedback_log_tag), context.getString(R.string.feedback_login_successful) + ":" + result);
			
			// Both HTTP calls swallow their own failures, so an unreachable web service doesn't
			// fail the login.
			updateFeedbackLevel(strUsername);
			fetchFeedbackCustomers();
			
			setStrMsgMePwd(strPassword);
			connectionConfig.setSendPresence(true);
			// The roster listens before the presence goes out, so contacts' answering presences are kept.
			connection.getRoster();
			connection.sendPacket(new Presence(Presence.Type.available));
		}catch(SmackException.AlreadyLoggedInException ex){
			loginResult = true;
			ex.printStackTrace();
		}
		catch(Exception e){
			loginResult = false;
			e.printStackTrace();
			// The connection keeps a failed authentication; the next login connects anew.
			try{
				connection.disconnect();
			}catch(Exception ex){}
		}
		return loginResult;
	}
	
	public Chat getChat(String strJid){
		Chat result = null;
		try{
			if(mapChats.containsKey(strJid)){
				result = (Chat)mapChats.get(strJid);
			}
		}catch(Exception e){}
		return result;
	}
	
	public void disconnect(){
		if(connection != null){
			try{
				// The timer is cancelled first so PresenceCheckTask stops firing while the
				// connection closes.
				if(reconnectTimer != null){
					reconnectTimer.cancel();
					reconnectTimer = null;
				}
				// Reconnection is switched off and the listener removed before closing, so this
				// close neither starts automatic reconnection nor reaches ConnectionEventListener.
				connectionConfig.setReconnectionAllowed(false);
				connection.removeConnectionListener(connectionListener);
				connection.disconnect();
			}catch(SmackException.NotConnectedException e){
				e.printStackTrace();
			}
			
			stopXmppServices();
		}

		// Clearing the static field makes the next constructor build and initialise a new
		// connection.
		connection = null;
	}
	
	public void removeOnUpdateContactsListener(OnUpdateContactsListener listener){
		try{
			if(alOnUpdateContacts.contains(listener)){
				alOnUpdateContacts.remove(listener);
			}
		}catch(Exception e){}
	}
	
	public void removeOnUpdateMessageRecordListener(OnUpdateMessageRecordListener listener){
		try{
			if(alOnUpdateMessageRecord.contains(listener)){
				alOnUpdateMessageRecord.remove(listener);
			}
		}catch(Exception e){}
	}
	
	public void showNotification(ChatMessage chatMessage){
		try{
			NotificationManager nmManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			String tickerText = context.getString(R.string.app_name);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher, tickerText, when);
			String contentTitle = context.getString(R.string.app_name);
			String contentText= chatMessage.getMsgInfo();
			Intent notificationIntent = new Intent(context, ShowPushMessageActivity.class);
			
			notificationIntent.putExtra("nMsgId", chatMessage.getMsgId());
			
			PendingIntent contentIntent = null;
			
			// Extras don't make PendingIntents distinct. With request code 0 and
			// FLAG_CANCEL_CURRENT, each call therefore replaces the previous intent with one
			// carrying this nMsgId.
			contentIntent = PendingIntent.getActivity(context,
			             0, notificationIntent,
			             PendingIntent.FLAG_CANCEL_CURRENT);
			
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			// The message id doubles as the notification id, so each message gets its own entry
			// and a repeated id replaces the earlier one.
			nmManager.notify(chatMessage.getMsgId(), notification);
		}catch(Exception e){}
	}
	
	/**
	 * Connects if needed, ignoring a connect failure, then sends an in-band registration IQ and
	 * waits for the reply. Returns true only for a RESULT reply. An ERROR (a conflict included),
	 * any other type, or no reply within the default timeout gives false. updateFeedbackLevel runs
	 * for the username whatever the outcome.
	 */
	public boolean registerAccount( String username, String password )
	{
		boolean ret = false;
		try {
				if (!connection.isConnected()) {
					connection.connect();
				}
			} catch (Exception e) {
			}
	
			IQ resultRegister = null;
			PacketCollector collector = null;
			try {
				Registration userReg = new Registration();
				userReg.setType(IQ.Type.SET);
				userReg.setTo(connection.getServiceName());
				
				Map attrMap = new HashMap();
				attrMap.put("username", username);
				attrMap.put("password", password);
				userReg.setAttributes(attrMap);
		
				// Matching on the packet id keeps unrelated IQs from being taken as the
				// registration reply.
				AndFilter packetFilter = new AndFilter(new PacketIDFilter(
						userReg.getPacketID()), new PacketTypeFilter(IQ.class));
				
				collector = connection.createPacketCollector(packetFilter);
				connection.sendPacket(userReg);
				resultRegister = (IQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cancelled in finally so the collector stops queuing packets even when sending
				// failed.
				if (collector != null) {
					collector.cancel();
				}
			}
	
			if (resultRegister != null) {
				try {
					if (resultRegister.getType() == IQ.Type.ERROR) {
						if (resultRegister.getError().toString()
								.contains("conflict")) {
							ret = false;
						}
					} else if (resultRegister.getType() == IQ.Type.RESULT) {
						ret = true;
					} else {
						ret = false;
					}
				} catch (Exception e) {
				}
			} else {
				ret = false;
			}
			try
			{
			updateFeedbackLevel(username);
			}catch(Exception e)
			{				
			}
		return ret;
	}
	
	/**
	 * Saves the account as the one LoginActivity fills in next time (its "FeedbackAccount" preference).
	 */
	public void saveAccount(String strAccount){
		// commit writes the preference synchronously; any failure is swallowed.
		try{
			context.getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE)
					.edit().putString("FeedbackAccount", strAccount).commit();
		}catch(Exception e){}
	}
	
	public void startXmppServices(){
		
		try{
			if (connection != null) {
				// Services started earlier are stopped first, so a repeat call, as from
				// reconnectionSuccessful, restarts them.
				if (fileServiceIntent != null || messageServiceIntent != null) {
					stopXmppServices();
				}
				Log.e("XMPPService", "toXMPPStartService");
				fileServiceIntent = new Intent(getStrFileAction());
				// Setting the package limits each action intent to this app's own components.
				fileServiceIntent.setPackage(context.getPackageName());
				messageServiceIntent = new Intent(getStrMessageAction());
				messageServiceIntent.setPackage(context.getPackageName());
	            context.startService(fileServiceIntent);
	            context.startService(messageServiceIntent);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates an empty list for a JID only once; an existing list is kept.
	 */
	public void initMessageList(String strJid){
		try{
			if(!mapMessages.containsKey(strJid)){
				mapMessages.put(strJid, new ArrayList());
			}
		}catch(Exception e){}
	}
		
	/**
	 * Returns null unless the text both starts with $$##-- and ends with --##$$, when the rest
	 * isn't a JSON object, or for null input. Otherwise returns the message field's text, with the
	 * url field appended after CRLF and a space. Example: $$##--{"message":"hi","url":"u"}--##$$
	 * gives "hi\r\n u ". Without message the result starts empty, and with neither field it is
	 * empty.
	 */
	public String extractPlainMessage(String strMsg) {
		try{
			if(!strMsg.startsWith("$$##--") || !strMsg.endsWith("--##$$")){
				return null;
			}
			
			// Every occurrence of either marker is removed, including any inside the payload.
			String strJsonMessage = strMsg.replace("$$##--", "").replace("--##$$", "");
			JSONObject jsonTemp = null;
			
			try{
				jsonTemp = new JSONObject(strJsonMessage);
				String strPlainMessage = "";
				if (jsonTemp.has("message") && jsonTemp.get("message")!=null){
					strPlainMessage = jsonTemp.get("message").toString();					
				}
				
				if (jsonTemp.has("url") && jsonTemp.get("url")!=null){
					strPlainMessage = strPlainMessage + "\r\n " + jsonTemp.get("url").toString() + " ";					
				}
				return strPlainMessage;
				
			}catch(JSONException jex){
				jex.printStackTrace();
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Only acts while connection is set, which is why disconnect calls it before clearing the
	 * field. Nulling both intents tells startXmppServices that nothing is running.
	 */
	public void stopXmppServices(){
		try{
			if(connection!=null){
				if(fileServiceIntent !=null){
					context.stopService(fileServiceIntent);
				}
				if(messageServiceIntent != null){
					Log.e("XMPPService", "toXMPPStopService");
					context.stopService(messageServiceIntent);
				}
				
				fileServiceIntent = null;
				messageServiceIntent = null;
			}
		}catch(Exception e){}
	}
	
	/**
	 * POSTs to webServiceUrl plus feedbackCustomerQueryAll with 10-second connect and read
	 * timeouts, and parses the body only for HTTP 200. Any failure yields an empty list.
	 */
	public ArrayList fetchFeedbackCustomers()	{
		ArrayList result  =  new ArrayList();
		try{
			String strRequestUrl = "feedbackCustomerQueryAll";
			
			String strServerWebUrl = getStrServerWebUrl();
			
			strRequestUrl = strServerWebUrl + strRequestUrl;

			HttpPost httpPost = new HttpPost(strRequestUrl);
			httpPost.setHeader("Content-Type", "application/atom+xml");
			
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setIntParameter( HttpConnectionParams.SO_TIMEOUT , 10000 );
			httpClient.getParams().setIntParameter( HttpConnectionParams.CONNECTION_TIMEOUT , 10000 );
			
			HttpResponse httpResponse = null;
			try{
				httpResponse = httpClient.execute(httpPost);
				
				boolean bSuccess = false;
				String strResponseXml =  "";
			
				if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) bSuccess = true;
				
				if (bSuccess){
					try{
						strResponseXml = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
					} catch (SocketTimeoutException stex) {
						stex.printStackTrace();
						bSuccess = false;
						strResponseXml = "";
					}
					catch(Exception e){
						bSuccess = false;
						strResponseXml = "";
						e.printStackTrace();
					}
				}
				
				if(bSuccess && !"".equals(strResponseXml)){
					result = parseFeedbackCustomers(strResponseXml);
				}
			}catch (SocketTimeoutException stex) {
				stex.printStackTrace();
			} catch (ClientProtocolException cpex) {
				
				cpex.printStackTrace();

			} catch (IOException ioex) {
				
				ioex.printStackTrace();				
			} 
			httpClient.getConnectionManager().shutdown();
		}catch(Exception e)	{
			e.printStackTrace();		
		}
		
		//自动添加到列表中
		if (result != null && result.size() > 0 ){
			// The auto-add list is replaced only by a non-empty result, so a failed or empty query
			// keeps the previous list.
			alCustomerServiceToAutoAdd.clear();
			alCustomerServiceToAutoAdd.addAll(result);
		
		}
		return result;
	}

	/**
	 * Sends the JID and a fixed level of 2 as URL query parameters on a POST, e.g. JID a@b gives a
	 * URL ending in feedbackCustomerUpdateLevel?strUserName=a%40b&intFeedbackLevel=2. The status
	 * code is read but not used, and every failure is swallowed, so callers can't tell whether the
	 * update took effect.
	 */
	public void updateFeedbackLevel(String strJid)	{
		try{
		
			String strRequestUrl = "feedbackCustomerUpdateLevel";

			String strServerWebUrl = getStrServerWebUrl();
			
			List<NameValuePair> listParams = new LinkedList<NameValuePair>();
			listParams.add(new BasicNameValuePair("strUserName", strJid));
			listParams.add(new BasicNameValuePair("intFeedbackLevel", 2 + ""));
				
			
			String params = URLEncodedUtils.format(listParams, "UTF-8");
			
			strRequestUrl = strServerWebUrl + strRequestUrl + "?" + params;
			
			
			HttpPost httpPost = new HttpPost(strRequestUrl);
			httpPost.setHeader("Content-Type", "application/atom+xml");	
			
			
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setIntParameter( HttpConnectionParams.SO_TIMEOUT , 10000 );
			httpClient.getParams().setIntParameter( HttpConnectionParams.CONNECTION_TIMEOUT , 10000 );
			
			HttpResponse httpResponse = null;
			try{
				httpResponse = httpClient.execute(httpPost);
				
				httpResponse.getStatusLine().getStatusCode();

			} catch (SocketTimeoutException stex) {
				stex.printStackTrace();
			} catch (ClientProtocolException cpex) {

				
				cpex.printStackTrace();

			} catch (IOException ioex) {
				
				ioex.printStackTrace();				
			} 
			httpClient.getConnectionManager().shutdown();
		}catch(Exception e)	{
			e.printStackTrace();		
		}
	}
	
	/**
	 * Returns the live list, not a copy, so callers see later updates and can change it.
	 */
	public ArrayList getAlCustomerServiceToAutoAdd(){
		return alCustomerServiceToAutoAdd;
	}
	
	public ArrayList getAlOnUpdateContacts(){
		return this.alOnUpdateContacts;
	}
	
	public ArrayList getAlOnUpdateMessage(){
		return this.alOnUpdateMessage;
	}
	
	public ArrayList getAlOnUpdateMessageRecord(){
		return this.alOnUpdateMessageRecord;
	}
	
	public MessageStore getDatabaseManager(){
		return this.databaseManager;
	}
	
	public HashMap<String,RosterContact> getHashMapContacts(){
		return this.hashMapContacts;
	}
	
	public ArrayList<RosterContact> getListContacts(){
		return this.listContacts;
	}
	
	public HashMap getMapChats(){
		return this.mapChats;
	}
	
	public HashMap getMapMessages(){
		return this.mapMessages;
	}
	
	/**
	 * Stays 259 until the first connect callback, then ConnectionEventListener sets 257 or 258 as
	 * the link comes and goes.
	 */
	public int getNReconnectionStatus(){
		return this.reconnectionStatus;
	}
	
	public int getNServerPort(){
		return FeedbackConnectionService.serverPort;
	}
	
	public int getNServerWebPort(){
		return FeedbackConnectionService.serverWebPort;
	}
	
	public String getStrClientResource(){
		return FeedbackConnectionService.clientResource;
	}
	
	public String getStrFileAction(){
		return this.strFileAction;
	}
	
	public String getStrFileDownloads(){
		return FeedbackConnectionService.downloadDir;
	}
	
	public String getStrFileMedias(){
		return FeedbackConnectionService.mediaDir;
	}
	
	public String getStrMessageAction(){
		return this.strMessageAction;
	}
	
	public String getStrMsgMeJid(){
		return this.strMsgMeJid;
	}
	
	public String getStrMsgMePwd(){
		return this.strMsgMePwd;
	}
	
	public String getStrServer(){
		return FeedbackConnectionService.server;
	}
	
	public String getStrServerName(){
		return FeedbackConnectionService.serverName;
	}
	
	public String getStrServerWebUrl(){
		return FeedbackConnectionService.webServiceUrl;
	}
	
	public ChatManager getXMPPChatManager(){
		return this.chatManager;
	}
	
	public XMPPConnection getXMPPConnection(){
		return FeedbackConnectionService.connection;
	}
	
	public void setStrClientResource(String newStrClientResource){
		clientResource = newStrClientResource;
	}
	
	public void setStrMsgMeJid(String strMsgMeJid){
		this.strMsgMeJid = strMsgMeJid;
	}
	
	public void setStrMsgMePwd(String strMsgMePwd){
		this.strMsgMePwd = strMsgMePwd;
	}
	
	/**
	 * server and serverName are read only by initConnection, so a change reaches only a connection
	 * built afterwards; these static fields are shared by every instance.
	 */
	public void setStrServer(String newServer){
		server = newServer;
	}
	
	public void setStrServerName(String newServerName){
		serverName = newServerName;
	}
	
	/**
	 * Read on every HTTP request, so a new URL applies from the next call.
	 */
	public void setStrServerWebUrl(String newServerWebUrl){
		webServiceUrl = newServerWebUrl;
	}
	
	public void setXMPPChatManager(ChatManager newXMPPChatManager){
		this.chatManager = newXMPPChatManager;
	}
	
	/**
	 * Replaces the shared connection for all instances; no ConnectionEventListener is added to the
	 * new one here.
	 */
	public void setXMPPConnection(XMPPConnection newXMPPConnection){
		FeedbackConnectionService.connection = newXMPPConnection;
	}
}
