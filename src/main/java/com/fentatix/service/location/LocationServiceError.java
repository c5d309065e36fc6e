/*
 * Handles a failed Google Play services connection for an activity: when the ConnectionResult
 * carries a resolution, that resolution is started for a result, and otherwise the stock Play
 * services error dialog for the error code is shown. Both branches use the same request code. The
 * nested dialog fragment just returns whatever Dialog was set on it beforehand.
 */
package com.fentatix.service.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.ref.WeakReference;

public class LocationServiceError {

	/**
	 * Request code shared by both branches, so any reply reaches the activity under this one
	 * value.
	 */
	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	public static void showGooglePlayServiceErrorDialog(AppCompatActivity activity,
	  ConnectionResult connectionResult) {
		// The activity is read through this reference and checked before each use, so a null
		// activity makes the call do nothing in either branch.
		WeakReference<AppCompatActivity> mActivity = new WeakReference<>(activity);

		if (connectionResult.hasResolution()) {
			try {
				if (mActivity.get() != null) {
					connectionResult.startResolutionForResult((Activity) mActivity.get(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
				}
			} catch (IntentSender.SendIntentException e) {
				// A failed resolution intent is only logged, and no error dialog is shown in its
				// place.
				L.log(
				  AppPart.UNDEFINED,
				  LogLevel.ERROR,
				  LocationServiceError.class,
				  "showGooglePlayServiceErrorDialog()",
				  "Error while displaying LocationService error: " + e.getMessage());
			}
		} else {
			if (mActivity.get() != null) {
				int errorCode = connectionResult.getErrorCode();
				// With no resolution available, the standard Play services error dialog for this
				// code is shown, if one exists.
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, (Activity) mActivity.get(),
				  LocationServiceError.CONNECTION_FAILURE_RESOLUTION_REQUEST);
				if (errorDialog != null) {
					errorDialog.show();
				}
			}
		}
	}

	/**
	 * setDialog has to be called before the dialog is created, because onCreateDialog returns the
	 * stored instance as is, null included.
	 */
	public static class ErrorDialogFragment extends AbstractFotoInDialog {

		private Dialog mDialog = null;

		public void setDialog(Dialog dialog) {
			mDialog = dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return mDialog;
		}
	}

}
