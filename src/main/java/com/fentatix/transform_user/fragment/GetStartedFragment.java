/*
 * Shows one button that asks the host activity to move the flow to the TRANSFORM state. The host
 * is captured as a TransformStateListener in onAttach, so an activity that does not implement it
 * fails as soon as the fragment attaches, not later on the first click.
 */
package com.fentatix.transform_user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.fentatix.construction.R;
import com.fentatix.transform_user.TransformState;
import com.fentatix.transform_user.TransformStateListener;

/*
 * Displays a single button which initiates the user transfer process.
 */
public class GetStartedFragment extends Fragment {

	/**
	 * Set in onAttach and never cleared here, so it keeps pointing at the last activity the
	 * fragment was attached to.
	 */
	private TransformStateListener stateHandler;
	private Button getStartedButton;

	public static Fragment newInstance() {
		return new GetStartedFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Re-throws the cast failure with a message naming the offending activity.
		try {
            stateHandler = (TransformStateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement StateListener");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_get_started_user_transform, container, false);
		getStartedButton = (Button) view.findViewById(R.id.get_started_button);
		
		getStartedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards the callback so a click before attachment is ignored.
				if (stateHandler != null) {
					stateHandler.onStateChanged(TransformState.TRANSFORM);	
				}
			}
		});
		return view;
	}
}
