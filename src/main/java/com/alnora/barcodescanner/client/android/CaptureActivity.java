/*
 * Runs a camera barcode scan: the preview surface's callback opens the camera, every preview frame
 * goes through decodeFrame, and the first code decoded ends the screen. openCamera and closeCamera
 * both return early when the camera is already in the wanted state, so the surface callbacks,
 * onResume, onPause and the back key may call them in any order.
 */
package com.alnora.barcodescanner.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scan screen. It shows the camera preview, decodes the preview frames and finishes with
 * RESULT_OK and the String extra "barcode" as soon as one frame holds a readable code.
 * Back finishes with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
	
	/**
	 * Null whenever no camera is held; openCamera and closeCamera test it.
	 */
	Camera camera = null;
	
	SurfaceView previewView = null;
	
	/**
	 * Set by PreviewSurfaceCallback; a preview needs an existing surface, so onResume opens the
	 * camera only when this is true.
	 */
	boolean surfaceReady = false;
	
	/**
	 * Once true, later frames are ignored, so a single result is returned even if frames keep
	 * arriving before the camera is released.
	 */
	boolean decoded = false;
	
	private final MultiFormatReader reader = new MultiFormatReader();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// the camera delivers its frames in landscape; so does the screen, as the codes are held across it
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} catch (Exception e) { }
		try {
			previewView = new SurfaceView(this);
			setContentView(previewView);
			previewView.getHolder().addCallback(new PreviewSurfaceCallback(this));
		} catch (Exception e) { }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// On the first resume the surface does not exist yet; surfaceCreated opens the camera
			// then.
			if (surfaceReady) {
				openCamera(previewView.getHolder());
			}
		} catch (Exception e) { }
	}
	
	@Override
	protected void onPause() {
		try {
			closeCamera();
		} catch (Exception e) { }
		super.onPause();
	}
	
	/**
	 * Opens the back camera, shows its preview on the holder and sends each preview frame to the decoder.
	 */
	void openCamera(SurfaceHolder holder) {
		// Skips the second call when both onResume and surfaceCreated try to open the camera.
		if (null != camera) return;
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(new PreviewFrameCallback(this));
			camera.startPreview();
		} catch (Exception e) {
			// Releases a camera that opened but failed later and leaves camera null, so the next
			// openCamera tries again.
			closeCamera();
		}
	}
	
	/**
	 * Stops the preview and releases the camera.
	 */
	void closeCamera() {
		if (null == camera) return;
		try {
			// Removing the callback first keeps frames from reaching decodeFrame while the preview
			// stops.
			camera.setPreviewCallback(null);
			camera.stopPreview();
		} catch (Exception e) { }
		try {
			// Kept in its own try so that a failing stopPreview still lets the camera be released.
			camera.release();
		} catch (Exception e) { }
		camera = null;
	}
	
	/**
	 * Decodes one NV21 preview frame; the first code found finishes the screen with it.
	 */
	void decodeFrame(byte[] data, Camera frameCamera) {
		if (decoded || null == data) return;
		try {
			Camera.Size size = frameCamera.getParameters().getPreviewSize();
			// Only the luminance plane is read; the crop covers the whole frame from 0,0 and the
			// image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			decoded = true;
			finishWithBarcode(result.getText());
		} catch (Exception e) {
			// no code in this frame
		} finally {
			// Clears the reader after every attempt, whether a code was found or decode threw on a
			// frame without one.
			reader.reset();
		}
	}
	
	/**
	 * Returns the code to the caller with RESULT_OK and the extra "barcode".
	 */
	void finishWithBarcode(String barcode) {
		try {
			closeCamera();
		} catch (Exception e) { }
		Intent intent = new Intent();
		intent.putExtra("barcode", barcode);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			try {
				closeCamera();
			} catch (Exception e) { }
			setResult(RESULT_CANCELED);
			finish();
			// Returning true consumes the key, so the default back handling does not finish the
			// screen a second time.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
