package com.fentatix.camera.capture.logic.camera_components;

/**
 * @see android.hardware.Camera.ShutterCallback
 */
public interface ShutterCallback {

	/**
	 * Called once the shutter is triggered.
	 * 
	 * @see android.hardware.Camera.ShutterCallback#onShutter()
	 */
	void onShutter();

}
