/*
 * Exercises the app's map screens end to end against the Baidu SDK classes, with places and
 * offline cities read from stub data files. It moves between screens as the app starts them: each
 * step reads the intent an activity recorded and builds the next activity from it. For result
 * requests, the result is fed back with receiveResult. resetStatics clears the static last
 * location and city and turns GPS on, since statics persist between tests. Fake-clock work is
 * advanced with idle() or idleFor(), while waitThenIdle first sleeps in real time so that work on
 * other threads can post to the main looper before it is drained.
 */
package com.valderex.valderex;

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
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The map jobs through the app's own screens, with the Baidu SDK stand-ins answering: the device stands at
 * Tiananmen, Beijing (city 北京市, address 北京市东城区东长安街); places come from stubs/data/poi.txt and
 * offline cities from stubs/data/offline_cities.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	@Before
	public void resetStatics() {
		BaiduMapActivity.lastLocation = null;
		BaiduMapActivity.cityName = "";
		gps(true);
	}

	/** Main screen → map button: the first fix shows the search bar and centres the map, then follows. */
	@Test
	public void mapButtonOpensMapAndFirstFixCentresIt() {
		BaiduMapActivity map = openMap();
		assertEquals(View.VISIBLE, map.findViewById(R.id.laySearchBar).getVisibility());
		assertEquals(map.getString(R.string.navi_map_location_ok), ShadowToast.getTextOfLatestToast());
		// The fix for Tiananmen is 39.915119, 116.403963. The first fix both centres the map there
		// at zoom 14 and sets the location data and the city from it.
		MapStatus status = map.baiduMap.getMapStatus();
		assertEquals(39.915119, status.target.latitude, 1e-9);
		assertEquals(116.403963, status.target.longitude, 1e-9);
		assertEquals(14f, status.zoom, 0f);
		assertEquals(39.915119, map.baiduMap.getLocationData().latitude, 1e-9);
		assertEquals("北京市", BaiduMapActivity.cityName);
		// The location mode starts as NORMAL and switches to FOLLOWING only after real time
		// passes, which the 1.2 s wait covers.
		assertEquals(MyLocationConfiguration.LocationMode.NORMAL, map.baiduMap.getLocationConfigeration().locationMode);
		waitThenIdle(1200);
		assertEquals(MyLocationConfiguration.LocationMode.FOLLOWING, map.baiduMap.getLocationConfigeration().locationMode);
	}

	/** No GPS and no network: the failed fix is not taken as the position. */
	@Test
	public void failedFixIsNotTakenAsPosition() {
		gps(false);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network plus GPS off gives a failed fix. lastLocation must stay null, and the
		// search bar stays invisible instead of becoming visible as it does after a good fix.
		shadowOf(cm).setActiveNetworkInfo(null);
		BaiduMapActivity map = openMap();
		assertNull(BaiduMapActivity.lastLocation);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.laySearchBar).getVisibility());
	}

	/** Closing the map stops its location updates. */
	@Test
	public void closedMapTakesNoMoreFixes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnGps).performClick();
		// The map goes through its full teardown right after setup. lastLocation is then cleared
		// so that any fix arriving after destroy would show, and 6 s of fake time gives pending
		// location updates their chance to arrive.
		Robolectric.buildActivity(BaiduMapActivity.class, nextStarted(main, BaiduMapActivity.class.getName())).setup()
				.pause().stop().destroy();
		BaiduMapActivity.lastLocation = null;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(BaiduMapActivity.lastLocation);
	}

	/** GPS off: the dialog's settings button opens the location settings and closes the dialog. */
	@Test
	public void gpsOffShowsSettingsDialog() {
		gps(false);
		BaiduMapActivity map = openMap();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnSet).performClick();
		// The settings intent carries only an action, so it is found by action name and not by
		// class.
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", nextStarted(map, "android.settings.LOCATION_SOURCE_SETTINGS").getAction());
		assertFalse(dialog.isShowing());
	}

	/** Typed destination → POIs of the fix's city → pick → route plan → guidance → Back leaves it. */
	@Test
	public void typedDestinationIsSearchedPickedRoutedAndGuided() {
		BaiduMapActivity map = openMap();
		SelectDestActivity select = searchFromMap(map, "故宫");
		ListAdapter rows = ((ListView) select.findViewById(R.id.lstDest)).getAdapter();
		// The search runs inside the fix's city, so 故宫 yields exactly one row from the POI data.
		assertEquals(1, rows.getCount());
		assertEquals("故宫博物院", rows.getItem(0));

		Intent naviIntent = pickAndRoute(map, select, 0);
		Bundle guide = naviIntent.getExtras();
		assertEquals("北京市东城区东长安街", guide.getString("start_name"));
		// end_name is the typed keyword 故宫, not the picked row's text 故宫博物院, while start_name is
		// the fix's address.
		assertEquals("故宫", guide.getString("end_name"));
		// The start coordinates match the fix's degrees × 100000, rounded: 116.403963 gives
		// 11640396 and 39.915119 gives 3991512, where truncation would give 3991511.
		assertEquals(11640396, guide.getInt("start_x"));
		assertEquals(3991512, guide.getInt("start_y"));
		assertEquals(11640341, guide.getInt("end_x"));
		assertEquals(3992409, guide.getInt("end_y"));
		// Saved defaults: route plan 4 (recommend → 1), real navigation (locate mode 1).
		assertEquals(1, guide.getInt("calcroute_mode"));
		assertEquals(1, guide.getInt("locate_mode"));

		BaiduNaviActivity navi = Robolectric.buildActivity(BaiduNaviActivity.class, naviIntent).setup().get();
		ViewGroup guidance = (ViewGroup) ((ViewGroup) navi.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("北京市东城区东长安街 → 故宫", ((TextView) guidance.getChildAt(0)).getText().toString());
		navi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(navi.isFinishing());
	}

	/** A locale with a decimal comma plans the same route. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void routeIsPlannedInDecimalCommaLocale() {
		// The de-DE qualifier makes the locale format decimals with a comma. The y values must
		// come out the same as in the default-locale test, so the coordinate conversion must not
		// be changed by locale formatting.
		BaiduMapActivity map = openMap();
		Bundle guide = pickAndRoute(map, searchFromMap(map, "故宫"), 0).getExtras();
		assertEquals(3991512, guide.getInt("start_y"));
		assertEquals(3992409, guide.getInt("end_y"));
	}

	/** The destination must be 1..32 characters after trimming. */
	@Test
	public void destinationLengthIsChecked() {
		BaiduMapActivity map = openMap();
		map.findViewById(R.id.layInput).performClick();
		EnterDestActivity enter = Robolectric
				.buildActivity(EnterDestActivity.class, nextForResult(map, EnterDestActivity.class).intent).setup().get();
		// Trimmed lengths decide the outcome. Blank text trims to 0 and shows the error toast, 33
		// digits keep the screen open, and 32 digits are accepted and returned trimmed as BmDest.
		enter.destEdit.setText("   ");
		enter.findViewById(R.id.btnSearch).performClick();
		assertEquals(enter.getString(R.string.navi_map_dest_error), ShadowToast.getTextOfLatestToast());
		assertFalse(enter.isFinishing());
		enter.destEdit.setText(" 123456789012345678901234567890123 ");
		enter.findViewById(R.id.btnSearch).performClick();
		assertFalse(enter.isFinishing());
		enter.destEdit.setText(" 12345678901234567890123456789012 ");
		enter.findViewById(R.id.btnSearch).performClick();
		assertTrue(enter.isFinishing());
		assertEquals("12345678901234567890123456789012", shadowOf(enter).getResultIntent().getStringExtra("BmDest"));
	}

	/** A keyword with no place in the city: toast, no selection list. */
	@Test
	public void noSearchResultsShowsToast() {
		BaiduMapActivity map = openMap();
		typeDestination(map, "上海站");
		// idle() runs the map's handling of the result. With no POI for 上海站 it shows a toast and
		// never starts the selection screen, so nextForResult finds none.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(map.getString(R.string.navi_map_no_search_results), ShadowToast.getTextOfLatestToast());
		assertNull(nextForResult(map, SelectDestActivity.class));
	}

	/** A destination where the user already stands cannot be planned: toast, no guidance. */
	@Test
	public void routePlanFailureShowsToast() {
		BaiduMapActivity map = openMap();
		SelectDestActivity select = searchFromMap(map, "天安门");
		ListView list = (ListView) select.findViewById(R.id.lstDest);
		// 天安门 is where the fix stands, so planning a route from there to it fails.
		assertEquals("天安门", list.getAdapter().getItem(0));
		// The row is picked and handed back by hand, the same way pickAndRoute does it, because
		// pickAndRoute asserts that guidance starts.
		list.performItemClick(null, 0, 0);
		shadowOf(map).receiveResult(new Intent(map, SelectDestActivity.class), Activity.RESULT_OK,
				shadowOf(select).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(map.getString(R.string.navi_map_route_plan_fail), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(map, BaiduNaviActivity.class.getName()));
	}

	/** Voice: the recognised text (trailing 。 dropped) fills the field and is submitted. */
	@Test
	public void voiceDestinationFillsFieldAndSubmits() {
		EnterDestActivity enter = openVoiceInput(openMap());
		BaiduASRDigitalDialog voice = (BaiduASRDigitalDialog) ShadowDialog.getLatestDialog();
		assertTrue(voice.isShowing());
		// recognize() plays the recogniser's result into the dialog; the trailing 。 must be cut
		// before the text reaches the field.
		voice.recognize("故宫。");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(voice.isShowing());
		assertEquals("故宫", enter.destEdit.getText().toString());
		// The wait gives the submit time to happen; the screen then finishes with RESULT_OK and
		// the cleaned text as BmDest.
		waitThenIdle(400);
		assertTrue(enter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(enter).getResultCode());
		assertEquals("故宫", shadowOf(enter).getResultIntent().getStringExtra("BmDest"));
	}

	/** Voice: an empty result shows its toast and closes the screen without a destination. */
	@Test
	public void emptyVoiceResultShowsToastAndCloses() {
		EnterDestActivity enter = openVoiceInput(openMap());
		((BaiduASRDigitalDialog) ShadowDialog.getLatestDialog()).recognize("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(enter.getString(R.string.navi_map_no_recog_result), ShadowToast.getTextOfLatestToast());
		assertTrue(enter.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(enter).getResultCode());
	}

	/** Map settings: simulate on and route mode "min distance" are saved and used by the next route. */
	@Test
	public void mapSettingsAreSavedAndUsedByNextRoute() {
		BaiduMapActivity map = openMap();
		MapSetActivity set = openMapSettings(map);
		set.findViewById(R.id.btnSimulate).performClick();
		assertTrue(theApp.isSimulateNavi());
		assertEquals(set.getString(R.string.navi_map_enable_simulate_navi),
				((TextView) set.findViewById(R.id.txtSimulate)).getText().toString());
		Spinner route = (Spinner) set.findViewById(R.id.spnRoute);
		// Spinner position 1 is saved as RoutePlan 1. Later route requests then carry
		// calcroute_mode 4, against 1 with the defaults, and simulate on turns locate_mode from 1
		// to 2.
		route.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, theApp.getRoutePlan());
		// MainActivity hands theApp its own preferences (getPreferences).
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
		assertTrue(saved.getBoolean("SimulateNavi", false));
		assertEquals(1, saved.getInt("RoutePlan", -1));
		set.findViewById(R.id.left_btn).performClick();

		Bundle guide = pickAndRoute(map, searchFromMap(map, "北京站"), 0).getExtras();
		assertEquals(4, guide.getInt("calcroute_mode"));
		assertEquals(2, guide.getInt("locate_mode"));
	}

	/**
	 * Offline maps: the city list, a download with progress to "downloaded", still listed when the screen is
	 * opened again, removal after confirmation.
	 */
	@Test
	public void offlineMapCityDownloadAndRemove() {
		MapSetActivity set = openMapSettings(openMap());
		set.findViewById(R.id.layOffline).performClick();
		ActivityController<OfflineMapActivity> first = Robolectric
				.buildActivity(OfflineMapActivity.class, nextStarted(set, OfflineMapActivity.class.getName())).setup();
		OfflineMapActivity offline = first.get();
		ListView cities = (ListView) offline.findViewById(R.id.lstCity);
		// Eight cities come from the stub data; each row reads as the name, " - ", and the size in
		// MB.
		assertEquals(8, cities.getAdapter().getCount());
		assertEquals("北京市 - 85.1M", cities.getAdapter().getItem(0));

		cities.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.layDown).getVisibility());
		ListView downloads = (ListView) offline.findViewById(R.id.lstDown);
		assertEquals(1, downloads.getAdapter().getCount());
		assertEquals("0%", updateText(downloads));
		// Fake time drives the download: after 1 s the row shows 1–99 %, and after 10 s more it
		// shows the downloaded text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(updateText(downloads).matches("[1-9][0-9]?%"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(offline.getString(R.string.navi_map_downloaded), updateText(downloads));
		((MKOLUpdateElement) offline.updateInfoList.get(0)).update = true;
		// updateText builds the row afresh, so setting update on the stored element switches the
		// row to the can-update text.
		assertEquals(offline.getString(R.string.navi_map_can_update), updateText(downloads));

		offline.findViewById(R.id.left_btn).performClick();
		// The first screen is fully destroyed before reopening, so the downloaded city seen next
		// must come from kept state and not from the old activity.
		first.pause().stop().destroy();
		set.findViewById(R.id.layOffline).performClick();
		offline = Robolectric.buildActivity(OfflineMapActivity.class, nextStarted(set, OfflineMapActivity.class.getName()))
				.setup().get();
		offline.findViewById(R.id.radDown).performClick();
		downloads = (ListView) offline.findViewById(R.id.lstDown);
		assertEquals(offline.getString(R.string.navi_map_downloaded), updateText(downloads));
		View row = downloads.getAdapter().getView(0, null, downloads);
		row.findViewById(R.id.btnRemove).performClick();
		// The confirm dialog's exit_btn confirms removal, and the same list's adapter then reports
		// no rows.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn).performClick();
		assertEquals(0, downloads.getAdapter().getCount());
	}

	// ---- the app's own paths between screens ----

	/** The main screen's map button, as the user taps it. */
	private static BaiduMapActivity openMap() {
		// Each call builds a new MainActivity and pulls its map intent from the recorded starts,
		// skipping any other starts recorded before it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnGps).performClick();
		Intent intent = nextStarted(main, BaiduMapActivity.class.getName());
		assertNotNull(intent);
		return Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
	}

	/**
	 * The next activity started for a result with that class. Robolectric keeps one list for the whole app,
	 * and the main screen adds its own (Bluetooth) requests to it, so others are skipped.
	 */
	private static ShadowActivity.IntentForResult nextForResult(Activity activity, Class<?> type) {
		// Entries that do not match are consumed by the loop, so a later call cannot see them.
		// Intents with no component, such as action-only requests, never match. Returns null when
		// the list runs out.
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			if (type.getName().equals(next.intent.getComponent() == null ? null : next.intent.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	/** The next activity started with that class name or action (others are skipped, see nextForResult). */
	private static Intent nextStarted(Activity activity, String classOrAction) {
		Intent next;
		// Matches on either the action or the component's class name, consuming the entries it
		// passes; returns null when none is left.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			if (classOrAction.equals(next.getAction())
					|| (next.getComponent() != null && classOrAction.equals(next.getComponent().getClassName()))) {
				return next;
			}
		}
		return null;
	}

	private static MapSetActivity openMapSettings(BaiduMapActivity map) {
		map.findViewById(R.id.right_btn).performClick();
		return Robolectric.buildActivity(MapSetActivity.class, nextStarted(map, MapSetActivity.class.getName())).setup().get();
	}

	/** Taps the voice icon and waits for the voice dialog the destination screen opens 200 ms later. */
	private static EnterDestActivity openVoiceInput(BaiduMapActivity map) {
		map.findViewById(R.id.imgVoice).performClick();
		EnterDestActivity enter = Robolectric
				.buildActivity(EnterDestActivity.class, nextForResult(map, EnterDestActivity.class).intent).setup().get();
		// Sleeps in real time and then idles, so the destination screen's delayed voice dialog is
		// already showing when the caller looks for it.
		waitThenIdle(400);
		return enter;
	}

	/** Taps the search bar, types the text, taps search and hands the result back to the map. */
	private static void typeDestination(BaiduMapActivity map, String text) {
		map.findViewById(R.id.layInput).performClick();
		ShadowActivity.IntentForResult request = nextForResult(map, EnterDestActivity.class);
		assertEquals(1, request.requestCode);
		EnterDestActivity enter = Robolectric.buildActivity(EnterDestActivity.class, request.intent).setup().get();
		enter.destEdit.setText(text);
		enter.findViewById(R.id.btnSearch).performClick();
		assertTrue(enter.isFinishing());
		shadowOf(map).receiveResult(request.intent, shadowOf(enter).getResultCode(), shadowOf(enter).getResultIntent());
	}

	/** Types a destination and opens the selection list the search results lead to. */
	private static SelectDestActivity searchFromMap(BaiduMapActivity map, String text) {
		typeDestination(map, text);
		// idle() lets the map run the search on the returned text before the selection request is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult request = nextForResult(map, SelectDestActivity.class);
		assertNotNull(request);
		assertEquals(2, request.requestCode);
		return Robolectric.buildActivity(SelectDestActivity.class, request.intent).setup().get();
	}

	/** Picks a row, hands the pick back to the map and returns the guidance intent that follows. */
	private static Intent pickAndRoute(BaiduMapActivity map, SelectDestActivity select, int position) {
		((ListView) select.findViewById(R.id.lstDest)).performItemClick(null, position, position);
		assertTrue(select.isFinishing());
		shadowOf(map).receiveResult(new Intent(map, SelectDestActivity.class), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		// Message 2 plans the route; NaviStartThread sends message 3 100 ms after success.
		shadowOf(Looper.getMainLooper()).idle();
		// The 400 ms wait covers NaviStartThread's 100 ms delay with room to spare; idle() alone
		// would not wait for that thread.
		waitThenIdle(400);
		Intent intent = nextStarted(map, BaiduNaviActivity.class.getName());
		assertNotNull(intent);
		return intent;
	}

	private static String updateText(ListView downloads) {
		// A fresh row view is made for position 0 on each call, so the text reflects the adapter's
		// current data.
		View row = downloads.getAdapter().getView(0, null, downloads);
		return ((TextView) row.findViewById(R.id.txtUpdate)).getText().toString();
	}

	private static void gps(boolean enabled) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is toggled; network state is set separately where a test needs it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
	}

	/**
	 * Thread.sleep pauses only the test thread, letting other threads run in real time. idle()
	 * then runs everything due on the main looper, including what those threads posted.
	 */
	static void waitThenIdle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
