/*
 * Shows the Bluetooth setup GIF, scaled to fit above the option bar, and runs an animation on the
 * screen's button. onCreate calls loadImageSize, computeLayoutSize and initGifView in that order.
 * Each step reads the fields the one before it wrote: the image size first, then the scaled target
 * size. initGifView ends by starting the button animation. onDestroy clears a factory-hint pending
 * flag and the button animation before the activity goes away. The back key is swallowed by an
 * empty onBackPressed.
 */
package com.valderex.valderex;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;

public class BtCtrlAnimActivity extends Activity {

	private Context context = null;
	/**
	 * Defaults used if the bounds decode or screen measurement fails. screenWidth/screenHeight end
	 * up holding the GIF view's size, not the display's.
	 */
	private int imageWidth = 1080;
	private int imageHeight = 1920;
	private int screenWidth = 1080;
	private int screenHeight = 1920;
	
	/**
	 * Initialization operation.
	 */
	private void initGifView()
	{
        // gif
		try {
			GifView gifView = (GifView) findViewById(R.id.gv_bt_ctrl_anim);   
			// The cast requires the GIF view to sit in a RelativeLayout. Otherwise this block
			// throws and the GIF is left unsized and unloaded, while the button is still wired
			// below.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gifView.getLayoutParams();
			layoutParams.width = screenWidth;
			layoutParams.height = screenHeight;
			gifView.setGifImage(R.drawable.bt_init_animation);
			gifView.a(screenWidth, screenHeight);
			gifView.setGifImageType(com.ant.liao.f.SYNC_DECODER);
		} catch (Exception e) {
		}
		
		//button
		try {
			Button hasClickedButton = (Button) findViewById(R.id.btn_has_clicked);
			hasClickedButton.setOnClickListener(new CtrlClickListener(BtCtrlAnimActivity.this));
        } catch (Exception e) {
        }
		
		// Called outside the try blocks but catches its own exceptions, so a missing button cannot
		// break onCreate.
		startButtonAnimation();
	}
	
	/**
	 * 启动按键动画
	 */
	private void startButtonAnimation() {
		try {
			Button hasClickedButton = (Button) findViewById(R.id.btn_has_clicked);
			// Loads the button animation from resources each time and attaches it directly to the
			// button; stopAnimation later clears it.
			Animation connectButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_power_saving);
			hasClickedButton.startAnimation(connectButtonAnimation);
		} catch (Exception e) {
		}
	}

    /**
     * 停止动画
     */
    private void stopAnimation()
    {
        try{
            // Clears the pending flag first, so it is reset even if finding the button then fails.
            theApp.setFactoryHintPending(false);

            Button hasClickedButton = (Button) findViewById(R.id.btn_has_clicked);
            hasClickedButton.clearAnimation();
        }catch (Exception e){

        }

    }
	
	/**
	 * 读入图片尺寸
	 */
	public void loadImageSize() {
		try {
	        BitmapFactory.Options opts = new BitmapFactory.Options();  
	        opts.inSampleSize = 1;  
	        opts.inJustDecodeBounds = true;  
	        // Bounds-only decode: only the size fields are filled. A -1 size or mCancel keeps the
	        // defaults.
	        BitmapFactory.decodeResource(context.getResources(), R.drawable.bt_init_animation, opts);
	        if(!opts.mCancel && opts.outWidth != -1 && opts.outHeight != -1){  
	        	imageWidth = opts.outWidth;  
	        	imageHeight = opts.outHeight;
	        } 
		} catch (Exception e) {
		}
	}
	
	/**
     * 根据界面大小计算控件尺寸
     */
    @SuppressWarnings("deprecation")
	public void computeLayoutSize() {
    	try {
    		//得到屏幕尺寸
        	DisplayMetrics dm = new DisplayMetrics();  
		    getWindowManager().getDefaultDisplay().getMetrics(dm);  
		    float realHeight = dm.heightPixels;
		    float realWidth = dm.widthPixels;
			
			//获取状态栏高度
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			// A positive id means the platform defines a status bar height, which is removed from
			// the usable height, e.g. 1920 − 72 = 1848.
			if (resourceId > 0) {  
				int statusBarHeight = 0;
				statusBarHeight = getResources().getDimensionPixelSize(resourceId); 
				realHeight = realHeight - statusBarHeight;
			}
			
			//得到屏幕尺寸
			screenWidth = (int) realWidth;
			screenHeight = (int) realHeight;
    	} catch (Exception e) {
		}
		
		try {
			//计算等比缩放后的尺寸
			double widthProportion = (double)screenWidth / (double)imageWidth;
			double heightProportion = (double)screenHeight / (double)imageHeight;
			// Taking the smaller ratio fits the whole image without distortion. E.g. a 1080x1848
			// area and a 720x1280 image give 1.5 and 1.44375, so the result is 1039x1848.
			double proportion = Math.min(widthProportion, heightProportion);
			screenWidth = (int) (((double)imageWidth) * proportion);
			screenHeight = (int) (((double)imageHeight) * proportion);
			
			//获取下方布局的高度
    		LinearLayout layOption = (LinearLayout) findViewById(R.id.layOption);
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layOption.getLayoutParams();
    		int parentHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    		int parentWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    		// Measuring with UNSPECIFIED specs gives the option bar's natural height before
    		// layout. That height and both margins come off the GIF height, e.g. 1848 − 200 − 20 −
    		// 20 = 1608.
    		layOption.measure(parentWidth, parentHeight);
			int height = layOption.getMeasuredHeight();
			
			//下移布局顶边
			screenHeight = screenHeight - height - layoutParams.topMargin - layoutParams.bottomMargin;
		} catch (Exception e) {
		}
    }
    
	/**
	 * Creation.
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		//显示界面
		try
	    {
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	setContentView(R.layout.activity_bt_ctrl_anim);
	    } catch (Exception e) {
		}
		
		//读入图片尺寸
		try {
			// Must run before computeLayoutSize, which divides by the image size read here.
			loadImageSize();
		} catch (Exception e) {
		}
		
		//根据界面大小计算控件尺寸
		try {
			computeLayoutSize();
		} catch (Exception e) {
		}
		
		//动画显示
		try {
			// Runs last because it copies the sizes computed above into the GIF view's layout
			// params.
			initGifView();
		} catch (Exception e) {
		}
	}

    /**
     * Destroy.
     */
    @Override
    protected void onDestroy(){
        // Runs before super.onDestroy so the button view is still reachable when its animation is
        // cleared.
        stopAnimation();
        super.onDestroy();
    }
	
	/**
	 * 捕捉回退返回按键
	 */
	@Override
	public void onBackPressed() {
	}

}
