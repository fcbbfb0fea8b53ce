/*
 * Contact list screen. onCreate makes sure the application holds a connection service; with no
 * logged-in JID it starts the login activity under request code 2, and onActivityResult stores the
 * returned JID, notifies every registered contacts listener and starts the XMPP services, while a
 * failed login closes this screen. With an existing JID it clears the cached contacts and chats
 * and notifies the listeners at once. Presence updates, whether passed to onPresenceChanged or
 * polled over HTTP by refreshPresence, are written into the cached RosterContact objects and then
 * redrawn through the adapter.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.valderex.valderex.R;
import com.valderex.valderex.theApp;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Type;

public class CustomServiceActivity extends Activity  {
	
	// Common variables
	public static theApp app = null;
	Context context = null;
	private Handler handler = new Handler();
	
	// XMPP variables
	XMPPConnection connection = null;
	/**
	 * registerRosterListener uses this field, so it must be set first; a null roster there is
	 * caught and no listener is added.
	 */
	Roster roster = null;
	
	// Modules
	private ListView contactList = null;       
	/**
	 * Built in bindViews; onResume invalidates it, so changes made while the screen was paused are
	 * redrawn.
	 */
	ContactListAdapter contactAdapter = null;
	
	private Button returnButton = null;
	private Button searchButton = null;
	private Button modifyPwdButton = null;

	/**
	 * The same listener object is added in bindViews and removed in onDestroy, so the two calls
	 * match.
	 */
	private OnUpdateContactsListener contactUpdateListener = new RosterLoadTask(this);

    /**
     * Finds the views, attaches the adapter and click listeners, and registers this activity's
     * contacts listener with the service. Each branch of onCreate calls it once.
     */
    private void bindViews() {
    	
    	try {
    	
	        this.contactList = (ListView) this.findViewById(R.id.lv_contacts);
	        this.returnButton = (Button) this.findViewById(R.id.btn_return);
	        this.searchButton = (Button) this.findViewById(R.id.btn_search_products);
	        this.modifyPwdButton = (Button) this.findViewById(R.id.btn_modify_pwd);
	        	        
	        this.contactAdapter = new ContactListAdapter(this);
	        this.contactList.setAdapter(this.contactAdapter);
	        
	        this.contactList.setOnItemClickListener(new ContactItemClickListener(this));
	        this.modifyPwdButton.setOnClickListener(new OpenModifyPwdListener(this));
	        this.searchButton.setOnClickListener(new OpenSearchListener(this));
	        this.returnButton.setOnClickListener(new FinishWithResultClickListener(this));
	        
	        this.app.getCustomService().addOnUpdateContactsListener(this.contactUpdateListener);
    	}
    	catch(Exception ex)
    	{
    	}
        return;
    }
    
    /**
     * Posts each registered contacts listener, including this activity's own, to run on the
     * handler with the given JID, so they all run on the activity's thread rather than the
     * caller's. A failure for one listener is printed, and the rest are still posted.
     */
    private void notifyContactsUpdate(final String strMsgMeJid) {
    	
    	try {
			
			ArrayList alOnUpdateContacts = this.app.getCustomService().getAlOnUpdateContacts();

			if (alOnUpdateContacts.size() > 0) {
				
				for (int i = 0; i < alOnUpdateContacts.size(); i++) {
					
					try {
						
						OnUpdateContactsListener callback = (OnUpdateContactsListener)alOnUpdateContacts.get(i);
						this.handler.post(new StatusCallbackRunnable(this, callback, strMsgMeJid));						
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
    	}
    	catch(Exception ex)
    	{
    	}
       	return;
	}

     /**
      * Strips the resource from the sender JID, so "user@host/phone" becomes "user@host", then
      * stores the presence on the matching cached contact. A slash at index 0 is left in place.
      * The list refresh is posted even when no contact matched.
      */
     void onPresenceChanged(final Presence presence) {
      	
      	if (presence == null)
      		return;
      	
      	try {
      		
      		String strFrom = presence.getFrom();
      		int nIndex = strFrom.lastIndexOf("/");
      		if (nIndex > 0)
      			strFrom = strFrom.substring(0, nIndex);
      		
      		if (this.app.getCustomService().getHashMapContacts().containsKey(strFrom)) {
      			       			
      			RosterContact contactItem = this.app.getCustomService().getHashMapContacts().get(strFrom);
      			contactItem.setPresence(presence);
      		}
   		
         	// update UI layout 
			this.handler.post(new AdapterRefreshRunnable(this));
      	}
      	catch(Exception ex)
      	{
      	}
      	
    	return;
    }
    
    private void reloadAccount() {
    	
    	try {
    		
	    	// Starts the services only when a connection service exists; otherwise nothing
	    	// happens.
	    	if (this.app.getCustomService() != null)
	        	this.app.getCustomService().startXmppServices();
    	}
    	catch(Exception ex)
    	{
    	}   	
    	return; 
    }
    
    /**
     * Sets RESULT_CANCELED when no one is logged in and RESULT_OK otherwise, then finishes; finish
     * has its own try, so it runs even if setting the result throws.
     */
    final void finishWithResult() {
    
    	try {
    		
	    	// Report whether a user is logged in
	    	if (this.app.getCustomService() == null || this.app.getCustomService().getStrMsgMeJid().equals("")) {
				setResult(RESULT_CANCELED, new Intent());				
			}
			else {				
				setResult(RESULT_OK, new Intent()); 
			}	    	
    	}
    	catch(Exception ex) 
    	{
    	}
    	
    	try {
    		finish();
    	}
    	catch(Exception ex) 
    	{
    	}

    	return;
    }
    
    /**
     * Subscribes a RosterChangeListener built on this activity; the roster field must already be
     * set.
     */
    final void registerRosterListener() {
    	
    	try {
    		
    		this.roster.addRosterListener(new RosterChangeListener(this));
    	}
    	catch(Exception ex)
    	{
    	}   	
    	return;
    }
    
    /**
     * Polls the server's HTTP presence endpoint once per cached contact and updates that contact's
     * presence type. Each request uses 1000 ms connect and read timeouts and blocks the calling
     * thread, so the method must run off the main thread. An error for one contact is printed, and
     * the loop moves on.
     */
    final void refreshPresence() {
    	
    	String strHostName = this.app.getCustomService().getStrServer();
		int nHostPort = this.app.getCustomService().getNServerWebPort();
    	
    	ArrayList alContact = this.app.getCustomService().getListContacts();
    	Iterator contactIterator = alContact.iterator();				
		while (contactIterator.hasNext()) {
			 
			RosterContact contactItem = (RosterContact) contactIterator.next();
			
			try {
				
				String strUrl = "http://" + strHostName + ":" + nHostPort + "/plugins/presence/status?jid=" +
						java.net.URLEncoder.encode(contactItem.getFrom(), "UTF-8") + "&type=xml";
				HttpPost request = new HttpPost(strUrl);
				HttpResponse response;
				HttpClient client = new DefaultHttpClient();
				client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
						1000);
				client.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
				request.setHeader("Content-Type", "application/atom+xml");
				response = client.execute(request);
				
				// Get status from response
				if (HttpStatus.SC_OK == response.getStatusLine()
						.getStatusCode()) {

					int nStatus = 0;

					HttpEntity entity;
					try {
						
						entity = response.getEntity();
						String strContent = EntityUtils.toString(entity,
								"utf-8");
						// The body is tested in this order: "type=\"unavailable\"" gives status 2,
						// "type=\"error\"" gives 0, "priority" or "id=\"" gives 1, and anything
						// else gives 0. A body holding both priority and type="unavailable" counts
						// as unavailable, because that test comes first.
						if (strContent.indexOf("type=\"unavailable\"") >= 0)
							nStatus = 2;
						else if (strContent
								.indexOf("type=\"error\"") >= 0)
							nStatus = 0;
						else if (strContent.indexOf("priority") >= 0
								|| strContent.indexOf("id=\"") >= 0)
							nStatus = 1;
						else
							nStatus = 0;
						
						// Status 0 leaves the existing presence untouched; only 1 and 2 change it.
						if (1 == nStatus || 2 == nStatus) {
							
							Type aType = Type.available;
							if (1 == nStatus)
								aType = Type.available;
							else
								aType = Type.unavailable;
							
							contactItem.getPresence().setType(aType);
						}
						
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Releases this contact's client; a new client is built for the next contact.
				client.getConnectionManager().shutdown();
				
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	
    	return;
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	
    	// Check which request we're responding to (2 is the login request)
        if (requestCode == 2) {
            // If the request went well (OK) then reload account	        
	        if(resultCode == RESULT_OK)
	        {
	        	try {
	        		
	        		// All three are needed: a service to store into, a result intent and the JID
	        		// extra; without them the OK result is ignored.
	        		if (this.app.getCustomService() != null && data != null && data.hasExtra("MsgMeJid")) {
		        		
		        		String strMsgMeJid = data.getStringExtra("MsgMeJid");
		        		this.app.getCustomService().setStrMsgMeJid(strMsgMeJid);
		        		this.notifyContactsUpdate(strMsgMeJid);
		        		this.reloadAccount();
	        		}
	        	}
	        	catch(Exception ex)
	        	{
	        	}
	        }
	        else
	        {	        	
	        	// A cancelled or failed login closes this screen with RESULT_CANCELED, so the
	        	// caller learns that the login did not complete.
	        	this.setResult(RESULT_CANCELED, new Intent());
	        	try {
	        		finish();
	        	}
	        	catch(Exception ex)
	        	{
	        	}	        	
	        }             
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        
        this.context = this;
        this.app = (theApp) this.getApplication();
        
        try {
        	
        	// No service, or an empty JID, means no one is logged in yet.
        	if (this.app.getCustomService() == null || this.app.getCustomService().getStrMsgMeJid().equals("")) {
        		
        		// Get service
            	if (this.app.getCustomService() == null) {
        			// The new service is stored on the application, where other screens such as
        			// the chat screen read it through getCustomService.
        			FeedbackConnectionService connectionService = new FeedbackConnectionService(theApp.getAppContext());
            		this.app.setCustomService(connectionService);
        		}      		

        		// Start login activity  
                Intent startIntent = new Intent(this.context, LoginActivity.class);
                startActivityForResult(startIntent, 2);
                
        		// Views are bound while login runs, so the list and its listener are ready when
        		// onActivityResult notifies the listeners.
        		this.bindViews();
        	}
        	else {
	        	
	        	// The cached contacts, the contact map and the chats are cleared before the
	        	// listeners are notified, so the list is rebuilt from scratch for the logged-in
	        	// JID.
	        	this.app.getCustomService().getListContacts().clear();
	   	    	this.app.getCustomService().getHashMapContacts().clear();	        	
	        	this.app.getCustomService().clearChats();
	        	
	        	// Bind views
	        	this.bindViews();
	        	
	        	this.notifyContactsUpdate(this.app.getCustomService().getStrMsgMeJid());
        	}
		}
		catch(Exception ex)
		{
		} 
    }
    
    @Override
	protected void onDestroy() {

		try {

			//Remove listener
			this.app.getCustomService().removeOnUpdateContactsListener(this.contactUpdateListener);
		}
		catch(Exception ex)
		{
		} 
    	
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		
        // Back is consumed here and routed through finishWithResult, so the caller always receives
        // a result code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

        	this.finishWithResult();
        	return true; 
            
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	
	@Override
	protected void onResume() {  
		
        super.onResume();
        
        // contactAdapter is still null if bindViews failed before creating it.
        if(this.contactAdapter != null)
        	this.contactAdapter.notifyDataSetInvalidated();
    }
}
