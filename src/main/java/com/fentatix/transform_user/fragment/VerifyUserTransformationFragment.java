/*
 * Shows the last step of the flow, with a log-in button and a resend-email link. Both read the
 * token that TransformUserFragment saved in UserTransferStorage at click time and send it on a
 * background AsyncTask. If the server reports the status "VERIFIED", the host's goToLogin clears
 * the transfer flag and opens the gallery; otherwise a not-verified toast appears. A resend shows
 * the address the server says it mailed. The host is held in stateHandler only between onAttach
 * and onDetach.
 */
package com.fentatix.transform_user.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.user_transformation.UserTransformationEmail;
import com.fentatix.common.domain.json.entity.user_transformation.UserVerificationStatus;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.FotoInClient;
import com.fentatix.common.network.client.FotoInRestClient;
import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.user_transfer.UserTransferStorage;
import com.fentatix.transform_user.TransformStateListener;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

/*
 * Allows users to click on a button to initiate the verify process.
 */
public class VerifyUserTransformationFragment extends Fragment {

    private TransformStateListener stateHandler;
	final Environment environment = Preferences.getEnvironment();
    final FotoInClient client = new FotoInClient(environment);

    public static Fragment newInstance() {
        return new VerifyUserTransformationFragment();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails as soon as the fragment attaches if the host does not implement
            // TransformStateListener.
            stateHandler = (TransformStateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement StateListener and DataChangedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a status check that finishes after detach does not call goToLogin on a gone
        // activity.
        stateHandler = null;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_transformed_email, container, false);
        View loginButton = view.findViewById(R.id.log_in_button);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read on each click, so the token most recently stored by the transform step is
                // the one used.
                String token = UserTransferStorage.getUserTransformationToken();
                new CheckUserVerificationStatus().execute(token);
            }
        });
        
        View resendEmailTextView = view.findViewById(R.id.resend_email_textview);
        resendEmailTextView.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
            public void onClick(View v) {
        		String token = UserTransferStorage.getUserTransformationToken();
                new ResendEmailVerification().execute(token);
        	}
        });
        
        return view;
	}
	
	/**
	 * Uses FotoInRestClient rather than FotoInClient, and that client can also throw
	 * authentication and IO exceptions, which are caught separately.
	 */
	class CheckUserVerificationStatus extends AsyncTask<String, Void, RestResponse<UserVerificationStatus>> {
	        
			@Override
	        protected RestResponse<UserVerificationStatus> doInBackground(String... params) {
				Environment environment = Preferences.getEnvironment();
				FotoInRestClient client = new FotoInRestClient(environment);
			    RestResponse<UserVerificationStatus> response = null;
	            try {
	                response = client.checkUserVerificationStatus(params[0]);
	            } catch (FotoInClientException e) {
	                L.log(AppPart.UNDEFINED, LogLevel.ERROR, VerifyUserTransformationFragment.class, "doInBackground",
	                        "User verification status error: " + e.getMessage());
	            } catch (FotoInAuthenticationException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            
	            // Null after any caught exception, and onPostExecute then returns without telling
	            // the user.
	            return response;
	        }
	        
			@Override
	        protected void onPostExecute(RestResponse<UserVerificationStatus> result) {
				super.onPostExecute(result);
	            if (result == null) {
	                return;
	            }
	            // The literal is compared first, so a null status falls through to the
	            // not-verified toast instead of throwing.
	            String userStatus = result.getData().getStatus();
	            if ("VERIFIED".equals(userStatus)) {
	                if (stateHandler != null) {
	                    // On success the host clears the transfer flag, opens the gallery and
	                    // finishes the activity.
	                    stateHandler.goToLogin();
	                }
	            } else {
	            	FotoInToast.show("android.verify.user.transformation.account.not.verified", T.Show.ALWAYS);
	            }
	        }
	}
	
	/**
	 * Asks the server to send the verification email again for the stored token.
	 */
	class ResendEmailVerification extends AsyncTask<String, Void, RestResponse<UserTransformationEmail>> {
        
		@Override
        protected RestResponse<UserTransformationEmail> doInBackground(String... params) {
			Environment environment = Preferences.getEnvironment();
			FotoInClient client = new FotoInClient(environment);
			Type typ;
			// The TypeToken keeps the generic response type so the nested UserTransformationEmail
			// can be deserialized.
			typ = new TypeToken<RestResponse<UserTransformationEmail>>() {
            }.getType();
            RestResponse<UserTransformationEmail> response = null;
            try {
                response = client.resendTransformationEmail(params[0], typ);
            } catch (FotoInClientException e) {
                L.log(AppPart.UNDEFINED, LogLevel.ERROR, VerifyUserTransformationFragment.class, "doInBackground",
                        "Resend verification email error: " + e.getMessage());
            }
            // Null when FotoInClientException is caught, and then no toast is shown.
            return response;
        }
		
        @Override
        protected void onPostExecute(RestResponse<UserTransformationEmail> result) {
            super.onPostExecute(result);
            if (result != null) {
                String emailSentTo = result.getData().getEmail();
                // The toast uses the application context, which does not depend on the fragment
                // still being attached.
                Toast.makeText(FotoInApplication.getAppContext(), "New verification Email sent to\n" + emailSentTo, Toast.LENGTH_LONG).show();
            }
        }
	}
}
