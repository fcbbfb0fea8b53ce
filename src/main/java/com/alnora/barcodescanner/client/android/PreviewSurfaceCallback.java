/*
 * Tracks the preview surface's lifetime for CaptureActivity: the flag tells onResume whether it
 * can open the camera, and the end of the surface always closes it.
 */
package com.alnora.barcodescanner.client.android;

import android.view.SurfaceHolder;

/**
 * Opens the camera when the preview surface exists and closes it when the surface goes away.
 */
class PreviewSurfaceCallback implements SurfaceHolder.Callback {
	final CaptureActivity activity;
	
	PreviewSurfaceCallback(CaptureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		activity.surfaceReady = true;
		activity.openCamera(holder);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		activity.surfaceReady = false;
		// The camera is released here because its preview draws into this surface.
		activity.closeCamera();
	}
}
