/*
 * Runs the scan screen: a button launches a capture activity, and the scanned code comes back
 * through onActivityResult. When a network is up, a ProductQueryTask fetches product details,
 * writes them into the barcode, product and thumbnail fields, and then calls updateViews on the UI
 * thread. These package-visible fields are the state shared with the listener and the task, and
 * the listener clears them before each scan. The thumbnail bitmap is recycled on destroy and on
 * the back key.
 */
package com.valderex.steeltowerscanbarcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderex.valderex.R;
import com.alnora.base.BaseActivity;
import com.alnora.message.ChatInfo;

public class BarcodeActivity extends BaseActivity {
	/**
	 * ProductQueryTask appends the query path and the encoded barcode straight onto this, so it
	 * has to end with a slash.
	 */
	static String serverUrl = "http://app.example:8080/WService/";
	
	private final String logTag = this.getClass().getSimpleName();
	
	Context context = null;
	
	String barcode = "";
	
	ChatInfo product = null;
	
	Bitmap thumbnail = null;
	
	private Button scanButton = null;
	
	
	/**
	 * With bClear true, hides both product panels and empties every field. Otherwise it shows the
	 * barcode panel only for a non-empty barcode, and the details panel only when product is also
	 * set, reading the ChatInfo slots that ProductQueryTask fills. Any exception, such as a
	 * missing view, is swallowed.
	 */
	void updateViews(boolean bClear) {
		try {
			LinearLayout layoutProducts = (LinearLayout)findViewById(R.id.lay_products);
			LinearLayout layoutProductsMore = (LinearLayout)findViewById(R.id.lay_products_more);
			
			TextView txtBarcode = (TextView)findViewById(R.id.txt_barcode_content);
			TextView txtSeries = (TextView)findViewById(R.id.txt_series_content);
			TextView txtModel = (TextView)findViewById(R.id.txt_model_content);
			TextView txtSize = (TextView)findViewById(R.id.txt_size_content);
			TextView txtBattery = (TextView)findViewById(R.id.txt_battery_content);
			ImageView ivThumbnail = (ImageView)findViewById(R.id.iv_thumbnail);
			
			if (bClear) {
				layoutProductsMore.setVisibility(View.GONE);
				layoutProducts.setVisibility(View.GONE);
				txtBarcode.setText("");
				txtSeries.setText("");
				txtModel.setText("");
				txtSize.setText("");
				txtBattery.setText("");
				ivThumbnail.setImageBitmap(null);
			} else {
				if (!"".equals(barcode)) {
					txtBarcode.setText(barcode);
					layoutProducts.setVisibility(View.VISIBLE);
					if (null != product) {
						txtSeries.setText(product.getJid());
						txtModel.setText(product.getLastMessage());
						txtSize.setText(product.getLastTime());
						txtBattery.setText(product.getAvatar());
						if (null != thumbnail) {
							ivThumbnail.setImageBitmap(thumbnail);
						}
						layoutProductsMore.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns true as soon as Wi-Fi, then mobile, then Ethernet (API 14 and up only) reports
	 * connected. Each probe has its own try, so a null NetworkInfo for a type the device lacks
	 * only logs and falls through to the next probe. Returns false for a null context or when
	 * nothing is connected.
	 */
	private boolean isNetworkAvailable(Context context) {
		if (null == context) {
			return false;
		}
		
		ConnectivityManager mConnectivity = null;
		try {
			mConnectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi.isConnected()) {
				return true;
			}
		} catch (Exception ex) {
			Log.e(logTag, ex.toString());
		}
		
		try {
			if (null == mConnectivity) {
				mConnectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			NetworkInfo mMobile = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobile.isConnected()) {
				return true;
			}
		} catch (Exception ex) {
			Log.e(logTag, ex.toString());
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				if (null == mConnectivity) {
					mConnectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				}
				NetworkInfo mEthernet = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
				if (mEthernet.isConnected()) {
					return true;
				}
			} catch (Exception ex) {
				Log.e(logTag, ex.toString());
			}
		}
		return false;
	}
	
	/**
	 * Does nothing for a null field, so repeated calls are harmless. An already-recycled bitmap
	 * stays referenced, because the field is nulled only after a recycle.
	 */
	final void recycleThumbnail() {
		try {
			if (null == thumbnail) return;
			if (!thumbnail.isRecycled()) {
				try {
					thumbnail.recycle();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				thumbnail = null;
			}
		} catch (Exception ex) {
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		
		switch (requestCode) {
		// Must match the request code that BarcodeClickListener passes to startActivityForResult.
		case 47820: {
			try {
				// A result without the extra leaves barcode empty, as the listener cleared it, so
				// updateViews is not called and the screen stays blank.
				if (null == data || !data.hasExtra("barcode")) {
					return;
				}
				barcode = data.getStringExtra("barcode");
			} catch (Exception ex) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			
			try {
				// When offline, only the barcode panel appears, because product was cleared before
				// the scan.
				if (!isNetworkAvailable(this)) {
					updateViews(false);
					return;
				}
				
				ProductQueryTask productQueryTask = new ProductQueryTask(this, context, barcode);
				productQueryTask.execute(new String[0]);
			} catch (Exception exc) {
				return;
			}
			break;
		}
		default: {
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode);
		try {
			context = this;
			scanButton = (Button)findViewById(R.id.btn_scan);
			scanButton.setOnClickListener(new BarcodeClickListener(this));
		} catch (Exception ex) {
			
		}
		try {
			isNetworkAvailable(this);
		} catch (Exception exc) {}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			recycleThumbnail();
		} catch (Exception ex) {}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Recycles the bitmap before finishing and returns true, so the base class never handles
		// the back key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			try {
				recycleThumbnail();
			} catch (Exception ex) {
				
			}
			
			try {
				finish();
				Log.d(logTag, "finish");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
