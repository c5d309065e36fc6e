/*
 * Builds an options screen inside SettingsActivity that shows the device's current address,
 * switches for opening the reports list on start and for geofence notifications, and the stored
 * photo quality. When opened as part of the setup guide, it also shows a progress bar and a finish
 * button. The address comes from a two-step chain: the location observer takes one fix,
 * unregisters itself, and passes the fix to the address service, whose observer writes the first
 * address line and then unregisters. Registrations begin in onResume and are dropped in onPause.
 * The event bus registration made in the same pair drives onEvent, which rereads the photo
 * quality.
 */
package com.fentatix.settings.fragment;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.SendEmail;
import com.fentatix.common.domain.photo.PhotoQuality;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.service.address.AddressObserver;
import com.fentatix.service.location.LocationObserver;
import com.fentatix.service.location.LocationServiceError;
import com.fentatix.settings.dialog.PhotoQualityDialogFragment;
import com.fentatix.settings.ui.SettingsActivity;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.fentatix.storage.json.notification.NotificationStorage;
import com.fentatix.storage.json.report.ReportPreferenceStorage;
import com.google.android.gms.common.ConnectionResult;

public class AdditionalOptionsFragment extends Fragment {

	public static final String TAG = AdditionalOptionsFragment.class.getSimpleName();
	/**
	 * Id passed to the location and address services when registering and unregistering. It is
	 * built from AdditionalSettingsFragment's class name, not from this class.
	 */
	private static final String FRAGMENT_ID = AdditionalSettingsFragment.class.getName();
	/**
	 * Argument bundle key that onCreate reads back. In the shown code, newInstance is the only
	 * place that writes it.
	 */
	private static String KEY_SETUP_GUIDE = "KEY_SETUP_GUIDE";

	private TextView address;
	private ImageView refreshAddressBtn;
	private Switch projectLocationSwitch;
	private Switch startWithReportsSwitch;

	private TextView photoQualityTitle;
	private TextView photoQualityDesc;
	private RelativeLayout photoQualityContainer;
	private RelativeLayout addressContainer;
	private RelativeLayout advancedFeaturesContainer;
	private RelativeLayout setupGuideProgressContainer;
	private ProgressBar setupGuideProgressBar;
	private Button finishBtn;
	private TextView setupGuideDescriptionTxt;

	/**
	 * Set from the arguments in onCreate, before onCreateView reads it to show or hide the setup
	 * guide views.
	 */
	private boolean isSetupGuide = false;

	private final AddressObserver addressObserver = new AddressObserver() {
		@Override
		public void onAddressAvailable(Address addressLocation) {
			// Only the first address line is used, and an empty line leaves the previous text in
			// place. Either way the observer unregisters, so no further address callbacks reach it
			// until the next location fix registers it again.
			if (!addressLocation.getAddressLine(0).isEmpty()) {
				address.setText(addressLocation.getAddressLine(0));
			}
			FotoInApplication.getAddressService().unregister(FRAGMENT_ID);
		}
	};

	private final LocationObserver locationObserver = new LocationObserver() {
		@Override
		public void onConnected() {
		}

		@Override
		public void onLocationAvailable(Location location) {
			// Unregisters after the first fix so location updates stop, then starts the address
			// lookup for that fix. The result arrives in addressObserver.
			FotoInApplication.getLocationService().unregister(FRAGMENT_ID);
			FotoInApplication.getAddressService().register(FRAGMENT_ID, addressObserver);
			FotoInApplication.getAddressService().getAddress(location);
		}

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			// Shown in the address row when Google Play services cannot connect. The cast requires
			// the host activity to be an AppCompatActivity.
			address.setText(S.get(R.string.pref_google_play_not_available));
			LocationServiceError.showGooglePlayServiceErrorDialog((AppCompatActivity) AdditionalOptionsFragment.this.getActivity(), result);
		}
	};


	/**
	 * Stores the setup guide flag in the arguments so the flag is present again when the system
	 * recreates the fragment.
	 */
	public static AdditionalOptionsFragment newInstance(boolean isSetupGuide) {
		Bundle args = new Bundle();
		args.putBoolean(KEY_SETUP_GUIDE, isSetupGuide);
		AdditionalOptionsFragment additionalOptionsFragment = new AdditionalOptionsFragment();
		additionalOptionsFragment.setArguments(args);
		return additionalOptionsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are set only by newInstance, so a fragment built another way has none here.
		isSetupGuide = getArguments().getBoolean(KEY_SETUP_GUIDE, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_additional_options, container, false);

		((SettingsActivity) getActivity()).setToolbarTitle("Additional Options");

		address = (TextView) view.findViewById(R.id.addressTitle);
		refreshAddressBtn = (ImageView) view.findViewById(R.id.refreshAddress);

		addressContainer = (RelativeLayout) view.findViewById(R.id.addressContainer);
		addressContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Adds a full turn to the icon's rotation value, then registers for location
				// again. The new fix restarts the location-then-address chain.
				refreshAddressBtn.setRotation(refreshAddressBtn.getRotation() + 360);
				FotoInApplication.getLocationService().register(FRAGMENT_ID, locationObserver);
			}
		});

		photoQualityContainer = (RelativeLayout) view.findViewById(R.id.photoQualityContainer);
		photoQualityContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PhotoQualityDialogFragment.newInstance()
						.show(getActivity().getSupportFragmentManager(), PhotoQualityDialogFragment.TAG);
			}
		});

		startWithReportsSwitch = (Switch) view.findViewById(R.id.startWithReportsSwitch);
		// The listener is attached before setChecked below. If loading the stored value changes
		// the switch state, the listener runs and writes the same value back to storage.
		startWithReportsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				ReportPreferenceStorage.setOpenReportsListOnAppStart(b);
			}
		});
		startWithReportsSwitch.setChecked(ReportPreferenceStorage.shouldOpenReportsListOnAppStart());

		projectLocationSwitch = (Switch) view.findViewById(R.id.projectLocationAndNotificationsSwitch);
		projectLocationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				NotificationStorage.setGeofenceNotification(b);
			}
		});
		projectLocationSwitch.setChecked(NotificationStorage.shouldShowGeofenceNotification());

		advancedFeaturesContainer = (RelativeLayout) view.findViewById(R.id.advancedFeaturesContainer);
		advancedFeaturesContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the feedback email that SendEmail builds for this screen.
				SendEmail.createAdditionalOptionsFeedbackEmailInstance().send(getActivity());
			}
		});

		photoQualityTitle = (TextView) view.findViewById(R.id.photoQualityTitle);
		photoQualityDesc = (TextView) view.findViewById(R.id.photoQualityDesc);
		// The title is the enum constant's name and the description comes from getSummaryMessage.
		// onEvent repeats these same two steps.
		PhotoQuality photoQuality = ApplicationSettingsStorage.getPhotoQuality();
		photoQualityTitle.setText(photoQuality.name());
		photoQualityDesc.setText(getSummaryMessage(photoQuality));

		//setup guide related
		setupGuideProgressContainer = (RelativeLayout) view.findViewById(R.id.additionalOptionsProgressContainer);
		setupGuideProgressBar = (ProgressBar) view.findViewById(R.id.setupGuideProgressBar);
		finishBtn = (Button) view.findViewById(R.id.finishBtn);
		setupGuideDescriptionTxt = (TextView) view.findViewById(R.id.setupGuideDescription);

		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the whole host activity, not only this fragment.
				getActivity().finish();
			}
		});

		if (isSetupGuide) {
			setupGuideProgressContainer.setVisibility(View.VISIBLE);
			setupGuideProgressBar.setVisibility(View.VISIBLE);
			setupGuideDescriptionTxt.setVisibility(View.VISIBLE);
			finishBtn.setVisibility(View.VISIBLE);

			// The branches are checked in order: skipped registration gives progress 0,
			// registration with a user account gives 1, and any other case where isNoCompanyUser
			// is false gives 3. When none match, the bar keeps the value set in its layout.
			if (DeviceRegistrationInfoStorage.didSkipRegistration()) {
				setupGuideProgressBar.setProgress(0);
			} else if (DeviceRegistrationInfoStorage.getUserRegistrationStatus() == DeviceRegistrationInfoStorage.UserRegistrationStatus.REGISTERED_WITH_USER_ACCOUNT.getType()) {
				setupGuideProgressBar.setProgress(1);
			} else if (!DeviceRegistrationInfoStorage.isNoCompanyUser()) {
				setupGuideProgressBar.setProgress(3);
			}
		} else {
			setupGuideProgressContainer.setVisibility(View.GONE);
			setupGuideProgressBar.setVisibility(View.GONE);
			setupGuideDescriptionTxt.setVisibility(View.GONE);
			finishBtn.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits location and event delivery to the
		// resumed state. Each resume therefore requests a fresh address.
		FotoInApplication.getLocationService().register(FRAGMENT_ID, locationObserver);
		FotoINEvent.getInstance().register(this);
	}

	private String getSummaryMessage(PhotoQuality photoQuality) {
		// Fallback text for a quality that none of the three cases handles.
		String message = "Unknown Photo Quality!";
		switch (photoQuality) {
			case SMALL:
				message = S.get(R.string.photo_quality_changed_to_small);
				break;
			case MEDIUM:
				message = S.get(R.string.photo_quality_changed_to_medium);
				break;
			case BEST:
				message = S.get(R.string.photo_quality_changed_to_best);
				break;
		}
		return message;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both services are unregistered because the chain may be between steps: the address
		// lookup can still be pending after the location observer has unregistered.
		FotoInApplication.getLocationService().unregister(FRAGMENT_ID);
		FotoInApplication.getAddressService().unregister(FRAGMENT_ID);
		FotoINEvent.getInstance().unregister(this);
	}

	/**
	 * Called through FotoINEvent while the fragment is resumed. The string is ignored, so any
	 * event rereads the stored photo quality and refreshes both labels.
	 */
	public void onEvent(String event) {
		PhotoQuality photoQuality = ApplicationSettingsStorage.getPhotoQuality();
		photoQualityTitle.setText(photoQuality.name());
		photoQualityDesc.setText(getSummaryMessage(photoQuality));
	}
}
