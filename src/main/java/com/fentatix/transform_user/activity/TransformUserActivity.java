package com.fentatix.transform_user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fentatix.common.base.BaseActivity;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.storage.json.user_transfer.UserTransferStorage;
import com.fentatix.transform_user.TransformState;
import com.fentatix.transform_user.TransformStateListener;
import com.fentatix.transform_user.fragment.GetStartedFragment;
import com.fentatix.transform_user.fragment.TransformUserFragment;
import com.fentatix.transform_user.fragment.VerifyUserTransformationFragment;

/*
 * Activity that hosts the fragment container and controls
 * the flow between the 3 transform user fragments.
 */
public class TransformUserActivity extends BaseActivity implements TransformStateListener {
  	
	/**
	 * Tags let the display methods skip a step whose fragment is already in the container.
	 */
	private static final String GET_STARTED_FRAGMENT_TAG = GetStartedFragment.class.getSimpleName();
    private static final String TRANSFORM_FRAGMENT_TAG = TransformUserFragment.class.getSimpleName();
    private static final String VERIFY_FRAGMENT_TAG = VerifyUserTransformationFragment.class.getSimpleName();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transform_user);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after a successful transform the stored flag reopens the flow
        // at verify. Repeated calls add nothing if that step is already shown.
        if (UserTransferStorage.shouldShowVerifyTransferUserFragment()) {
            displayVerifyFragment();
		}
        else  {
            displayGetStartedFragment();
        }
    }
	
	@Override
    public void onStateChanged(TransformState state) {
        // Any state other than TRANSFORM or VERIFY shows the first step.
        switch (state) {
            case TRANSFORM: {
                displayTransformFragment();
                break;
            }
            case VERIFY: {
                displayVerifyFragment();
                break;
            }
            case GET_STARTED:
            default: {
                displayGetStartedFragment();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (UserTransferStorage.shouldShowVerifyTransferUserFragment()) {
            /*
             * In the verify state, back closes the activity instead of
             * returning to the earlier steps.
             */
            finish();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    /**
     * Leaves the user transfer process and opens the gallery.
     */
    public void goToLogin() {
    	// Reached on response 208 from the transform step and on VERIFIED status from the verify
    	// step.
    	UserTransferStorage.removeShowUserTransfer();
        startActivity(GalleryActivity.createStartIntent(this));
        finish();
    }
	
    /**
     * Transaction to display the GetStartedFragment.
     * This is the first fragment to be displayed, so we add if it doesn't exist.
     */
    private void displayGetStartedFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(GET_STARTED_FRAGMENT_TAG);
        if (fragment == null) {
            // Not on the back stack, so back from the first step leaves the activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.transform_fragment_container, GetStartedFragment.newInstance(), GET_STARTED_FRAGMENT_TAG).commit();
        }
    }
    
    /**
     * Transaction to display the TransformUserFragment.
     * Here the new user's email and password are entered.
     */
    private void displayTransformFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TRANSFORM_FRAGMENT_TAG);
        if (fragment == null) {
            // Only this step is added to the back stack, so back returns to get started.
            getSupportFragmentManager().beginTransaction().replace(R.id.transform_fragment_container, TransformUserFragment.newInstance(), TRANSFORM_FRAGMENT_TAG).addToBackStack(null).commit();
        }
    }
    
    /**
     * Transaction to display the VerifyUserTransformationFragment.
     * Here the person checks the verification of their email or requests a new email.
     */
    private void displayVerifyFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(VERIFY_FRAGMENT_TAG);
        if (fragment == null) {
            // Replaces whatever step is shown and is not on the back stack; back in this state
            // finishes the activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.transform_fragment_container, VerifyUserTransformationFragment.newInstance(), VERIFY_FRAGMENT_TAG).commit();
        }
    }
    
    public static Intent createIntent(final Context context) {
        return new Intent(context, TransformUserActivity.class);
    }

}
