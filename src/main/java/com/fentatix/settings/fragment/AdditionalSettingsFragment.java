/*
 * Preference screen, loaded from R.xml.preferences, that wires each checkbox to its storage, hides
 * video options when video is disabled, shows the device location and address, and lets the user
 * cycle through server environments. onCreate loads the XML, creates the SecretOptionsUnlocker,
 * attaches listeners (which also fill the preference fields), and then adjusts the environment and
 * video rows. This order matters because later steps read fields that earlier steps set. Three
 * checkbox listeners also report presses to the unlocker; once it reports unlocked, the
 * environment row that production hides is added back. Location and address observers register in
 * onResume, unregister in onPause, and write into the user location summary.
 */
package com.fentatix.settings.fragment;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.LocationConversion;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.service.address.AddressObserver;
import com.fentatix.service.location.LocationObserver;
import com.fentatix.service.location.LocationServiceError;
import com.fentatix.settings.dialog.CustomEnvironmentDialog;
import com.fentatix.settings.job.LogoChanger;
import com.fentatix.settings.job.SecretOptionsUnlocker;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.notification.NotificationStorage;
import com.fentatix.storage.json.report.ReportPreferenceStorage;
import com.google.android.gms.common.ConnectionResult;

@SuppressWarnings("deprecation")
public class AdditionalSettingsFragment extends PreferenceFragment {

	private static final String PREF_USER_LOCATION = "pref_appinfo_user_location";
	private static final String PREF_VIDEO_QUALITY_DIALOG = "video_quality_dialog";
	private static final String PREF_ENVIRONMENT_KEY = "pref_environment";
	private static final String FRAGMENT_ID = AdditionalSettingsFragment.class.getName();

	public static final String PREF_SYNC_CATEGORY = "sync_category";
	public static final String PREF_CAMERA_CATEGORY = "camera_category";
	public static final String PREF_REPORT_RENDER_UNANSWERED_QUESTIONS = "pref_report_render_unanswered_questions";
	public static final String PREF_GEOFENCE_NOTIFICATION = "pref_geofence_notification";
	public static final String PREF_OPEN_REPORTS_LIST_ON_APP_START = "pref_open_reports_list_on_app_start";

	private Preference userLocationPreference;
	private Preference environmentPreference;
	/**
	 * Created on the first switch to CUSTOM and reused on later switches, so the summary callback
	 * is attached only once.
	 */
	private AbstractFotoInDialog customEnvironmentDialog;
	private CheckBoxPreference syncMobilePreference;
	private CheckBoxPreference syncVideoMobilePreference;
	private CheckBoxPreference reportUnansweredQuestions;
	private CheckBoxPreference geofenceNotification;
	private CheckBoxPreference openReportsListOnAppStart;
	private SecretOptionsUnlocker secretOptionsUnlocker;

	private final AddressObserver addressObserver = new AddressObserver() {
		@Override
		public void onAddressAvailable(Address addressLocation) {
			if (!addressLocation.getAddressLine(0).isEmpty()) {
				// Appends the first address line on a new line after the coordinates that
				// locationObserver wrote. An empty line leaves the summary unchanged.
				userLocationPreference.setSummary(userLocationPreference.getSummary() + "\n"  + addressLocation.getAddressLine(0));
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
			// The summary is the coordinates converted by LocationConversion.decimalToDMS plus the
			// accuracy cut to a whole number; for example, 12.8 becomes 12. The observer then
			// unregisters and starts the address lookup, and addressObserver appends the result.
			userLocationPreference.setSummary(LocationConversion.decimalToDMS(location.getLatitude(), location.getLongitude())
					+ " " + S.get(R.string.settings_accuracy) + " " + (int) location.getAccuracy() + S.get(R.string.settings_accuracy_unit));
			FotoInApplication.getLocationService().unregister(FRAGMENT_ID);
			FotoInApplication.getAddressService().register(FRAGMENT_ID, addressObserver);
			FotoInApplication.getAddressService().getAddress(location);
		}

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			userLocationPreference.setSummary(S.get(R.string.pref_google_play_not_available));
			LocationServiceError.showGooglePlayServiceErrorDialog((AppCompatActivity) AdditionalSettingsFragment.this.getActivity(), result);
		}
	};

	public static PreferenceFragment newInstance() {
		return new AdditionalSettingsFragment();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must be inflated before any findPreference call below. Every lookup assumes its
		// key exists in that resource.
		addPreferencesFromResource(R.xml.preferences);
		secretOptionsUnlocker = new SecretOptionsUnlocker();
		attachListenersToPreferenceButtons();
		// Runs after attachListenersToPreferenceButtons because it reads environmentPreference and
		// secretOptionsUnlocker, both of which are set by then.
		makeEnvironmentRelatedAdjustments();
		handleVideoQualityDialogVisibility();
	}

	private void handleVideoQualityDialogVisibility() {
		PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(PREF_CAMERA_CATEGORY);
		// When video is disabled, the quality row is removed from the camera category. Nothing in
		// this fragment adds it back.
		if (!Preferences.getEnableVideo()) {
			Preference videoQualityPreferences = findPreference(PREF_VIDEO_QUALITY_DIALOG);
			preferenceCategory.removePreference(videoQualityPreferences);
		}
	}

	/**
	 * Searches only the current preference screen.
	 */
	private Preference findPreference(final String key) {
		return getPreferenceScreen().findPreference(key);
	}

	private void attachListenersToPreferenceButtons() {
		createSyncCategory();
		createReportCategory();
		createNotificationCategory();
		createApplicationInformationCategory();
	}

	private void makeEnvironmentRelatedAdjustments() {
		Environment environment = Preferences.getEnvironment();
		// CUSTOM shows the name with the custom URL; every other environment shows only its name.
		if (Environment.CUSTOM.equals(environment)) {
			updateCustomEnvironmentSummary();
		} else {
			environmentPreference.setSummary(environment.name());
		}
		// In production the environment row stays hidden until the secret options are unlocked, at
		// which point showHiddenOptions adds it back.
		if (Environment.PRODUCTION.equals(environment) && secretOptionsUnlocker.areSecretOptionsLocked()) {
			getPreferenceScreen().removePreference(environmentPreference);
		}
	}

	private void createSyncCategory() {
		syncMobilePreference = (CheckBoxPreference) findPreference("pref_sync_use_mobile");
		syncMobilePreference.setOnPreferenceChangeListener(createMobileNetworkSyncChangeListener());
		syncVideoMobilePreference = (CheckBoxPreference) findPreference("pref_sync_video_use_mobile");
		if (Preferences.getEnableVideo()) {
			syncVideoMobilePreference.setOnPreferenceChangeListener(createMobileNetworVideoSyncChangeListener());
		} else {
			PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(PREF_SYNC_CATEGORY);
			preferenceCategory.removePreference(syncVideoMobilePreference);
		}
	}

	private void createReportCategory() {
		openReportsListOnAppStart = (CheckBoxPreference) findPreference(PREF_OPEN_REPORTS_LIST_ON_APP_START);
		openReportsListOnAppStart.setOnPreferenceChangeListener(createOpenReportsListOnAppStartChangeListener());
		// Calling setChecked on a CheckBoxPreference does not run the change listener. Loading the
		// stored value here therefore neither flips storage nor counts as a press for the
		// unlocker.
		openReportsListOnAppStart.setChecked(ReportPreferenceStorage.shouldOpenReportsListOnAppStart());
		reportUnansweredQuestions = (CheckBoxPreference) findPreference(PREF_REPORT_RENDER_UNANSWERED_QUESTIONS);
		reportUnansweredQuestions.setOnPreferenceChangeListener(createReportUnansweredQuestionsChangeListener());
		reportUnansweredQuestions.setChecked(ReportPreferenceStorage.shouldRenderUnansweredQuestions());
	}

	private void createNotificationCategory() {
		geofenceNotification = (CheckBoxPreference) findPreference(PREF_GEOFENCE_NOTIFICATION);
		geofenceNotification.setOnPreferenceChangeListener(createGeofenceNotificationChangeListener());
		geofenceNotification.setChecked(NotificationStorage.shouldShowGeofenceNotification());
	}

	private void createApplicationInformationCategory() {
		userLocationPreference = findPreference(PREF_USER_LOCATION);
		userLocationPreference.setOnPreferenceClickListener(createUserLocationListener());
		environmentPreference = findPreference(PREF_ENVIRONMENT_KEY);
		environmentPreference.setOnPreferenceClickListener(createEnvironmentListener());
	}

	/**
	 * Adds the environment row to the screen. The unanswered-questions listener calls this once
	 * the unlocker reports unlocked.
	 */
	public void showHiddenOptions() {
		getPreferenceScreen().addPreference(environmentPreference);
	}

	private Preference.OnPreferenceClickListener createEnvironmentListener() {
		return new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Each click moves to the next environment, logs the change and saves it before
				// any other step.
				Environment previousEnvironment = Preferences.getEnvironment();
				Environment currentEnvironment = getNextEnvironment(previousEnvironment);
				L.log(AppPart.UNDEFINED, LogLevel.INFO, Preferences.class, "getEnvironment()",
						"Changed environment from  " + previousEnvironment.name() + " to " + currentEnvironment.name());
				Preferences.setEnvironment(currentEnvironment);
				if (Environment.CUSTOM.equals(currentEnvironment)) {
					String customEnvironmentDialogTag = CustomEnvironmentDialog.class.getSimpleName();
					getFragmentManager().findFragmentByTag(customEnvironmentDialogTag);
					if (customEnvironmentDialog == null) {
						customEnvironmentDialog = CustomEnvironmentDialog.newInstance();
						((CustomEnvironmentDialog) customEnvironmentDialog).setEnvironmentChangeListener(new CustomEnvironmentDialog.CustomEnvironmentSummary() {
							@Override
							public void setCustomEnvironmentSummary() {
								updateCustomEnvironmentSummary();
							}
						});
					}
					customEnvironmentDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), customEnvironmentDialogTag);
				}
				// For CUSTOM the summary is at first the bare name. The dialog's callback later
				// replaces it with the name and URL.
				environmentPreference.setSummary(currentEnvironment.name());
				LogoChanger.change((AppCompatActivity)getActivity());
				// After every environment change, a registered device is logged out and a success
				// toast is shown.
				if (LogoutExecutor.isDeviceRegistered()) {
					LogoutExecutor.logoutDevice();
					FotoInToast.show("android.logout.success");
				}
				// Asks the activity to rebuild its options menu.
				getActivity().invalidateOptionsMenu();
				return true;
			}

			// Returns the constant that follows previousEnvironment in declaration order, wrapping
			// around. With three constants, the second gives the third. The loop stops one short
			// of the end, so the third never matches, environmentToReturn stays null, and the
			// first constant is returned.
			private Environment getNextEnvironment(Environment previousEnvironment) {
				Environment[] envs = Environment.values();
				Environment environmentToReturn = null;
				for (int i = 0; i < envs.length - 1; i++) {
					if (previousEnvironment == envs[i]) {
						environmentToReturn = envs[i + 1];
						break;
					}
				}
				return environmentToReturn == null ? envs[0] : environmentToReturn;
			}
		};
	}

	private Preference.OnPreferenceClickListener createUserLocationListener() {
		return new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Each click registers for a new fix; the observer unregisters itself after
				// receiving one.
				FotoInApplication.getLocationService().register(FRAGMENT_ID, locationObserver);
				return true;
			}
		};
	}

	private Preference.OnPreferenceChangeListener createMobileNetworkSyncChangeListener() {
		return new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Flips the stored flag instead of reading newValue, so storage follows the
				// checkbox only while the two start out equal. Returning true lets the checkbox
				// toggle as well. The click then counts as a version press for the unlocker.
				Preferences.setSyncOnMobile(!Preferences.isSyncOnMobile());
				secretOptionsUnlocker.pressedVersion();
				return true;
			}


		};
	}

	private Preference.OnPreferenceChangeListener createMobileNetworVideoSyncChangeListener() {
		return new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Preferences.setSyncVideoOnMobile(!Preferences.isSyncVideoOnMobile());
				return true;
			}


		};
	}

	private Preference.OnPreferenceChangeListener createOpenReportsListOnAppStartChangeListener() {
		return new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				ReportPreferenceStorage.setOpenReportsListOnAppStart(!ReportPreferenceStorage.shouldOpenReportsListOnAppStart());
				// Besides flipping the stored flag, this checkbox reports its press to the
				// unlocker as a device id press.
				secretOptionsUnlocker.pressedDeviceId();
				return true;
			}


		};
	}

	private Preference.OnPreferenceChangeListener createReportUnansweredQuestionsChangeListener() {
		return new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				ReportPreferenceStorage.setRenderUnansweredQuestions(!ReportPreferenceStorage.shouldRenderUnansweredQuestions());
				secretOptionsUnlocker.pressedCopyright();
				if (secretOptionsUnlocker.areSecretOptionsUnlocked()) {
					showHiddenOptions();
				}
				return true;
			}


		};
	}

	private Preference.OnPreferenceChangeListener createGeofenceNotificationChangeListener() {
		return new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Flips the stored flag in the same way as the other listeners; it does not touch
				// the unlocker.
				NotificationStorage.setGeofenceNotification(!NotificationStorage.shouldShowGeofenceNotification());
				return true;
			}


		};
	}

	@Override
	public void onResume() {
		super.onResume();
		View view = getView();
		// getView can be null here. When it is not, the list's padding and dividers are removed on
		// every resume.
		if (view != null) {
			ListView listView = (ListView) view.findViewById(android.R.id.list);
			listView.setPadding(0, 0, 0, 0);
			listView.setDivider(null);
		}
		FotoInApplication.getLocationService().register(FRAGMENT_ID, locationObserver);
		// Refreshes the logo on every resume, as the environment click listener also does.
		LogoChanger.change((AppCompatActivity) (getActivity()));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both services are unregistered because an address lookup may still be pending after the
		// location observer has unregistered.
		FotoInApplication.getLocationService().unregister(FRAGMENT_ID);
		FotoInApplication.getAddressService().unregister(FRAGMENT_ID);
	}

	public void updateCustomEnvironmentSummary() {
		String customServerUrl = Preferences.getCustomUrlEnvironment();
		Environment environment = Preferences.getEnvironment();
		// The environment's string form followed by the custom URL in parentheses.
		environmentPreference.setSummary(environment + " (" + customServerUrl + ")");
	}
}
