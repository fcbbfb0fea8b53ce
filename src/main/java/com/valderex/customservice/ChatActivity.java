/*
 * Chat screen for one contact, identified by the "MsgSideJid" intent extra. onCreate binds the
 * views, loads that contact's recent messages from the service's database, wires listener objects
 * that each receive this activity, and registers a record listener with the shared service, which
 * onDestroy removes again. Typed text goes out through the contact's XMPP chat, while pictures,
 * video and files picked in onActivityResult go through sendMessageItem to the file-transfer
 * service. Every sent item is saved to the database and appended to the in-memory list that the
 * adapter shows.
 */
package com.valderex.customservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valderex.valderex.R;
import com.valderex.valderex.theApp;
import com.alnora.message.BitmapUtils;
import com.alnora.message.ChatMessage;
import com.alnora.message.VoiceRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException;

public class ChatActivity extends Activity {
	
	/**
	 * Application object; its getCustomService() supplies the database, contacts, chats and
	 * connection state used throughout this screen.
	 */
	theApp app = null;
	Context context = null;
	/**
	 * Created along with the activity, so runnables posted to it run on the thread that built the
	 * activity; toasts and the initial scroll go through it.
	 */
	Handler handler = new Handler();
	Chat chat = null;
	/**
	 * Message history for this contact, loaded in onCreate and appended to by sendMessageItem;
	 * onDestroy drops the thumbnails and empties the list.
	 */
	ArrayList<ChatMessage> messages = null;
	MessageAdapter adapter = null;
	
	/**
	 * Bare JID of the other party; it keys the database queries, the contact map lookup, the chat
	 * lookup and the online check.
	 */
	String sideJid = "";
	private String contactName = "";
	private Button returnButton = null;	
	ListView messageList = null;
	ImageView addPictureVideoButton = null;
	EditText messageInput = null;
	private TextView contactTitle = null;

	TextView recordAudioButton = null;
	TextView sendTextButton = null;
	ImageView exitRecordButton = null;
	ImageView addAudioButton = null;
	
	LinearLayout sendLayout = null;
	/**
	 * Panel of extra attachment options; a Back press hides it first when it is visible.
	 */
	LinearLayout addMeroLayout = null;
	private LinearLayout addPicFileLayout = null;
	/**
	 * Its tag carries the path of the photo for request code 4; onActivityResult reads the tag and
	 * then clears it.
	 */
	LinearLayout addPicCameraLayout = null;
	/**
	 * Same tag role as addPicCameraLayout, for camera video under request code 5.
	 */
	LinearLayout addVideoCameraLayout = null;
	private LinearLayout addFileLayout = null;
	
	/**
	 * Plays audio messages for openMedia; it is built in onCreate over the service's media folder
	 * path.
	 */
	VoiceRecorder mediaHelper = null;
	
	/**
	 * Added to the service in onCreate and removed in onDestroy, so the service stops calling into
	 * this activity once it is gone.
	 */
	private OnUpdateMessageRecordListener messageListener = new ChatMessageListener(this);
	
    private void initListeners() {
    	
    	try {
    		
            // The adapter is built here, after onCreate has loaded messages, and is set on the
            // list before any listener can trigger a refresh.
            adapter = new MessageAdapter(this);
            messageList.setAdapter(adapter);
        	
        	returnButton.setOnClickListener(new FinishClickListener(this));
        	addPictureVideoButton.setOnClickListener(new ToggleExtraClickListener(this));
        	messageInput.addTextChangedListener(new InputTextWatcher(this));
        	recordAudioButton.setOnTouchListener(new AudioRecordTouchListener(this));
        	recordAudioButton.setOnLongClickListener(new NoOpLongClickListener(this));
        	exitRecordButton.setOnClickListener(new ShowTextInputClickListener(this));
        	addAudioButton.setOnClickListener(new ShowAudioInputClickListener(this));
        	sendTextButton.setOnClickListener(new ChatSendClickListener(this));
        	addPicFileLayout.setOnClickListener(new ImageExplorerClickListener(this));
        	addPicCameraLayout.setOnClickListener(new CameraPhotoClickListener(this));
        	addVideoCameraLayout.setOnClickListener(new CameraVideoClickListener(this));
        	addFileLayout.setOnClickListener(new FileExplorerClickListener(this));
    	}
    	catch(Exception ex)
    	{
    	}
    }
    
    // Media types: 1 picture, 2 audio, 3 video, 4 file
    void openMedia(ChatMessage msg) {
    	
    	// For media messages msgInfo holds the local path of the file. Pictures, video and files
    	// are handed to another app with ACTION_VIEW, a file URI and a MIME pattern, audio plays
    	// in place, and any other type does nothing.
    	try {
    		
    		if (1 == msg.getMediaType()) {
	    	
		    	Intent intent = new Intent();
		    	intent.setAction(Intent.ACTION_VIEW);
		    	Uri uri = Uri.fromFile(new File(msg.getMsgInfo()));
		    	intent.setDataAndType(uri, "image/*");
		    	startActivity(intent);
	    	
	    	} else if (2 == msg.getMediaType()) {
		    	
	    		// Audio stays in this screen: the helper plays the file at the stored path instead
	    		// of starting another activity.
	    		mediaHelper.playAudio(msg.getMsgInfo());
		    	
	    	} else if (3 == msg.getMediaType()) {
		    	
		    	Intent intent = new Intent();
		    	intent.setAction(Intent.ACTION_VIEW);
		    	Uri uri = Uri.fromFile(new File(msg.getMsgInfo()));
		    	intent.setDataAndType(uri, "video/*");
		    	startActivity(intent);
	    	
	    	} else if (4 == msg.getMediaType()) {
		    	
		    	Intent intent = new Intent();
		    	intent.setAction(Intent.ACTION_VIEW);
		    	Uri uri = Uri.fromFile(new File(msg.getMsgInfo()));
		    	intent.setDataAndType(uri, "*/*");
		    	startActivity(intent);
	    	}
    	}
    	catch(Exception ex)
    	{
    	}
    }
    
    /**
     * Records and sends one outgoing item. strMediaType is a name such as "picture", "video" or
     * "file" that ChatMessage.mediaTypeCode turns into a code; for codes 1 to 4 strMsgInfo is a
     * file path sent by file transfer, and for any other code it is text sent over the chat. The
     * message is saved and added to the visible list before the send is tried, so it shows even
     * when sending fails.
     */
    final void sendMessageItem(String strMsgInfo, String strMediaType) {
    	
    	try {
    		
	    	String strMsgMeJid = app.getCustomService().getStrMsgMeJid();
	    	String strMediaSize = "";
	    	int nMediaType = ChatMessage.mediaTypeCode(strMediaType);
	    	
	    	if (2 == nMediaType) {
	    		
	    		// An audio item's size is its duration with a trailing double quote, so a duration
	    		// of "12" is shown as 12"; an empty duration stays empty, with no quote.
	    		strMediaSize = VoiceRecorder.getAudioDuration(strMsgInfo).trim();
	    		if (!"".equals(strMediaSize)) {
	    			strMediaSize += "\"";
	    		}
	    		
	    	} else if (3 == nMediaType || 4 == nMediaType) {
	    		
	    		// Video and files show their byte length formatted as text; pictures keep an empty
	    		// size.
	    		strMediaSize = ChatMessage.formatFileSize(ChatMessage.fileLength(strMsgInfo));
	    	}
	    	
	    	ChatMessage senderMsg = new ChatMessage();
	    	senderMsg.setMsgInfo(strMsgInfo);
	        senderMsg.setSideJid(sideJid);
	        senderMsg.setMeJid(strMsgMeJid);
	        // This formatted time is also one of the keys that findMsgId matches on below.
	        senderMsg.setSendTime(ChatMessage.formatTimestamp("yyyy-MM-dd HH:mm:ss"));
	        senderMsg.setSend(true);
	        senderMsg.setHadSend(true);
	        senderMsg.setMediaType(nMediaType);
	        senderMsg.setMediaSize(strMediaSize);
	        
	        // Insert message to database  
	        app.getCustomService().getDatabaseManager().saveMessage(senderMsg);
	        
	        // Get the message ID 
	        int aMessageID = app.getCustomService().getDatabaseManager().findMsgId(
	        		senderMsg.getMsgInfo(), senderMsg.getSideJid(), 
	        		senderMsg.getMeJid(), senderMsg.getSendTime());	        
	        // The id is found by matching the text, both JIDs and the send time just saved; a
	        // negative result means no match, and the id is left unset.
	        if (aMessageID >= 0)
	        	senderMsg.setMsgId(aMessageID);
	        
	        // If the message is a picture, load its thumbnail
	        if (senderMsg.getMediaType() == 1) {
	            // Only pictures get an in-memory thumbnail; onDestroy clears these.
	            senderMsg.setThumbnail(BitmapUtils.decodeSampledBitmap(senderMsg.getMsgInfo()));       	
	        }

	        // Add the message to the list 
	        messages.add(senderMsg);
	        
	        // Send the message to the server 		
			if (1 == nMediaType || 2 == nMediaType || 
					3 == nMediaType || 4 == nMediaType) {
				
				try {
					
					// The default target is the bare JID plus a fixed resource name, since a file
					// transfer is addressed to a full JID with a resource.
					String remoteJID = sideJid + "/" + "Spark";
					try {
						if (app.getCustomService().getHashMapContacts().containsKey(sideJid)) {
							RosterContact contactItem = app.getCustomService().getHashMapContacts().get(sideJid);
							// When the contact is known, the sender of its last presence, which
							// carries the resource it is signed in from, replaces the default.
							remoteJID = contactItem.getPresence().getFrom();
						}
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
                    
		        	File someFile = new File(strMsgInfo);                                            
		            XmppFileTransferListenerService.instance.sendFile(someFile, strMediaType, remoteJID, senderMsg);					
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				                                   
			} else {
			
				try {
					// Only non-media codes reach here, so strMsgInfo is the typed text itself.
					chat.sendMessage(strMsgInfo);
					
				} catch (NotConnectedException e) {
		            e.printStackTrace();
		            // A failed send is marked both on the object and in the database, so the copy
		            // in memory and the stored row agree.
		            senderMsg.setHadSend(false);
		            app.getCustomService().getDatabaseManager().updateHadSend(senderMsg.getMsgId(), false);
		
				} catch (XMPPException e) {
		            e.printStackTrace();
		            senderMsg.setHadSend(false);
		            app.getCustomService().getDatabaseManager().updateHadSend(senderMsg.getMsgId(), false);
		        }		        
	        }     
	        
	        // Notify data change
	        adapter.notifyDataSetChanged();
	        // Scrolls to the last row, which is the message just added.
	        messageList.setSelection(adapter.getCount() - 1);
    	}
    	catch(Exception ex)
    	{
    	}
    }
    
    /**
     * Returns true unless the service's reconnection status differs from the connected value; with
     * showToast, a disconnect toast is posted through the handler. If reading the status throws,
     * the result stays true.
     */
    boolean isConnected(final boolean showToast) {
    	
    	boolean blnConnected = true;    	
       	try {
       		
       		// 257 means connected
       		if (app.getCustomService().getNReconnectionStatus() != 257)
       			blnConnected = false;
       		
	       	if (!blnConnected && showToast) {       		
	       		handler.post(new DisconnectToastRunnable(this));
	       	}
       	}
       	catch(Exception ex)
       	{
       	}    
       	
       	return blnConnected;
    }
    
    /**
     * Returns false only when the service reports sideJid offline; with showToast it also posts an
     * offline toast. An exception leaves the result true.
     */
    final boolean isContactAvailable(final boolean showToast) {
    	
    	boolean blnAvailable = true;    	
       	try {
       		
       		if (!app.getCustomService().isContactOnline(sideJid))
       			blnAvailable = false;
       		
	       	if (!blnAvailable && showToast) {       		
	       		handler.post(new OfflineToastRunnable(this));
	       	}
       	}
       	catch(Exception ex)
       	{
       	}    
       	
       	return blnAvailable;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        
        try {
        	
	        // Cancelled pickers return another result code, and then nothing is sent.
	        if (resultCode == RESULT_OK) {
	        	
	        	// 4 camera photo, 5 camera video, 6 file explorer, 7 picture explorer
	        	if (requestCode == 4) {
	
	        		if (addPicCameraLayout.getTag() != null) {
	
	        			// The path comes from the layout's tag; clearing it means a second result
	        			// for the same request finds null and sends nothing.
	        			String strMediaPath = addPicCameraLayout.getTag().toString();
	                    addPicCameraLayout.setTag(null);
	                    
	                    // Recompress picture first
	        			try {
	        				BitmapFactory.Options options = new BitmapFactory.Options();
	        				options.inJustDecodeBounds = false;
	        				options.inPurgeable = true;
	        				options.inInputShareable = true;
	        				options.inSampleSize = 1;
	        				options.inPreferredConfig = Bitmap.Config.RGB_565;
	        				// Full-size decode (sample size 1) in RGB_565, then re-encoded as JPEG
	        				// at quality 30 over the same file, which shrinks the photo before
	        				// upload. If decoding returns null, the original file is sent
	        				// unchanged.
	        				Bitmap bitmap = BitmapFactory.decodeFile(strMediaPath, options);
	        				
	        				if (bitmap != null) {
	        					// Opening the stream empties the file; this happens only after the
	        					// whole bitmap is in memory, so the pixels are not lost.
	        					FileOutputStream fos = new FileOutputStream(strMediaPath);
	        					try {
	        						bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
	        					} finally {
	        						fos.close();
	        					}
	        				}
	       			
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        			}  
	        			
	        			// Both checks may show a toast, but the second runs only when the first
	        			// passes, so at most one toast appears.
	        			if (isConnected(true) && isContactAvailable(true))
	        				sendMessageItem(strMediaPath, "picture");	
	        		}
	        		
	        	} else if (requestCode == 5) {	
	        		
	        		if (addVideoCameraLayout.getTag() != null) {
	        			
	        			String strMediaPath = addVideoCameraLayout.getTag().toString();
	                    addVideoCameraLayout.setTag(null);
	                    
	                    if (isConnected(true) && isContactAvailable(true))
	        				sendMessageItem(strMediaPath, "video");	
	        		}
	        		
	        	} else if (requestCode == 6) {	
	        		
	    			// Both extras must be present, although only "path" is used.
	    			if (data.hasExtra("path") && data.hasExtra("filename")) {
	    				
	    				String strMediaPath = data.getStringExtra("path");
	                    if (isConnected(true) && isContactAvailable(true))
	        				sendMessageItem(strMediaPath, "file");	
	    			}
	    			
	    		} else if (requestCode == 7) {	
	        		
	    			if (data.hasExtra("path") && data.hasExtra("filename")) {
	    				
	    				String strMediaPath = data.getStringExtra("path");
	                    // Unlike the other branches, a picture explorer result checks only the
	                    // connection, not whether the contact is online.
	                    if (isConnected(true))
	        				sendMessageItem(strMediaPath, "picture");	
	    			}
	    		}
	        }
	    }
        catch(Exception ex)
    	{
    	}
    }
    
    @Override
    public void onBackPressed() {
    	
    	try {
    		
    		// The first Back press only closes the attachment panel; the next one leaves the
    		// screen.
    		if (addMeroLayout.getVisibility() == View.VISIBLE) {
    			
    			addMeroLayout.setVisibility(View.GONE);
    			return;
    		}
    	}
    	catch(Exception ex)
    	{
    	}   	
        
        super.onBackPressed();
        return;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        
        try {
        	
        	this.context = this;
            this.app = (theApp) this.getApplication();
     
            Intent intent = this.getIntent();
            // getStringExtra returns null when the extra is missing, and that null then becomes
            // sideJid.
            this.sideJid = intent.getStringExtra("MsgSideJid");
            this.contactName = intent.getStringExtra("name");
            
            this.returnButton = (Button) this.findViewById(R.id.btn_chat_return);
            
            this.contactTitle = (TextView) this.findViewById(R.id.txt_contacts);
            this.contactTitle.setText(this.contactName);
            
            this.messageList = (ListView) this.findViewById(R.id.lv_message);
            this.sendLayout = (LinearLayout) this.findViewById(R.id.lay_send);
            this.addPictureVideoButton = (ImageView) this.findViewById(R.id.btn_add_picture_video);
            this.messageInput = (EditText) this.findViewById(R.id.edt_message);
            
            this.recordAudioButton = (TextView) this.findViewById(R.id.btn_record_audio);
            this.exitRecordButton = (ImageView) this.findViewById(R.id.btn_exit_record_audio);
            this.addAudioButton = (ImageView) this.findViewById(R.id.btn_add_audio);
            this.sendTextButton = (TextView) this.findViewById(R.id.btn_send_text);
            
            this.addMeroLayout = (LinearLayout) this.findViewById(R.id.lay_add_mero);
            this.addPicFileLayout = (LinearLayout) this.findViewById(R.id.lay_add_pic_file);
            this.addPicCameraLayout = (LinearLayout) this.findViewById(R.id.lay_add_pic_camera);
            this.addVideoCameraLayout = (LinearLayout) this.findViewById(R.id.lay_add_video_camera);
            this.addFileLayout = (LinearLayout) this.findViewById(R.id.lay_add_file);

            // Give the input the same text size as the send button
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.sendTextButton.measure(widthSpec, heightSpec);
            // The size is copied in pixels, so the input matches the button exactly, with no
            // second scaling by density.
            this.messageInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sendTextButton.getTextSize());
            
            // Load messages from database
            this.messages = this.app.getCustomService().getDatabaseManager().listRecentMessages(this.sideJid);
        
            this.initListeners();

			this.mediaHelper = new VoiceRecorder(this.app.getCustomService().getStrFileMedias());
	        this.app.getCustomService().addOnUpdateMessageRecordListener(this.messageListener);
	
	        // Get the chat with the contact 
	        this.chat = this.app.getCustomService().getChat(this.sideJid);
	        if (XmppMessageListenerService.instance != null) {
	        	this.chat = XmppMessageListenerService.instance.getChat(this.sideJid);
	        }
	        
	        // Posted rather than run now, so the scroll happens after onCreate has returned.
	        this.handler.post(new ScrollToBottomRunnable(this));	       
        }
        catch(Exception ex)
    	{
    	}
    }

    @Override
    protected void onDestroy() {
    	
    	// Unregisters the record listener first, so the service no longer calls into this
    	// activity, then drops the thumbnails and empties the list.
    	try {
    		
    		// Remove message listener
    		this.app.getCustomService().removeOnUpdateMessageRecordListener(this.messageListener);
    		
    		for (ChatMessage aMessage : this.messages) {    			
    			// Releases each message's thumbnail before the list is emptied.
    			aMessage.clearThumbnail();
    		}
    		
    		this.messages.clear();
    	}
    	catch(Exception ex)
    	{
    	}
    	
        super.onDestroy();
    } 
}
