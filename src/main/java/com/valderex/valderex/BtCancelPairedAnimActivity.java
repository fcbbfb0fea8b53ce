/*
 * Shows the cancel-pairing GIF, scaled to fit the screen and shortened to leave room for the
 * option bar below it. onCreate runs three steps in a fixed order. loadImageSize reads the GIF's
 * pixel size into imageWidth/imageHeight. computeLayoutSize combines the screen size with that
 * image size to set screenWidth/screenHeight. initGifView applies those sizes to the GIF view and
 * wires the button. Each step is wrapped in its own try block, so a failed step leaves the
 * 1080x1920 defaults and the next step still runs.
 */
package com.valderex.valderex;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;

public class BtCancelPairedAnimActivity extends Activity {

	private Context context = null;
	/**
	 * Fallback sizes, kept when the bounds decode or the screen measurement fails. After
	 * computeLayoutSize, screenWidth/screenHeight hold the GIF's target size rather than the
	 * screen's.
	 */
	private int imageWidth = 1080;
	private int imageHeight = 1920;
	private int screenWidth = 1080;
	private int screenHeight = 1920;
	
	private void initGifView()
	{
		try {
			GifView gifView = (GifView) findViewById(R.id.gv_bt_ctrl_anim);   
			// Casting to RelativeLayout.LayoutParams assumes the GIF view's parent in the layout
			// is a RelativeLayout; any other parent throws and the GIF setup is skipped.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gifView.getLayoutParams();
			layoutParams.width = screenWidth;
			layoutParams.height = screenHeight;
			gifView.setGifImage(R.drawable.bt_cancel_paired_animation);
			gifView.a(screenWidth, screenHeight);
			gifView.setGifImageType(com.ant.liao.f.SYNC_DECODER);
		} catch (Exception e) {
		}
		
		try {
			Button hasClickedButton = (Button) findViewById(R.id.btn_has_clicked);
			hasClickedButton.setOnClickListener(new CancelPairedClickListener(BtCancelPairedAnimActivity.this));
        } catch (Exception e) {
        }
	}
	
	public void loadImageSize() {
		try {
	        BitmapFactory.Options opts = new BitmapFactory.Options();  
	        opts.inSampleSize = 1;  
	        // inJustDecodeBounds fills outWidth/outHeight without allocating pixels. An mCancel
	        // flag or a -1 size means the bounds were not read, so the defaults stay.
	        opts.inJustDecodeBounds = true;  
	        BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_cancel_paired_animation, opts);
	        if(!opts.mCancel && opts.outWidth != -1 && opts.outHeight != -1){  
	        	imageWidth = opts.outWidth;  
	        	imageHeight = opts.outHeight;
	        } 
		} catch (Exception e) {
		}
	}

	public void computeLayoutSize() {
		try {
			DisplayMetrics dm = new DisplayMetrics();  
		    getWindowManager().getDefaultDisplay().getMetrics(dm);  
		    float realHeight = dm.heightPixels;
		    float realWidth = dm.widthPixels;
			
			// Subtracts the system status bar height when the platform defines that dimension,
			// e.g. 1920 − 72 = 1848.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {  
				int statusBarHeight = 0;
				statusBarHeight = getResources().getDimensionPixelSize(resourceId); 
				realHeight = realHeight - statusBarHeight;
			}
			screenWidth = (int) realWidth;
			screenHeight = (int) realHeight;
		} catch (Exception e) {
		}
		
		try {
			double widthProportion = (double)screenWidth / (double)imageWidth;
			double heightProportion = (double)screenHeight / (double)imageHeight;
			// The smaller ratio keeps the image's aspect ratio while fitting both sides. E.g. a
			// 1080x1848 area and a 720x1280 image give ratios 1.5 and 1.44375, so the result is
			// 1039x1848 after truncation.
			double proportion = Math.min(widthProportion, heightProportion);
			screenWidth = (int) (((double)imageWidth) * proportion);
			screenHeight = (int) (((double)imageHeight) * proportion);

			LinearLayout layOption = (LinearLayout) findViewById(R.id.layOption);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layOption.getLayoutParams();
			int parentHeight = View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int parentWidth = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);

			// UNSPECIFIED specs let the option bar report its natural height before any layout
			// pass. That height plus both margins is taken off the GIF height, e.g. 1848 − 200 −
			// 20 − 20 = 1608.
			layOption.measure(parentWidth, parentHeight);
			int height = layOption.getMeasuredHeight();
			screenHeight = screenHeight - height - layoutParams.topMargin - layoutParams.bottomMargin;
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		try
	    {
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	setContentView(R.layout.activity_bt_cancel_paired_anim);
	    } catch (Exception e) {
		}

		try {
			loadImageSize();
		} catch (Exception e) {
		}
		
		try {
			computeLayoutSize();
		} catch (Exception e) {
		}
		
		try {
			initGifView();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Empty override, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

}
