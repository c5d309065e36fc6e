package com.fentatix.transform_user;

// Interface for the get started, transform user and verify user transformation states. 
public interface TransformStateListener {
	/**
	 * Implemented by the hosting activity, which each fragment casts on attach.
	 */
	void onStateChanged(TransformState state);
	void goToLogin();
}
