/*
 * Robolectric end-to-end tests of the customer-service feature. Each test drives the real
 * activities through clicks and text, while a local XMPP server and a local web-service stub
 * answer, and a second Smack connection plays the agent. pointAppAtThisMachine points
 * FeedbackConnectionService's static server fields at these local servers before any screen opens,
 * and closeSessions disconnects both ends afterwards. The helpers chain the screens as the app
 * does: openLoginScreen, then loginThroughScreens, whose returnLoginResult creates the listener
 * services by hand, then openChat. waitFor and idle pump the main looper, because Robolectric runs
 * posted UI work only when asked.
 */
package com.valderex.customservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.message.ChatMessage;
import com.valderex.stubs.web.WebServiceServer;
import com.valderex.valderex.ExitTrap;
import com.valderex.valderex.FeedbackActivity;
import com.valderex.valderex.MainActivity;
import com.valderex.valderex.R;
import com.valderex.valderex.theApp;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Customer-service chat jobs, through the app's screens, against ejabberd (started by XmppTestServer) and the
 * replacement web service. The agent is a second XMPP account logged in here with Smack.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * The agent's account name; startAgent registers it and accepts an account that already
	 * exists.
	 */
	private static final String AGENT = "agent1";
	/**
	 * The agent's bare JID; its domain must match the service name that connect and register use.
	 */
	private static final String AGENT_JID = "agent1@xmpp.example";
	private static final String AGENT_PASSWORD = "agent1-secret";
	/** A desktop client's resource, with spaces as the app's own has. */
	private static final String AGENT_RESOURCE = "Spark 2.7.1";

	private theApp app;
	/**
	 * Null until startAgent runs, so closeSessions checks it before disconnecting.
	 */
	private XMPPConnection agent;
	/**
	 * Filled from Smack's listener thread and read by the test thread, hence a blocking queue read
	 * with timed polls.
	 */
	private final BlockingQueue<Message> agentInbox = new LinkedBlockingQueue<Message>();
	/**
	 * Each file the agent has finished receiving, in completion order; assertFileReceived takes
	 * one per expected transfer.
	 */
	private final BlockingQueue<File> agentFiles = new LinkedBlockingQueue<File>();
	/**
	 * Chats the agent saw created; index 0 is the first conversation, which the text test answers
	 * on.
	 */
	private final List<Chat> agentChats = new ArrayList<Chat>();

	@Before
	public void pointAppAtThisMachine() throws Exception {
		XmppTestServer.start();
		// Caps every Smack reply wait at 3 s for connections made after this; the agent later
		// raises its own timeout.
		SmackConfiguration.setDefaultPacketReplyTimeout(3000);
		// Both ends run in this JVM: Smack's own SOCKS5 proxy is offered at the loopback address only.
		org.jivesoftware.smackx.bytestreams.socks5.Socks5Proxy.getSocks5Proxy().replaceLocalAddresses(java.util.Collections.singletonList("127.0.0.1"));
		// Port 0 lets the stub take a free port, which is then built into the app's web-service
		// address.
		int port = WebServiceServer.start(0);
		FeedbackConnectionService.server = "127.0.0.1";
		FeedbackConnectionService.serverWebPort = port;
		FeedbackConnectionService.webServiceUrl = "http://127.0.0.1:" + port + "/WValdeRex/";
		// Cleared so that no connection from an earlier test carries over into this one.
		FeedbackConnectionService.connection = null;
		// The application object Robolectric created; the tests reach the custom-service session
		// through it.
		app = (theApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void closeSessions() throws Exception {
		// The session is disconnected and removed so that the next test's screens create a fresh
		// one.
		if (app.getCustomService() != null) {
			app.getCustomService().disconnect();
			app.setCustomService(null);
		}
		if (agent != null && agent.isConnected()) {
			agent.disconnect();
		}
		// Stopped so the next start(0) binds again; dataDir is reset because the product search
		// test points it at a missing directory.
		WebServiceServer.stop();
		WebServiceServer.dataDir = new File("stubs/web");
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void openingCustomServiceLeadsToLoginOrNoNetworkToast() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Opening the feedback screen starts the contact list for a result straight away, with
		// request code 3.
		ShadowActivity.IntentForResult toList = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(CustomServiceActivity.class.getName(), toList.intent.getComponent().getClassName());
		assertEquals(3, toList.requestCode);
		// With no logged-in session, the list goes straight on to the login screen, and by then it
		// has created the app's session object.
		CustomServiceActivity list = Robolectric.buildActivity(CustomServiceActivity.class, toList.intent).setup().get();
		ShadowActivity.IntentForResult toLogin = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		assertNotNull(app.getCustomService());

		// Built but not yet set up, so the connectivity shadows can be emptied before onCreate
		// checks the network.
		ActivityController<FeedbackActivity> noNetwork = Robolectric.buildActivity(FeedbackActivity.class);
		// Every network type is removed; the screen must then start nothing and show the
		// no-network toast.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET}) {
			shadowOf((ConnectivityManager) noNetwork.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, null);
		}
		FeedbackActivity offline = noNetwork.setup().get();
		assertNull(shadowOf(offline).getNextStartedActivityForResult());
		assertEquals(app.getString(R.string.feedback_main_no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void manualLoginShowsAgentsWithTheirPresence() throws Exception {
		startAgent();
		String user = newAccount();
		String password = passwordOf(user);
		// The agent approves the first-time customer's request while the first list loads its contacts: when
		// that list shows them, his presence reaches the customer's roster before the list does anything more.
		agent.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
		// Collects the customer's subscribe presences on the agent's listener thread, for the
		// observer below to answer.
		BlockingQueue<Packet> requests = new LinkedBlockingQueue<>();
		agent.addPacketListener(requests::add, request -> request instanceof Presence && ((Presence) request).getType() == Presence.Type.subscribe);
		Screens screens = openLoginScreen();
		// Runs on the UI thread whenever the list's contacts change; once the agent appears, it
		// answers the subscription and waits up to 5 s (100 tries of 50 ms) for his presence in
		// the customer's roster.
		screens.list.contactAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (app.getCustomService().getHashMapContacts().containsKey(AGENT_JID)) {
					// Unregistered first so that the subscription is answered at most once.
					screens.list.contactAdapter.unregisterDataSetObserver(this);
					try {
						Presence subscribed = new Presence(Presence.Type.subscribed);
						// poll returns null after 10 s; getFrom then throws, and the catch turns
						// that into a test failure.
						subscribed.setTo(requests.poll(10, TimeUnit.SECONDS).getFrom());
						agent.sendPacket(subscribed);
						Roster roster = app.getCustomService().getXMPPConnection().getRoster();
						for (int wait = 0; wait < 100 && !roster.getPresence(AGENT_JID).isAvailable(); wait++) {
							Thread.sleep(50);
						}
					} catch (Exception e) {
						// Wrapped in an AssertionError because onChanged cannot throw checked
						// exceptions.
						throw new AssertionError(e);
					}
				}
			}
		});
		LoginActivity login = screens.login;

		// Clicking with both fields empty must complain about the account first, then about the
		// password, so each check is reached in turn.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(app.getString(R.string.feedback_identifyr_cannot_empty_telephone_number), ShadowToast.getTextOfLatestToast());
		login.accountEdit.setText(user);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(app.getString(R.string.feedback_identifyr_cannot_empty_password), ShadowToast.getTextOfLatestToast());
		login.passwordEdit.setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The login runs off the UI thread; the screen finishing is the sign that it succeeded.
		waitFor(login::isFinishing, 20000);
		returnLoginResult(screens);
		// The user's own JID is the account name on the xmpp.example domain.
		assertEquals(user + "@xmpp.example", app.getCustomService().getStrMsgMeJid());
		// The agent from the agents' list is added to the roster; the list, opened again, shows it online.
		waitFor(() -> app.getCustomService().getXMPPConnection().getRoster().getEntry(AGENT_JID) != null, 10000);
		// His presence reaches this first list's contact, with the full JID files go to.
		RosterContact added = waitForContact(AGENT_JID);
		waitFor(() -> (AGENT_JID + "/" + AGENT_RESOURCE).equals(added.getPresence().getFrom()), 10000);
		// The first list is torn down before the second opens, so the contact checks below see
		// only the new list.
		screens.listController.pause().stop().destroy();
		ActivityController<CustomServiceActivity> listAgain = Robolectric.buildActivity(CustomServiceActivity.class).setup();
		CustomServiceActivity list = listAgain.get();
		RosterContact contact = waitForContact(AGENT_JID);
		waitFor(() -> contact.getPresence().isAvailable(), 10000);
		ListView rows = (ListView) list.findViewById(R.id.lv_contacts);
		// A single row: the agent, with no duplicate left by the earlier list.
		assertEquals(1, rows.getAdapter().getCount());

		// The presence endpoint answers from ejabberd: the agent going away turns the row offline.
		agent.disconnect();
		// The assertion follows at once, so refreshPresence must update the contact before it
		// returns.
		list.refreshPresence();
		assertFalse(contact.getPresence().isAvailable());

		// A wrong password, in a new session, is refused; the right one then logs in on the same screen.
		listAgain.pause().stop().destroy();
		app.getCustomService().disconnect();
		app.setCustomService(null);
		Screens again = openLoginScreen();
		again.login.accountEdit.setText(user);
		again.login.passwordEdit.setText("wrong");
		again.login.findViewById(R.id.btn_login).performClick();
		// Polled, because the failed login answers from a background thread.
		waitFor(() -> app.getString(R.string.feedback_login_failed).equals(ShadowToast.getTextOfLatestToast()), 20000);
		// A refused login keeps the screen open, so the same fields can be tried again.
		assertFalse(again.login.isFinishing());
		again.login.passwordEdit.setText(password);
		again.login.findViewById(R.id.btn_login).performClick();
		waitFor(again.login::isFinishing, 20000);
	}

	@Test
	public void savedAccountLogsInByItself() throws Exception {
		// An account whose password is its name, as the barcode login makes them; a first login records it
		// on the web service, and the account is kept as the app keeps it after a login.
		String user = newUserName();
		register(user, user);
		loginThroughScreens(user, user);
		app.getCustomService().disconnect();
		app.setCustomService(null);
		// Stores the account under the key and file the login screen reads, as a successful login
		// would.
		app.getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE).edit().putString("FeedbackAccount", user).commit();
		Screens screens = openLoginScreen();
		// No clicks: the login screen must log in by itself from the saved account.
		waitFor(screens.login::isFinishing, 20000);
		assertEquals(Activity.RESULT_OK, shadowOf(screens.login).getResultCode());
		// The result carries the user's JID under MsgMeJid, for the contact list.
		assertEquals(user + "@xmpp.example", shadowOf(screens.login).getResultIntent().getStringExtra("MsgMeJid"));
	}

	@Test
	public void registrationStopsAtTheBlankSmsAccountAndChecksItsForm() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.numberEdit.setText("");
		// An empty number is refused with the empty-number toast.
		register.idCodeButton.performClick();
		assertEquals(app.getString(R.string.feedback_identifyr_cannot_empty_telephone_number), ShadowToast.getTextOfLatestToast());
		register.numberEdit.setText("13800000000");
		// A non-empty number passes the form check but ends in the submit-failed toast.
		register.idCodeButton.performClick();
		assertEquals(app.getString(R.string.feedback_identifyr_get_submit_failed), ShadowToast.getTextOfLatestToast());

		register.idCodeEdit.setText("123456");
		register.passwordEdit.setText("secret1");
		register.confirmPasswordEdit.setText("secret2");
		// The other fields are filled, so the password mismatch is the only thing left for the
		// form to refuse.
		register.findViewById(R.id.btn_create_account).performClick();
		assertEquals(app.getString(R.string.feedback_identifyr_password_different_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordChangeChecksAndChangesTheServerPassword() throws Exception {
		String user = newAccount();
		String oldPassword = passwordOf(user);
		Screens screens = loginThroughScreens(user, oldPassword);
		// The change screen is started without a result, and its intent is taken from the list.
		screens.list.findViewById(R.id.btn_modify_pwd).performClick();
		Intent open = shadowOf(screens.list).getNextStartedActivity();
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, open).setup().get();
		EditText old = (EditText) modify.findViewById(R.id.edt_psw_old);
		EditText fresh = (EditText) modify.findViewById(R.id.edt_psw_new);
		EditText confirm = (EditText) modify.findViewById(R.id.edt_psw_confirm);

		// The checks run in order: the old password first, then the confirmation, and only then
		// the server change.
		old.setText("not-it");
		fresh.setText("new-pass");
		confirm.setText("new-pass");
		modify.findViewById(R.id.btn_modify).performClick();
		assertEquals(app.getString(R.string.password_invalidpassword), ShadowToast.getTextOfLatestToast());
		old.setText(oldPassword);
		confirm.setText("other");
		modify.findViewById(R.id.btn_modify).performClick();
		assertEquals(app.getString(R.string.password_nomatch), ShadowToast.getTextOfLatestToast());
		confirm.setText("new-pass");
		modify.findViewById(R.id.btn_modify).performClick();
		// Waits up to 15 s for the screen to finish, which it does with RESULT_OK after the
		// change.
		waitFor(modify::isFinishing, 15000);
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

		// Checked with fresh Smack logins, so the server itself confirms which password is now
		// valid.
		assertFalse(canLogIn(user, oldPassword));
		assertTrue(canLogIn(user, "new-pass"));
	}

	@Test
	public void textChatIsStoredListedDeliveredAndOfflineMessagesArriveAtLogin() throws Exception {
		startAgent();
		// The customer already has the agent in the roster, so this test needs no subscription
		// step.
		String user = newCustomerOfAgent();
		Screens screens = loginThroughScreens(user, passwordOf(user));
		ChatActivity chat = openChat(screens);

		((EditText) chat.findViewById(R.id.edt_message)).setText("Hello agent");
		chat.findViewById(R.id.btn_send_text).performClick();
		// Waits up to 10 s for the message to reach the agent through the server.
		Message received = agentInbox.poll(10, TimeUnit.SECONDS);
		assertNotNull(received);
		assertEquals("Hello agent", received.getBody());
		// The sent text is also the last row of the chat screen.
		assertEquals("Hello agent", chat.messages.get(chat.messages.size() - 1).getMsgInfo());

		// Answered on the chat that the agent's listener recorded when the customer's message
		// arrived.
		agentChats.get(0).sendMessage("Hello customer");
		waitFor(() -> countInList(chat, "Hello customer") > 0, 10000);
		// One more looper pass, so that a duplicate row or stored copy would show before the
		// counts are taken.
		idle();
		assertEquals(1, countInList(chat, "Hello customer"));
		assertEquals(1, countStored(user, "Hello customer"));

		// A message from another contact is stored but stays out of this conversation.
		String other = newAccount();
		// A third account messages the user directly.
		XMPPConnection otherConnection = connect(other, passwordOf(other));
		ChatManager.getInstanceFor(otherConnection).createChat(user + "@xmpp.example", null).sendMessage("From elsewhere");
		// Stored under the other sender's JID, not the agent's.
		waitFor(() -> countStored(user, "From elsewhere", other + "@xmpp.example") == 1, 10000);
		idle();
		assertEquals(0, countInList(chat, "From elsewhere"));
		otherConnection.disconnect();

		// Sent as the connection drops: stored as not sent.
		FeedbackConnectionService.connection.disconnect();
		((EditText) chat.findViewById(R.id.edt_message)).setText("Lost on the way");
		chat.findViewById(R.id.btn_send_text).performClick();
		// Stored at once, even though the send fails.
		assertEquals(1, countStored(user, "Lost on the way"));
		// The stored copy must be marked as not sent.
		for (Object message : app.getCustomService().getDatabaseManager().listRecentMessages(AGENT_JID)) {
			if ("Lost on the way".equals(((ChatMessage) message).getMsgInfo())) {
				assertFalse(((ChatMessage) message).isHadSend());
			}
		}

		// Sent while the user is away: it arrives with the next login.
		app.getCustomService().disconnect();
		// The old list takes its contacts' offline presences while the service stands, as before an exit.
		idle();
		app.setCustomService(null);
		// The server ends the session first; a message routed to the closing session would be lost.
		Thread.sleep(1000);
		// The agent messages the user while the user is offline; the message is expected at the
		// next login.
		ChatManager.getInstanceFor(agent).createChat(user + "@xmpp.example", null).sendMessage("While you were away");
		// Gives the server time to store the message before the user logs back in.
		Thread.sleep(500);
		loginThroughScreens(user, passwordOf(user));
		// Fetched at login, or delivered just after it when the server stored it late.
		waitFor(() -> countStored(user, "While you were away") > 0, 10000);
		idle();
		// Exactly one copy, whether it came through the login fetch or through live delivery.
		assertEquals(1, countStored(user, "While you were away"));
	}

	/**
	 * Native graphics, so that Bitmap compress and decode produce and read real JPEG bytes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void filesGoToTheAgentAndComeBackIntoDownloads() throws Exception {
		startAgent();
		String user = newCustomerOfAgent();
		Screens screens = loginThroughScreens(user, passwordOf(user));
		// The agent was online before the login and sends no presence after it.
		ChatActivity chat = openChat(screens);

		// A file picked in ExplorerActivity.
		File external = android.os.Environment.getExternalStorageDirectory();
		// randomBytes seeds its generator with the size, so each size gives the same bytes on
		// every run.
		byte[] document = randomBytes(30000);
		Files.write(new File(external, "manual.pdf").toPath(), document);
		// The add-file button starts the file explorer for a result.
		chat.findViewById(R.id.lay_add_file).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		ExplorerActivity explorer = Robolectric.buildActivity(ExplorerActivity.class, pick.intent).setup().get();
		ListView files = (ListView) explorer.findViewById(R.id.lv_files);
		int row = -1;
		// Keeps the last row whose label contains the name; -1 means that no row matched.
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (files.getAdapter().getItem(i).toString().contains("manual.pdf")) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		// Picking the file finishes the explorer with its result.
		files.performItemClick(null, row, row);
		assertTrue(explorer.isFinishing());
		// The explorer's result is handed back to the chat by hand, because Robolectric does not
		// pass results between activities.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(explorer).getResultIntent());
		// The agent's copy must match byte for byte, and its name must end with -file, the
		// description the app sent.
		assertFileReceived(document, "file");

		// A photo and a video from the camera apps, written into the file the app named (Android hands the
		// camera that file through the media store).
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		chat.findViewById(R.id.lay_add_pic_camera).performClick();
		ShadowActivity.IntentForResult photo = shadowOf(chat).getNextStartedActivityForResult();
		// Plays the camera's part by writing a JPEG into the file the app registered.
		writeJpeg(MediaStoreProvider.lastScanned);
		long taken = MediaStoreProvider.lastScanned.length();
		shadowOf(chat).receiveResult(photo.intent, Activity.RESULT_OK, new Intent());
		// Sent re-compressed: a smaller JPEG.
		File received = agentFiles.poll(20, TimeUnit.SECONDS);
		// If the re-compressed file is not smaller, the failure message reports both sizes.
		assertTrue(received.length() + " vs " + taken, received.length() < taken);
		assertNotNull(BitmapFactory.decodeFile(received.getPath()));
		// A photo that does not decode is sent as it was.
		chat.findViewById(R.id.lay_add_pic_camera).performClick();
		ShadowActivity.IntentForResult unreadable = shadowOf(chat).getNextStartedActivityForResult();
		byte[] notJpeg = randomBytes(5000);
		Files.write(MediaStoreProvider.lastScanned.toPath(), notJpeg);
		shadowOf(chat).receiveResult(unreadable.intent, Activity.RESULT_OK, new Intent());
		// Random bytes do not decode, so the app sends them unchanged with the picture
		// description.
		assertFileReceived(notJpeg, "picture");

		chat.findViewById(R.id.lay_add_video_camera).performClick();
		ShadowActivity.IntentForResult video = shadowOf(chat).getNextStartedActivityForResult();
		byte[] movie = randomBytes(20000);
		Files.write(MediaStoreProvider.lastScanned.toPath(), movie);
		shadowOf(chat).receiveResult(video.intent, Activity.RESULT_OK, new Intent());
		assertFileReceived(movie, "video");

		// A held record button: the recorder's file gets the microphone's bytes while it is held.
		chat.findViewById(R.id.btn_add_audio).performClick();
		View record = chat.findViewById(R.id.btn_record_audio);
		long down = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Once pressed, the button's tag holds the recorder's output path.
		File audioFile = new File(record.getTag().toString());
		byte[] voice = randomBytes(8000);
		Files.write(audioFile.toPath(), voice);
		// The press lasts about 1.3 s between the down and up events.
		Thread.sleep(1300);
		// Releasing the button sends the file that was written during the hold.
		record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		assertFileReceived(voice, "audio");

		// The agent sends a picture back: it lands in downloads and is listed as a picture.
		File sent = File.createTempFile("plan", ".png");
		writeJpeg(sent);
		OutgoingFileTransfer back = new FileTransferManager(agent)
				.createOutgoingFileTransfer(user + "@xmpp.example/Spark 2.7.1");
		back.sendFile(sent, "picture");
		// The app saves incoming files in its download directory under the sender's file name.
		File downloaded = new File(app.getCustomService().getStrFileDownloads(), sent.getName());
		waitFor(() -> chat.messages.size() > 0 && downloaded.getPath().equals(chat.messages.get(chat.messages.size() - 1).getMsgInfo()), 20000);
		assertEquals(1, chat.messages.get(chat.messages.size() - 1).getMediaType());
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(downloaded.toPath())));
	}

	@Test
	public void pushMessageNotifiesAndOpensItsText() throws Exception {
		startAgent();
		String user = newAccount();
		loginThroughScreens(user, passwordOf(user));
		// The body is a JSON object between marker strings, which the app raises as a
		// notification.
		ChatManager.getInstanceFor(agent).createChat(user + "@xmpp.example", null)
				.sendMessage("$$##--{\"message\":\"New firmware\",\"url\":\"http://example.org/fw\"}--##$$");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).getAllNotifications().size() > 0, 10000);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The notification's content intent is opened by hand to check the screen it leads to.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		ShowPushMessageActivity push = Robolectric.buildActivity(ShowPushMessageActivity.class, open).setup().get();
		// The shown text is the message, CRLF, then the URL with a space on each side.
		assertEquals("New firmware\r\n http://example.org/fw ", ((TextView) push.findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void productSearchListsAllByCodeNoneAndFailure() throws Exception {
		// A bare session object is enough here, since the search only talks to the web stub.
		app.setCustomService(new FeedbackConnectionService(app));
		SearchProductsActivity search = Robolectric.buildActivity(SearchProductsActivity.class).setup().get();
		EditText keyword = (EditText) search.findViewById(R.id.edt_search_content);

		search.findViewById(R.id.btn_search_all).performClick();
		// Search-all lists the stub's three products.
		waitFor(() -> search.loadedItems.size() == 3, 10000);
		// A recycled row shows the product of its new position.
		ListView products = (ListView) search.findViewById(R.id.lv_products_info);
		// Row 0's view is passed in as the recycled view for position 1, to check that the adapter
		// rebinds it.
		View recycled = search.adapter.getView(1, search.adapter.getView(0, null, products), products);
		assertEquals(((com.alnora.message.ChatInfo) search.loadedItems.get(1)).getTitle(),
				((TextView) recycled.findViewById(R.id.txt_barcode_content)).getText().toString());
		// A barcode that matches exactly one product.
		keyword.setText("6920000000029");
		search.findViewById(R.id.btn_search_content).performClick();
		waitFor(() -> search.loadedItems.size() == 1, 10000);
		assertEquals("VR-T60", ((com.alnora.message.ChatInfo) search.loadedItems.get(0)).getLastMessage());

		// A code that matches nothing gives the no-find toast.
		keyword.setText("0000000000000");
		search.findViewById(R.id.btn_search_content).performClick();
		waitFor(() -> app.getString(R.string.feedback_search_products_no_find).equals(ShadowToast.getTextOfLatestToast()), 10000);

		// Pointing the stub at a missing directory makes the request fail; closeSessions restores
		// the directory afterwards.
		WebServiceServer.dataDir = new File("target/no-such-data");
		search.findViewById(R.id.btn_search_all).performClick();
		waitFor(() -> app.getString(R.string.feedback_search_products_failed).equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void exitDisconnectsTheSession() throws Exception {
		// A main activity must exist for exitApplication to act on.
		Robolectric.buildActivity(MainActivity.class).setup();
		String user = newAccount();
		loginThroughScreens(user, passwordOf(user));
		XMPPConnection session = app.getCustomService().getXMPPConnection();
		assertTrue(session.isAuthenticated());
		// After exitApplication(false) returns through ExitTrap.run, the session must be closed
		// and removed.
		ExitTrap.run(() -> MainActivity.exitApplication(false));
		assertFalse(session.isConnected());
		assertNull(app.getCustomService());
	}

	// ---------------------------------------------------------------- helpers

	/** The device's media store, as far as Android uses it for a camera's file:// output. */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		/**
		 * The path from the last call; the tests write the camera's bytes into it.
		 */
		static File lastScanned;

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			lastScanned = new File(arg);
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/file/" + arg.hashCode()));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every other operation does nothing and returns null or 0.
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The screens of one login: the contact list and the login screen it opened. */
	static class Screens {
		ActivityController<CustomServiceActivity> listController;
		CustomServiceActivity list;
		/**
		 * Kept so that returnLoginResult can answer this same request.
		 */
		ShadowActivity.IntentForResult loginRequest;
		LoginActivity login;
	}

	/**
	 * Chains the feedback screen, the contact list and the login screen, each built from the
	 * intent the one before it started.
	 */
	private Screens openLoginScreen() {
		Screens screens = new Screens();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		Intent toList = shadowOf(feedback).getNextStartedActivityForResult().intent;
		screens.listController = Robolectric.buildActivity(CustomServiceActivity.class, toList).setup();
		screens.list = screens.listController.get();
		screens.loginRequest = shadowOf(screens.list).getNextStartedActivityForResult();
		screens.login = Robolectric.buildActivity(LoginActivity.class, screens.loginRequest.intent).setup().get();
		return screens;
	}

	/** Hands the login screen's result to the contact list and starts the services it asks for. */
	private void returnLoginResult(Screens screens) {
		shadowOf(screens.list).receiveResult(screens.loginRequest.intent, shadowOf(screens.login).getResultCode(),
				shadowOf(screens.login).getResultIntent());
		// Lets the list handle the result before the services it started are read.
		idle();
		Intent started;
		// Robolectric only records startService calls, so each recorded service is created here
		// according to its action; other actions are skipped.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if ("com.valderex.customservice.messageservice".equals(started.getAction())) {
				Robolectric.buildService(XmppMessageListenerService.class, started).create();
			} else if ("com.valderex.customservice.fileservice".equals(started.getAction())) {
				Robolectric.buildService(XmppFileTransferListenerService.class, started).create();
			}
		}
	}

	/**
	 * Fills in the login form, waits up to 20 s for the screen to finish, then passes the result
	 * back to the list.
	 */
	private Screens loginThroughScreens(String user, String password) {
		Screens screens = openLoginScreen();
		screens.login.accountEdit.setText(user);
		screens.login.passwordEdit.setText(password);
		screens.login.findViewById(R.id.btn_login).performClick();
		waitFor(screens.login::isFinishing, 20000);
		returnLoginResult(screens);
		return screens;
	}

	private ChatActivity openChat(Screens screens) {
		RosterContact contact = waitForContact(AGENT_JID);
		ListView rows = (ListView) screens.list.findViewById(R.id.lv_contacts);
		// The row position is the contact's index in the session's contact list, which the list
		// view shows in the same order.
		int position = app.getCustomService().getListContacts().indexOf(contact);
		rows.performItemClick(null, position, position);
		// Started without a result; it must carry the agent's JID as MsgSideJid.
		Intent open = shadowOf(screens.list).getNextStartedActivity();
		assertEquals(AGENT_JID, open.getStringExtra("MsgSideJid"));
		return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
	}

	private RosterContact waitForContact(String jid) {
		// Polls for up to 10 s until the session's contact map holds the JID, then returns that
		// entry.
		waitFor(() -> app.getCustomService().getHashMapContacts().containsKey(jid), 10000);
		return app.getCustomService().getHashMapContacts().get(jid);
	}

	/** Logs the agent in, registering it first when needed; it answers every chat into agentInbox. */
	private void startAgent() throws Exception {
		// Registration accepts an existing account, so repeated runs reuse the same agent.
		register(AGENT, AGENT_PASSWORD);
		agent = connect(AGENT, AGENT_PASSWORD);
		// The agent waits for the app's stream offers longer than the short replies the tests wait for.
		agent.setPacketReplyTimeout(20000);
		// Loading the roster makes Smack approve subscription requests (its default mode, accept_all).
		agent.getRoster();
		// Every chat, whether started locally or remotely, is recorded, and its messages are
		// queued into agentInbox.
		ChatManager.getInstanceFor(agent).addChatListener(new ChatManagerListener() {
			@Override
			public void chatCreated(Chat chat, boolean createdLocally) {
				agentChats.add(chat);
				chat.addMessageListener(new MessageListener() {
					@Override
					public void processMessage(Chat chat, Message message) {
						agentInbox.add(message);
					}
				});
			}
		});
		new FileTransferManager(agent).addFileTransferListener(new FileTransferListener() {
			@Override
			public void fileTransferRequest(final FileTransferRequest request) {
				// Received on a thread of its own: Smack's listener thread must stay free for the stream offers.
				new Thread(() -> {
					try {
						// The temporary name ends with -description, so assertFileReceived can
						// check the media type; the file is deleted so that only its name is
						// reused.
						File target = File.createTempFile("agent", "-" + request.getDescription());
						target.delete();
						IncomingFileTransfer transfer = request.accept();
						transfer.recieveFile(target);
						// Checks every 100 ms until Smack reports the transfer done; the file is
						// queued once that happens.
						while (!transfer.isDone()) {
							Thread.sleep(100);
						}
						agentFiles.add(target);
					} catch (Exception e) {
						// Failures are only printed; the test then runs out of time in
						// assertFileReceived.
						e.printStackTrace();
					}
				}).start();
			}
		});
	}

	private XMPPConnection connect(String user, String password) throws Exception {
		// Port 5222 on the loopback address, with xmpp.example as the service name; TLS is
		// required.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "xmpp.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		// No automatic reconnect, so a disconnect during a test stays final.
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPTCPConnection(config);
		connection.connect();
		// Only the agent logs in with AGENT_RESOURCE; every other account uses Smack as its
		// resource.
		connection.login(user, password, user.equals(AGENT) ? AGENT_RESOURCE : "Smack");
		return connection;
	}

	private boolean canLogIn(String user, String password) {
		// Any failure to connect or log in counts as a refusal.
		try {
			connect(user, password).disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void register(String user, String password) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "xmpp.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		XMPPConnection connection = new XMPPTCPConnection(config);
		connection.connect();
		try {
			// A conflict error means the account already exists, which is accepted; any other
			// error is rethrown to the caller.
			AccountManager.getInstance(connection).createAccount(user, password);
		} catch (XMPPException.XMPPErrorException e) {
			if (!e.getXMPPError().toString().contains("conflict")) {
				throw e;
			}
		}
		connection.disconnect();
	}

	private static int counter = 0;

	/** A fresh phone-number-like account name for this run. */
	private static String newUserName() {
		// Time in tens of milliseconds plus a counter, cut to nine digits and prefixed with 1; for
		// example, 1234567890123 ms gives 123456789012, which mod 10^9 is 456789012, so the name
		// is 1456789012.
		return "1" + String.format("%09d", (System.currentTimeMillis() / 10 + counter++) % 1000000000L);
	}

	/** Registers a fresh account whose password is passwordOf(its name), and returns the name. */
	private String newAccount() throws Exception {
		String user = newUserName();
		// The password is derived from the name, so later steps need only the name.
		register(user, passwordOf(user));
		return user;
	}

	/** A customer who already has the agent in the roster from an earlier session, approved by the agent. */
	private String newCustomerOfAgent() throws Exception {
		String user = newAccount();
		XMPPConnection earlier = connect(user, passwordOf(user));
		// Asks to subscribe to the agent, whose roster accepts it because startAgent loaded it;
		// startAgent must therefore run first, or the wait below times out.
		earlier.getRoster().createEntry(AGENT_JID, "", new String[] {"Friends"});
		// Type to means the customer now receives the agent's presence, so the agent has approved.
		waitFor(() -> earlier.getRoster().getEntry(AGENT_JID) != null
				&& earlier.getRoster().getEntry(AGENT_JID).getType() == org.jivesoftware.smack.packet.RosterPacket.ItemType.to, 10000);
		earlier.disconnect();
		return user;
	}

	private static String passwordOf(String user) {
		// Fixed by the name alone, so any test can work out a user's password.
		return "pw-" + user;
	}

	private int countInList(ChatActivity chat, String text) {
		int count = 0;
		// Iterates over a copy, so rows added during the count cannot break the loop.
		for (ChatMessage message : new ArrayList<ChatMessage>(chat.messages)) {
			if (text.equals(message.getMsgInfo())) {
				count++;
			}
		}
		return count;
	}

	private int countStored(String user, String text) {
		return countStored(user, text, AGENT_JID);
	}

	private int countStored(String user, String text, String sideJid) {
		int count = 0;
		// Reads the recent messages stored with that contact and counts those whose text matches
		// exactly.
		for (Object message : app.getCustomService().getDatabaseManager().listRecentMessages(sideJid)) {
			if (text.equals(((ChatMessage) message).getMsgInfo())) {
				count++;
			}
		}
		return count;
	}

	private void assertFileReceived(byte[] expected, String mediaType) throws Exception {
		// Takes the next file in arrival order, so transfers must be checked in the order they
		// were sent.
		File file = agentFiles.poll(20, TimeUnit.SECONDS);
		assertNotNull("the agent got no " + mediaType, file);
		assertTrue(file.getName(), file.getName().endsWith("-" + mediaType));
		assertTrue(file.length() + " vs " + expected.length + " status", java.util.Arrays.equals(expected, Files.readAllBytes(file.toPath())));
	}

	private static byte[] randomBytes(int size) {
		byte[] bytes = new byte[size];
		// Seeded with the size, so the same size always gives the same bytes.
		new Random(size).nextBytes(bytes);
		return bytes;
	}

	private static void writeJpeg(File file) throws Exception {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		// A photo with detail, so that a lower quality gives a smaller file.
		Random random = new Random(7);
		for (int i = 0; i < 40 * 30; i++) {
			// Pixel i sits at column i mod 40 and row i / 40; for example, i = 85 is column 5, row
			// 2, and alpha is always fully opaque.
			bitmap.setPixel(i % 40, i / 40, 0xFF000000 | random.nextInt(0x1000000));
		}
		FileOutputStream out = new FileOutputStream(file);
		// Saved at quality 90; the photo test expects the app's copy to be smaller than this file.
		bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	private static void idle() {
		// Runs every task queued on the main looper now, since Robolectric's paused looper runs
		// them only when asked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, failing after the timeout. */
	private static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		// The condition is checked after each looper pass, with a 50 ms sleep between tries so
		// background threads can progress; a condition that already holds returns without any
		// sleep.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// Thrown only after a failed check, so the condition always gets one last look
				// once the time is up.
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
