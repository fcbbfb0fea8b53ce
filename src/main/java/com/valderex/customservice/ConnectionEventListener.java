/*
 * Receives connection lifecycle callbacks from the shared XMPP connection and writes the results
 * straight into the owning FeedbackConnectionService's reconnectionStatus and reconnectTimer
 * fields. Every callback logs through the service's context strings and swallows any exception, so
 * none throws back into the connection. A reconnect countdown reaching zero starts a periodic
 * PresenceCheckTask timer, which a connect or successful reconnect cancels. A successful reconnect
 * also repeats login's post-authentication steps.
 */
package com.valderex.customservice;

import android.util.Log;

import com.valderex.valderex.R;

import java.util.Timer;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

class ConnectionEventListener implements ConnectionListener{
	final FeedbackConnectionService service;
	
	ConnectionEventListener(FeedbackConnectionService service){
		this.service = service;
	}
	
	public void authenticated(XMPPConnection connection){
		
	}
	public void connected(XMPPConnection connection){
		try{
			Log.e(service.context.getString(R.string.feedback_log_tag), service.context.getString(R.string.feedback_log_connected));
			// 257 marks connected, so the timer started during a reconnect countdown is no longer
			// needed once the link is up.
			service.reconnectionStatus = 257;
			if(service.reconnectTimer != null){
				service.reconnectTimer.cancel();
				service.reconnectTimer = null;
			}
		}catch(Exception e){
			
		}
	}
	public void connectionClosed(){
		try{
			Log.e(service.context.getString(R.string.feedback_log_tag), service.context.getString(R.string.feedback_log_connection_closed));
		}catch(Exception e){
		}
	}
	public void connectionClosedOnError(Exception e){
		try{
			Log.e(service.context.getString(R.string.feedback_log_tag), service.context.getString(R.string.feedback_log_connection_closed_on_error));
		}catch(Exception ex){
		}
	}
	
	public void reconnectingIn(int seconds) {
		try{
			Log.e(service.context.getString(R.string.feedback_log_tag), service.context.getString(R.string.feedback_log_reconnecting_in)+"-->"+seconds);
			service.reconnectionStatus = 258;
			// Only the zero-second step starts the timer, and the null check keeps repeated zero
			// countdowns from scheduling a second one. It first fires after 1 second, then every
			// 15 seconds, until a connect or reconnect callback cancels it.
			if(seconds == 0 && service.reconnectTimer == null){
				service.reconnectTimer = new Timer();
				service.reconnectTimer.schedule(new PresenceCheckTask(this), 1000, 15000);
			}
		}catch(Exception e){
		}
	}
	
	public void reconnectionFailed(Exception e) {
		try{
			Log.e(service.context.getString(R.string.feedback_log_tag), service.context.getString(R.string.feedback_log_reconnection_failed));
		}catch(Exception ex){
		}
	}
	
	public void reconnectionSuccessful() {
		try{
			Log.e(service.context.getString(R.string.feedback_log_tag), service.context.getString(R.string.feedback_log_reconnection_successful));
			service.reconnectionStatus = 257;
			if(service.reconnectTimer != null){
				service.reconnectTimer.cancel();
				service.reconnectTimer = null;
			}
			// Offline messages are fetched before the available presence below goes out, the same
			// order login uses.
			service.fetchOfflineMessages(FeedbackConnectionService.connection);
				try{
						FeedbackConnectionService.connection.sendPacket(new Presence(Presence.Type.available));
						
						PacketTypeFilter packetFilter = new PacketTypeFilter(IQ.class);
						PacketCollector collector = FeedbackConnectionService.connection.createPacketCollector(packetFilter);
						// Waits up to Smack's default reply timeout for whatever IQ arrives first,
						// only to log it; a timeout logs null. If sending fails with
						// NotConnectedException, the services are not restarted.
						IQ result = (IQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
						collector.cancel();
						
						Log.e(service.context.getString(R.string.feedback_log_tag),service.context.getString(R.string.feedback_log_reconnection_successful) + ":" + result);
	
						service.startXmppServices();
				
				}catch(SmackException.NotConnectedException nce){
					nce.printStackTrace();
				}
		}catch(Exception ex){
		}
	}
}
