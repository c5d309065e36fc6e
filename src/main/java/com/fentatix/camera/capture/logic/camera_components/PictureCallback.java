package com.fentatix.camera.capture.logic.camera_components;

/**
 * @see android.hardware.Camera.PictureCallback
 */
public interface PictureCallback {

	/**
	 * Called once a picture has been taken.
	 * 
	 * @see android.hardware.Camera.PictureCallback#onPictureTaken(byte[],
	 *      android.hardware.Camera)
	 * 
	 * @param data
	 *            picture in byte array
	 */
	void onPictureTaken(byte[] data);

}
