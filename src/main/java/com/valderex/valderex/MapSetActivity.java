/*
 * Map settings screen that toggles simulated or real navigation, opens the offline map screen, and
 * picks a route-planning mode from a hidden spinner. Every change is written to theApp and saved
 * with savePrefs at once. onCreate reads the stored values from theApp to set the button's
 * selected state, its label and the spinner selection. Like the other sliding screens it then adds
 * its decor view to ScreenConfig and paints a translucent snapshot of the screen beneath as
 * background, which onDestroy removes again. Each setup step has its own try block.
 */
package com.valderex.valderex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnora.base.BaseActivity;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;

public class MapSetActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private final String logTag = this.getClass().getSimpleName();
	private Window window = null;
	private View decorView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleView = null;
	private Button simulateButton = null;
	private TextView simulateText = null;
	private View offlineLayout = null;
	private View routeLayout = null;
	private Spinner routeSpinner = null;
	private SlidingFinishLayout slidingLayout = null;

	/**
	 * The item order fixes what each position means: 0 avoid, 1 minimum distance, 2 minimum time,
	 * 3 minimum toll, 4 recommended. setSelection uses theApp.getRoutePlan directly as a list
	 * position, while onItemSelected stores the chosen position through setRoutePlanValue.
	 */
	private void populateRouteModes() {
		try {
			String[] items = new String[] {
					getString(R.string.navi_map_route_plan_mode_avoid),
					getString(R.string.navi_map_route_plan_mode_min_dist),
					getString(R.string.navi_map_route_plan_mode_min_time),
					getString(R.string.navi_map_route_plan_mode_min_toll),
					getString(R.string.navi_map_route_plan_mode_recommend) };
			ArrayAdapter<String> routeModeAdapter = new ArrayAdapter<String>(this,
					R.layout.layout_simple_spinner_item, items);
			routeModeAdapter
					.setDropDownViewResource(R.layout.layout_simple_spinner_dropdown_item);
			routeSpinner.setAdapter(routeModeAdapter);
			routeSpinner.setSelection(theApp.getRoutePlan());
		} catch (Exception ex) {
		}
	}

	/**
	 * Both the left button and the back key call this with false, so the screen closes without
	 * animation; true would play anim_exit with back_exit_left.
	 */
	final void goBack(boolean animate) {
		try {
			Log.d(this.logTag, "Back");
			finish();
			if (!animate) {
				overridePendingTransition(0, 0);
			} else {
				overridePendingTransition(R.anim.anim_exit,
						R.anim.back_exit_left);
			}
		} catch (Exception ex) {
		}
	}

	// button click listener
	@Override
	public void onClick(View v) {
		try {
			// return
			if (v.getId() == R.id.left_btn) {
				goBack(false);
			}
			if (v.getId() == R.id.btnSimulate) {
				// The new state is the inverse of the stored flag, not of the button, and is then
				// written back, so both end equal: e.g. stored false becomes selected true, stored
				// true, and the simulate label.
				simulateButton.setSelected(!theApp.isSimulateNavi());
				theApp.setSimulateNavi(simulateButton.isSelected());
				if (!simulateButton.isSelected()) {
					simulateText.setText(R.string.navi_map_enable_real_navi);
				} else {
					simulateText.setText(R.string.navi_map_enable_simulate_navi);
				}
				theApp.savePrefs();
			}
			if (v.getId() == R.id.layOffline) {
				// The offline screen opens on top without animation; this screen stays underneath.
				Intent toOffline = new Intent(this, OfflineMapActivity.class);
				startActivity(toOffline);
				overridePendingTransition(0, 0);
			}
			if (v.getId() == R.id.layRoute) {
				// The spinner itself is invisible, so tapping the route row opens its dropdown
				// through performClick.
				routeSpinner.performClick();
			}
		} catch (Exception ex) {
		}
	}

	// construct
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hide the title bar
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_map_set);
		} catch (Exception ex) {
		}

		// volume keys control the music stream
		try {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception ex) {
		}

		// UI initialization and add events
		try {
			// style controls
			titleView = (TextView) findViewById(R.id.title_content);
			titleView.setText(R.string.navi_map_map_set);
			leftButton = (Button) findViewById(R.id.left_btn);
			leftButton.setText(R.string.return_tv);
			leftButton.setOnClickListener(this);
			rightButton = (Button) findViewById(R.id.right_btn);
			rightButton.setVisibility(View.GONE);

			simulateButton = (Button) findViewById(R.id.btnSimulate);
			// The initial selected state comes from the stored flag and the label is chosen from
			// it, matching what onClick does.
			simulateButton.setSelected(theApp.isSimulateNavi());
			simulateButton.setOnClickListener(this);
			simulateText = (TextView) findViewById(R.id.txtSimulate);
			if (!simulateButton.isSelected()) {
				simulateText.setText(R.string.navi_map_enable_real_navi);
			} else {
				simulateText.setText(R.string.navi_map_enable_simulate_navi);
			}
			offlineLayout = findViewById(R.id.layOffline);
			offlineLayout.setOnClickListener(this);
			routeLayout = findViewById(R.id.layRoute);
			routeLayout.setOnClickListener(this);
			routeSpinner = (Spinner) findViewById(R.id.spnRoute);
			routeSpinner.setOnItemSelectedListener(this);
			// The spinner stays hidden and is reached only through the route row.
			routeSpinner.setVisibility(View.INVISIBLE);
			// Runs after routeSpinner is assigned; before that the null spinner would make
			// populateRouteModes fail silently.
			populateRouteModes();

			slidingLayout = (SlidingFinishLayout) findViewById(R.id.laySliding);
			slidingLayout.setTouchView(slidingLayout);
			slidingLayout
					.setOnSlidingFinishListener(new MapSetCallback(this));
		} catch (Exception ex) {
		}

		// get the current stack view and set it as background
		try {
			// get snapshot of current activity
			window = getWindow();
			decorView = window.getDecorView();
			// This decor view becomes the last registry entry, so the entry before it is the
			// screen painted as background.
			ScreenConfig.getRegistry().add(decorView);

			// get bitmap snapshot of current view
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ScreenConfig.setScreenWidth(dm.widthPixels);
			ScreenConfig.setScreenHeight(dm.heightPixels);
			Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
					Bitmap.Config.RGB_565);

			// select the view below this one
			int position = ScreenConfig.getRegistry().size() - 2 < 0 ? 0
					: ScreenConfig.getRegistry().size() - 2;
			// For a registry of 4 entries position is 2, the view beneath this one; a single entry
			// gives 0, this screen's own view.
			position = position < ScreenConfig.getRegistry().size() ? position
					: ScreenConfig.getRegistry().size();
			// draw the view
			Canvas canvas = new Canvas(bitmap);
			((View) ScreenConfig.getRegistry().get(position)).draw(canvas);
			// set transparency
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			// Alpha 150 of 255 lets the screen beneath show faintly.
			bd.setAlpha(150);
			// set the background
			getWindow().setBackgroundDrawable(bd);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Mirrors the add in onCreate so later screens do not pick this destroyed view.
			ScreenConfig.getRegistry().remove(decorView);
		} catch (Exception ex) {
		}

		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		try {
			// Only the route spinner is handled; its position is stored and saved immediately.
			if (parent.getId() == R.id.spnRoute) {
				theApp.setRoutePlanValue(position);
				theApp.savePrefs();
			}
		} catch (Exception ex) {
		}
	}

	// Return
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// Back closes without animation, the same as the left button, and consumes the
				// key.
				goBack(false);
				return true;
			} catch (Exception ex) {
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clearing the selection changes nothing, so the stored route plan remains as it was.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
