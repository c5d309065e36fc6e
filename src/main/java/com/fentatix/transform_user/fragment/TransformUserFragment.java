/*
 * Collects an email and password, checks them locally and sends them to the server on a background
 * AsyncTask, together with the device id and device password from DeviceRegistrationInfoStorage. A
 * 200 response logs the device out, stores the verify flag and the returned token in
 * UserTransferStorage, hides the keyboard and asks the host to switch to VERIFY. A 208 response
 * logs out and calls goToLogin, and any other code shows the server's first local error, if there
 * is one. The host is held in stateHandler from onAttach to onDetach, and every callback checks it
 * for null because the task can finish after the fragment has detached.
 */
package com.fentatix.transform_user.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.EmailValidator;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.user_transformation.UserTransformationToken;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.network.client.FotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.common.network.client.user_transform.TransformationCredentials;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.user_transfer.UserTransferStorage;
import com.fentatix.transform_user.TransformState;
import com.fentatix.transform_user.TransformStateListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/*
 * Here we request the new user's email address and password
 * and send them together with the device credentials.
 */
public class TransformUserFragment extends Fragment {

    /**
     * Bundle keys for the two text fields, saved in onSaveInstanceState and read back in
     * onScreenRotationRepopulateUserTransformationWindow; both methods must use the same
     * constants.
     */
    private static final String SAVEDINSTANCE_USER_EMAIL = "com.fentatix.transform_user.fragment.TransformUserFragment."  + "userEmail";
    private static final String SAVEDINSTANCE_USER_PASSWORD = "com.fentatix.transform_user.fragment.TransformUserFragment." + "TransformUserFragment.userPassword";

    private EditText userEmailEditText;
	private EditText userPasswordEditText;
    private Button transformUserButton;
    private ImageView showPasswordImageView;
    /**
     * The host activity; it is null before onAttach and after onDetach.
     */
    private TransformStateListener stateHandler;

    public static Fragment newInstance() {
        return new TransformUserFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            stateHandler = (TransformStateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement StateListener and DataChangedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a request that finishes late does not call into a detached activity.
        stateHandler = null;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_transform_user, container, false);

		userEmailEditText = (EditText) view.findViewById(R.id.user_email_transform);
		userPasswordEditText = (EditText) view.findViewById(R.id.user_password_transform);
		showPasswordImageView = (ImageView) view.findViewById(R.id.show_password);
		
		// Must run after showPasswordImageView is looked up, because it attaches a touch listener
		// to that view.
		setUpPasswordField();
		transformUserButton = (Button) view.findViewById(R.id.transform_user_button);
		transformUserButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	String userEmail = userEmailEditText.getText().toString();
                String userPassword = userPasswordEditText.getText().toString();
                // The trimmed length is checked, so a field holding only spaces counts as empty.
                if (userEmail.trim().length() ==  0 || userPassword.trim().length() == 0) {
                	FotoInToast.show("android.login.no_credentials.error", T.Show.ALWAYS);
                } else {
                    // Checks run in order: both fields filled, then email format, then password
                    // length, and only the first failure is shown.
                    if (!EmailValidator.isValid(userEmailEditText.getText().toString())) {
                        FotoInToast.show("android.login.invalid_email_format.error", T.Show.ALWAYS);
                    } else if (userPassword.trim().length() < 5) {
                        FotoInToast.show("android.login.password_length.error", T.Show.ALWAYS);
                    } else {
                    	//All validations passed. Send to server.
                        TransformationCredentials credentials = new TransformationCredentials();
                        // The device credentials are read on the UI thread at click time and go in
                        // the same request as the new user's details.
                        credentials.setDeviceId(DeviceRegistrationInfoStorage.getDeviceId());
                        credentials.setDevicePassword(DeviceRegistrationInfoStorage.getDevicePassword());
                        credentials.setEmail(userEmail);
                        credentials.setUserPassword(userPassword);
                        SendTransformationInfo sendInfo = new SendTransformationInfo();
                        // A new task is created on every click because an AsyncTask instance can
                        // only be executed once; nothing prevents two requests from running if the
                        // button is tapped twice.
                        sendInfo.execute(credentials);
                    }
                }
            }
        });

		// Runs after setUpPasswordField, so restoring a non-empty password fires afterTextChanged
		// and the show-password icon becomes visible again.
		onScreenRotationRepopulateUserTransformationWindow(savedInstanceState);

		return view;
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        //save state of email and password fields if user changes orientation
        outState.putString(SAVEDINSTANCE_USER_EMAIL, userEmailEditText.getText().toString());
        // Both fields are written as plain strings, so an empty field restores as "".
        outState.putString(SAVEDINSTANCE_USER_PASSWORD, userPasswordEditText.getText().toString());

        super.onSaveInstanceState(outState);
    }
	
	private void onScreenRotationRepopulateUserTransformationWindow(Bundle savedInstanceState) {
        // The bundle is null when the fragment is first created, so the fields stay empty then.
        if (savedInstanceState != null) {
            //populate text fields if user changes orientation
            userEmailEditText.setText(savedInstanceState.getString(SAVEDINSTANCE_USER_EMAIL, ""));
            userPasswordEditText.setText(savedInstanceState.getString(SAVEDINSTANCE_USER_PASSWORD, ""));
        }
	}
	
	private void setUpPasswordField() {
        userPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The icon is shown only while the password field holds at least one character.
                if (editable.length() > 0) {
                    showPasswordImageView.setVisibility(View.VISIBLE);
                } else {
                    showPasswordImageView.setVisibility(View.GONE);
                }
            }
        });
        showPasswordImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The touch counts as outside when it falls left of, right of, above or below the
                // icon's own bounds.
                boolean outsideBounds = motionEvent.getX() < 0
                        || motionEvent.getX() > view.getWidth()
                        || motionEvent.getY() < 0
                        || motionEvent.getY() > view.getHeight();
                // The cursor position is read before the input type changes and written back at
                // the end of the handler.
                int selection = userPasswordEditText.getSelectionStart();
                // The password stays visible only while a finger is down inside the icon; lifting
                // it or sliding out masks it again.
                if (!outsideBounds && MotionEvent.ACTION_UP != motionEvent.getAction()) {
                    userPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Both branches copy the email field's typeface so the password keeps the same
                    // font when it is masked and when it is shown.
                    userPasswordEditText.setTypeface(userEmailEditText.getTypeface());
                } else {
                    userPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    userPasswordEditText.setTypeface(userEmailEditText.getTypeface());
                }
                userPasswordEditText.setSelection(selection);
                // Returning true consumes the touch-down, so the move and up events that follow
                // are also delivered to this listener.
                return true;
            }
        });
    }
	
	/**
	 * Not static, so it can reach stateHandler and getActivity on the enclosing fragment when the
	 * request finishes.
	 */
	class SendTransformationInfo extends AsyncTask<TransformationCredentials, Void, RestResponse<UserTransformationToken>> {
        
		@Override
        protected RestResponse<UserTransformationToken> doInBackground(TransformationCredentials... params) {
			Environment environment = Preferences.getEnvironment();
			FotoInClient client = new FotoInClient(environment);
			// The TypeToken keeps the generic RestResponse<UserTransformationToken> type, which a
			// plain class literal would lose, so Gson can build the nested object.
			Type typ;
			typ = new TypeToken<RestResponse<UserTransformationToken>>() {
            }.getType();
            RestResponse<UserTransformationToken> response = null;
            try {
                // Only the first credentials object passed to execute is sent.
                response = client.transformToUser(params[0], typ);
            } catch (FotoInClientException e) {
                L.log(AppPart.UNDEFINED, LogLevel.ERROR, TransformUserFragment.class, "doInBackground",
                        "User transformation error: " + e.getMessage());
            }
            // Stays null when FotoInClientException is caught, and onPostExecute then does
            // nothing, so the user gets no message.
            return response;
        }
		
        @Override
        protected void onPostExecute(RestResponse<UserTransformationToken> result) {
            super.onPostExecute(result);
            if (result != null) {
                // The code treats 208 as an email that is already registered: the device is logged
                // out and the user is sent on through goToLogin.
                if (result.getResponseCode() == 208) {
                    LogoutExecutor.logoutDevice();
                    FotoInToast.show("android.registration.user_email_already_exists.error", T.Show.ALWAYS);
                    if (stateHandler != null) {
                        stateHandler.goToLogin();
                    }
                } else if (result.getResponseCode() == 200) {
                    LogoutExecutor.logoutDevice();
                    // This flag makes the activity's onResume open the verify screen and its back
                    // button close the activity.
                    UserTransferStorage.setShowVerifyTransferUserFragment();
                    // The token is read back later by VerifyUserTransformationFragment for the
                    // status check and the resend request.
                    UserTransferStorage.setUserTransformationToken(result.getData().getToken());
                    // Hiding the keyboard can fail when nothing has focus or the fragment is no
                    // longer attached; the exception is printed and the switch to VERIFY still
                    // goes ahead.
                    try {
                        InputMethodManager imm = (InputMethodManager) FotoInApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (stateHandler != null) {
                        stateHandler.onStateChanged(TransformState.VERIFY);
                    }
                } else {
                	 // Each link of messages, local list, first entry, error list and first error
                	 // is checked in turn, and the toast is shown only when all of them are
                	 // present and non-empty.
                	 if (result.getMessages() != null && result.getMessages().getLocal() != null && !result.getMessages().getLocal().isEmpty() && result.getMessages().getLocal().get(0) != null && result.getMessages().getLocal().get(0).getError() != null && !result.getMessages().getLocal().get(0).getError().isEmpty() && !StringUtils.isEmpty(result.getMessages().getLocal().get(0).getError().get(0))) {
                		 T.shortMsgWithKeyboardOnScreen(result.getMessages().getLocal().get(0).getError().get(0), T.Show.ONLY_IN_FOREGROUND);
                	 }
                    // The response code is logged even when no message could be shown.
                    L.log(AppPart.UNDEFINED, LogLevel.ERROR, TransformUserFragment.class, "SendTransformationInfo().execute", "Server responded with code: " + result.getResponseCode());
               }
            }
        }
	}
}
