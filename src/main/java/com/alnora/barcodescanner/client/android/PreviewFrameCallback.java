/*
 * Passes each preview frame, together with its camera, to CaptureActivity.decodeFrame, which reads
 * the preview size from that camera.
 */
package com.alnora.barcodescanner.client.android;

import android.hardware.Camera;

/**
 * Hands each camera preview frame to the scan screen's decoder.
 */
class PreviewFrameCallback implements Camera.PreviewCallback {
	final CaptureActivity activity;
	
	PreviewFrameCallback(CaptureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		activity.decodeFrame(data, camera);
	}
}
