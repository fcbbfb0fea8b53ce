/*
 * Timer task that tries to restore the shared XMPP connection in FeedbackConnectionService. When
 * the connection is already up, or comes up after a reconnect, it cancels and clears the service's
 * reconnectTimer so the checks stop. Otherwise it first asks the server's presence plugin over
 * HTTP for the status of the user's JID and calls connect only if that request returns 200. In
 * every other case it returns and leaves the timer running.
 */
package com.valderex.customservice;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

class PresenceCheckTask extends TimerTask {

    PresenceCheckTask(ConnectionEventListener connectionEventListener){
        this.owner = connectionEventListener;
    }

    @Override
    public void run(){
        if (FeedbackConnectionService.connection.isConnected())
            {
                if (owner.service.reconnectTimer != null) {
                    owner.service.reconnectTimer.cancel();
                    owner.service.reconnectTimer = null;
                }
                return;
            }

        boolean bOK = false;
        try{
            // The request goes to the service's server on serverWebPort and asks for an XML reply;
            // only the status code is read.
            String httpURL = "http://" + FeedbackConnectionService.server + ':' + FeedbackConnectionService.serverWebPort  + "/plugins/presence/status?jid=" + owner.service.strMsgMeJid + "&type=xml";
            HttpPost httpRequest = new HttpPost(httpURL);
            //取得默认的HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // One-second connect and read timeouts keep each run short; a timeout is caught below
            // and leaves bOK false.
            httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 1000);
            httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
            httpRequest.setHeader("Content-Type", "application/atom+xml");
            //取得HttpResponse
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            //若状态码为200 ok
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
                    bOK = true;
                }
            // The HTTP client is shut down before any XMPP connect is tried.
            httpclient.getConnectionManager().shutdown();
        }catch(SocketTimeoutException e){e.printStackTrace();
        }catch(ClientProtocolException e){e.printStackTrace();
        }catch(IOException e){e.printStackTrace();};

        if (bOK)
            {
                try{
                    // The connection is checked again because it may have come up since the check
                    // at the start of run.
                    if (!FeedbackConnectionService.connection.isConnected())
                        {
                            FeedbackConnectionService.connection.connect();
                        }
                }catch(SmackException e){e.printStackTrace();
                }catch(IOException e){e.printStackTrace();
                }catch(XMPPException e){e.printStackTrace();};
                if (FeedbackConnectionService.connection.isConnected())
                    {
                        if (owner.service.reconnectTimer != null) {
                            owner.service.reconnectTimer.cancel();
                            owner.service.reconnectTimer = null;
                        }
                        return;
                    }
            }
        return;
    }

    final ConnectionEventListener owner;
}
