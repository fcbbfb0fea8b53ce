/*
 * Each test drives app screens under Robolectric against local stubs. Setup points the app's
 * static server settings at the web stub's port and the XMPP server, and teardown drops any
 * logged-in session. Scans go through the scan helper, which runs the real capture screen on a
 * synthetic camera frame and hands its result back to the caller. Login tests build the screen
 * chain with openLoginScreen and poll with waitFor, because the app answers from background
 * threads.
 */
package com.valderex.steeltowerscanbarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.barcodescanner.client.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.valderex.customservice.XmppTestServer;
import com.valderex.customservice.CustomServiceActivity;
import com.valderex.customservice.FeedbackConnectionService;
import com.valderex.customservice.LoginActivity;
import com.valderex.stubs.web.WebServiceServer;
import com.valderex.valderex.FeedbackActivity;
import com.valderex.valderex.R;
import com.valderex.valderex.theApp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Barcode jobs through the app's screens: product lookup on BarcodeActivity, and login by scan or by typed
 * barcode on the login screen. The camera is Robolectric's ShadowCamera, fed with an NV21 preview frame showing
 * a Code 128 barcode drawn by ZXing's writer; the web services are WebServiceServer (stubs/web data) and the
 * logins go to ejabberd (started by XmppTestServer).
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeJobsTest {
	/** Product 1 of stubs/web/products.xml. */
	private static final String KNOWN = "6920000000012";
	/** Product 2 of stubs/web/products.xml. */
	private static final String OTHER = "6920000000029";

	/**
	 * The running application, cast to the app's own type so tests can read and clear its custom
	 * service session.
	 */
	private theApp app;
	/**
	 * Port the web stub listens on; both the app's URLs and post use it.
	 */
	private int port;

	@Before
	public void pointAppAtThisMachine() throws Exception {
		// Runs before every test but starts the XMPP server at most once while it stays up, and
		// sets the trust store that register's required TLS relies on.
		XmppTestServer.start();
		// Smack waits up to 3000 ms for a reply before failing a request, which bounds how long a
		// stuck XMPP call can hold a test.
		SmackConfiguration.setDefaultPacketReplyTimeout(3000);
		port = WebServiceServer.start(0);
		// The web paths and the XMPP host are static fields of the app, so they must be set before
		// any activity is built.
		BarcodeActivity.serverUrl = "http://127.0.0.1:" + port + "/WService/";
		FeedbackConnectionService.server = "127.0.0.1";
		FeedbackConnectionService.serverWebPort = port;
		FeedbackConnectionService.webServiceUrl = "http://127.0.0.1:" + port + "/WValdeRex/";
		// Clears the service's static connection field so a connection left by an earlier test is
		// not reused.
		ReflectionHelpers.setStaticField(FeedbackConnectionService.class, "connection", null);
		app = (theApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopSessions() {
		// Only login tests leave a custom service; disconnecting it keeps the next test from
		// inheriting a live session.
		if (app.getCustomService() != null) {
			app.getCustomService().disconnect();
			app.setCustomService(null);
		}
		WebServiceServer.stop();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void scannedCodeShowsItsProduct() throws Exception {
		BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class, new Intent(app, BarcodeActivity.class)).setup().get();
		scan(activity, R.id.btn_scan, KNOWN);
		// The lookup dialog closes once the web answer is handled, so its hiding is the signal to
		// read the fields; the expected values are product 1 of the stub data.
		waitFor(() -> !isShowing(ShadowDialog.getLatestDialog()), 15000);
		assertEquals(KNOWN, text(activity, R.id.txt_barcode_content));
		assertEquals("ValdeRex City", text(activity, R.id.txt_series_content));
		assertEquals("VR-C48", text(activity, R.id.txt_model_content));
		assertEquals("16 inch", text(activity, R.id.txt_size_content));
		assertEquals("48V 12Ah", text(activity, R.id.txt_battery_content));
		// A found product also shows the extra details layout, and the thumbnail must hold a
		// bitmap.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_products_more).getVisibility());
		assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_thumbnail)).getDrawable()).getBitmap());
	}

	@Test
	public void loginByScanRegistersRelatesTheProductAndLogsIn() throws Exception {
		String user = newAccountName();
		Screens screens = openLoginScreen();
		((TextView) screens.login.findViewById(R.id.edt_number)).setText(user);
		// The scan fills the barcode field and the login then proceeds on its own; the 30 s wait
		// covers registering the fresh account, relating the product and logging in over XMPP.
		scan(screens.login, R.id.btn_scancode, KNOWN);
		assertEquals(KNOWN, text(screens.login, R.id.edt_barcode));
		waitFor(screens.login::isFinishing, 30000);
		assertEquals(Activity.RESULT_OK, shadowOf(screens.login).getResultCode());
		assertEquals(user + "@xmpp.example", shadowOf(screens.login).getResultIntent().getStringExtra("MsgMeJid"));
		assertTrue(related(user, KNOWN));
		// The list screen only sees the login result when it is handed back by hand; after idling,
		// the app must hold a session with the returned JID and the list must stay open.
		shadowOf(screens.list).receiveResult(screens.loginRequest.intent, Activity.RESULT_OK, shadowOf(screens.login).getResultIntent());
		idle();
		assertEquals(user + "@xmpp.example", app.getCustomService().getStrMsgMeJid());
		assertFalse(screens.list.isFinishing());
	}

	@Test
	public void loginByTypedBarcodeRelatesItToAKnownUser() throws Exception {
		// Neither the account nor the code is known: the hint says so and the screen stays.
		Screens screens = openLoginScreen();
		((TextView) screens.login.findViewById(R.id.edt_number)).setText(newAccountName());
		((TextView) screens.login.findViewById(R.id.edt_barcode)).setText("0000000000000");
		screens.login.findViewById(R.id.btn_enter).performClick();
		// The hint text comes from the app's resources, so the check does not depend on its
		// wording.
		String nofind = app.getString(R.string.feedback_login_barcode_nofind);
		waitFor(() -> nofind.equals(text(screens.login, R.id.txt_hint)), 15000);
		assertFalse(screens.login.isFinishing());

		// An account the service knows (registered over XMPP with its name as password, recorded by the web
		// service) logs in with a typed code, which is then related to it.
		String user = newAccountName();
		// Creates the account on the XMPP server, then records it with the web service, so the
		// login meets a user both sides know.
		register(user);
		post("feedbackCustomerUpdateLevel?strUserName=" + user + "&intFeedbackLevel=2");
		((TextView) screens.login.findViewById(R.id.edt_number)).setText(user);
		((TextView) screens.login.findViewById(R.id.edt_barcode)).setText(OTHER);
		screens.login.findViewById(R.id.btn_enter).performClick();
		waitFor(screens.login::isFinishing, 30000);
		assertEquals(user + "@xmpp.example", shadowOf(screens.login).getResultIntent().getStringExtra("MsgMeJid"));
		assertTrue(related(user, OTHER));
	}

	// ---------------------------------------------------------------- branches

	@Test
	public void unknownCodeShowsOnlyTheCode() throws Exception {
		BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
		scan(activity, R.id.btn_scan, "NO-SUCH-1");
		// The lookup dialog appears even for a code the stub does not know; after it closes, only
		// the barcode field is filled and the details stay hidden.
		assertNotNull(ShadowDialog.getLatestDialog());
		waitFor(() -> !isShowing(ShadowDialog.getLatestDialog()), 15000);
		assertEquals("NO-SUCH-1", text(activity, R.id.txt_barcode_content));
		assertEquals("", text(activity, R.id.txt_series_content));
		assertEquals(View.GONE, activity.findViewById(R.id.lay_products_more).getVisibility());
	}

	@Test
	public void withoutNetworkNothingIsAsked() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// All three connection types are marked disconnected, so the app's network check fails
		// whichever type it reads.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET}) {
			shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
		BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
		scan(activity, R.id.btn_scan, KNOWN);
		// No dialog means no lookup was started, yet the scanned code is still shown.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(KNOWN, text(activity, R.id.txt_barcode_content));
		assertEquals(View.GONE, activity.findViewById(R.id.lay_products_more).getVisibility());
	}

	@Test
	public void backOnTheCaptureScreenCancels() {
		BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
		activity.findViewById(R.id.btn_scan).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// Back is sent straight to the capture screen's key handler, which must finish it with a
		// cancel result.
		capture.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		// Delivering the cancel must leave the barcode empty and the products layout hidden.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(capture).getResultIntent());
		assertEquals("", text(activity, R.id.txt_barcode_content));
		assertEquals(View.GONE, activity.findViewById(R.id.lay_products).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Clicks the caller's scan button, runs the capture screen it starts for result, shows the camera a frame
	 * with the code, and hands the capture screen's result back to the caller.
	 */
	private static void scan(Activity caller, int buttonId, String code) throws Exception {
		// The button must start CaptureActivity for result with request code 47820, as the asserts
		// below require.
		caller.findViewById(buttonId).performClick();
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(47820, started.requestCode);
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// The preview SurfaceView is the first child of the capture screen's content view; its
		// fake holder's callbacks are fired by hand because Robolectric creates no real surface,
		// and the next assert checks that this leaves the camera previewing.
		SurfaceView preview = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The camera is read from the capture screen's private field named camera.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		// One frame has to be enough: the asserts right after require the decode, the screen
		// finishing and the camera release all to happen within this call.
		shadowOf(camera).invokePreviewCallback(previewFrame(code));
		assertTrue(capture.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// The capture result reaches the caller the way the system would deliver it.
		shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
	}

	/** An NV21 frame of the camera's preview size (640x480) showing the code as a Code 128 barcode. */
	private static byte[] previewFrame(String code) throws Exception {
		int width = 640;
		int height = 480;
		// NV21 holds a full-size luma plane followed by half as many bytes of interleaved chroma:
		// 640*480 = 307200 plus 153600 gives 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, 0, width * height, (byte) 235);
		// Luma is filled light and chroma with its midpoint 128, giving a colourless light
		// background.
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		// Requested at 480 by 160, the bars centre at left (640-480)/2 = 80 and top (480-160)/2 =
		// 160, so every drawn pixel falls inside the luma plane.
		BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 480, 160);
		int left = (width - bars.getWidth()) / 2;
		int top = (height - bars.getHeight()) / 2;
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					// Each set module becomes a dark luma pixel and chroma is left untouched, so
					// the decoder sees plain dark bars on light.
					frame[(top + y) * width + left + x] = (byte) 16;
				}
			}
		}
		return frame;
	}

	/** The screens of one login: the contact list and the login screen it opened for result. */
	static class Screens {
		CustomServiceActivity list;
		/**
		 * Kept so the login result can later be delivered to the list together with the request
		 * that started it.
		 */
		ShadowActivity.IntentForResult loginRequest;
		LoginActivity login;
	}

	/** Opens the login screen as the app does: feedback screen, contact list, login screen. */
	private static Screens openLoginScreen() {
		Screens screens = new Screens();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Building the feedback screen starts the contact list for result; that intent is reused
		// to build the list.
		Intent toList = shadowOf(feedback).getNextStartedActivityForResult().intent;
		screens.list = Robolectric.buildActivity(CustomServiceActivity.class, toList).setup().get();
		// During setup the list in turn starts a screen for result, which must be the login
		// screen.
		screens.loginRequest = shadowOf(screens.list).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), screens.loginRequest.intent.getComponent().getClassName());
		screens.login = Robolectric.buildActivity(LoginActivity.class, screens.loginRequest.intent).setup().get();
		return screens;
	}

	/**
	 * Makes names from calls within the same 10 ms differ.
	 */
	private static int counter = 0;

	/** A phone-number-like account name not used before. */
	private static String newAccountName() {
		// Time in 10 ms steps plus the counter, cut to nine zero-padded digits after a leading 2:
		// if that sum ends in 000000042, the name is 2000000042, ten characters in all.
		return "2" + String.format("%09d", (System.currentTimeMillis() / 10 + counter++) % 1000000000L);
	}

	/** Registers the account on ejabberd with its name as password, as the barcode login does. */
	private static void register(String user) throws Exception {
		// Connects to local port 5222 under service name xmpp.example, the domain of the JIDs the
		// tests expect; TLS is required, which relies on the trust store set by XmppTestServer.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "xmpp.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		XMPPConnection connection = new XMPPTCPConnection(config);
		connection.connect();
		try {
			AccountManager.getInstance(connection).createAccount(user, user);
		} finally {
			// Disconnecting in finally closes the connection even when account creation throws.
			connection.disconnect();
		}
	}

	/** Whether the web service holds the user-product pair. */
	private boolean related(String user, String barcode) throws Exception {
		// The pair counts as related only if the answer contains header 2000; any other answer
		// gives false.
		return post("productsUserQueryCheckUserAndBarcodeRelated?strUserName=" + user + "&strBarcode=" + barcode).contains("<header>2000</header>");
	}

	/** Posts to the web service as the app does and returns the answer. */
	private String post(String serviceAndQuery) throws Exception {
		// Parameters travel in the URL query and nothing is written to the request body.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/WValdeRex/" + serviceAndQuery).openConnection();
		connection.setRequestMethod("POST");
		// getInputStream throws for an error status, so a failing service call fails the test
		// instead of returning text.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static boolean isShowing(Dialog dialog) {
		// Null-safe, since getLatestDialog can return null when no dialog has been shown.
		return dialog != null && dialog.isShowing();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs everything queued on the main looper, where results from the app's threads arrive.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (the app's tasks run on their own threads). */
	private static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		// Idling before the first check lets work already posted count; a condition that already
		// holds returns without any sleep.
		idle();
		while (!condition.getAsBoolean()) {
			// Fails only once the deadline has passed with the condition still false; each round
			// sleeps 50 ms so the app's threads can progress, then idles again.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interruption ends the wait with an unchecked exception, so the test fails
				// instead of looping on.
				throw new RuntimeException(e);
			}
			idle();
		}
	}
}
