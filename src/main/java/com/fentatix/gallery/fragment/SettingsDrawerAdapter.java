/*
 * Builds the five-row list shown in the settings side drawer: a collapsible connector row that
 * describes the configured cloud storage account, three tappable option rows, and a notice row
 * that is shown only in one case. getItemCount and getItemViewType fix which holder each position
 * gets, and onBindViewHolder casts the holder by position, so the three must stay in step. Each
 * bind reads the current registration and preference state from static storage, so
 * notifyDataSetChanged refreshes every row. The verify and import rows request results with
 * startActivityForResult, so for those rows the Context passed in must be an Activity.
 */
package com.fentatix.gallery.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.common.domain.FotoInAuthenticationProviderType;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataTextJson;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.settings.ui.SettingsActivity;
import com.fentatix.storage.cloud.activity.CloudProviderActivityFactory;
import com.fentatix.storage.cloud.environment.GoogleEnvironment;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Date;

/**
 * Also acts as the click listener for the connector row header, which opens or shuts the provider
 * details.
 */
public class SettingsDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Replaced on every tap of the verify button; it only holds the most recently built sign-in
     * client.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Used to inflate child rows and to start activities; it is cast to Activity wherever a result
     * is requested.
     */
    private Context context;

    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates a different layout for
     * each one.
     */
    private static final int EXPANDABLE_ITEM_TYPE = 0;
    private static final int SETTINGS_OPTION_ITEM_TYPE = 1;
    private static final int IMPORTANT_MESSGE_ITEM_TYPE = 2;

    /**
     * Captured on attach so onClick can animate layout changes of the whole list; it stays null
     * until the adapter is attached.
     */
    private RecyclerView recyclerView;

    public SettingsDrawerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Finds the connector holder through the view tag set in onCreateViewHolder. It then flips the
     * details container between VISIBLE and GONE and swaps the arrow to match: down when
     * collapsed, up when expanded.
     */
    @Override
    public void onClick(View view) {
        // The tag is always a ViewHolderConnectors here, because only the connector header
        // registers this listener.
        ViewHolderConnectors viewTag = (ViewHolderConnectors) view.getTag();
        if (viewTag.connectors_storage_providers_container.getVisibility() == View.VISIBLE) {
            viewTag.connectors_storage_providers_container.setVisibility(View.GONE);
            viewTag.connectorsExpandCellIndicator.setImageResource(R.drawable.arrow_down);
        } else {
            viewTag.connectors_storage_providers_container.setVisibility(View.VISIBLE);
            viewTag.connectorsExpandCellIndicator.setImageResource(R.drawable.arrow_up);
        }

        // Transitions exist from API 19 on, so older devices change state without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(recyclerView);
        }
    }

    /**
     * For the connector row, this adapter becomes the header's click listener and the header is
     * tagged with its holder, which is how onClick reaches the container it toggles.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        switch (viewType) {
            case EXPANDABLE_ITEM_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_menu_connectors_list_row, parent, false);
                ViewHolderConnectors viewHolderConnectors = new ViewHolderConnectors(v);
                viewHolderConnectors.connectorsExpandableCell.setOnClickListener(this);
                viewHolderConnectors.connectorsExpandableCell.setTag(viewHolderConnectors);
                return viewHolderConnectors;
            case SETTINGS_OPTION_ITEM_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_menu_settings_list_row, parent, false);
                return new ViewHolderSettings(v);


            case IMPORTANT_MESSGE_ITEM_TYPE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_menu_important_message_row, parent, false);
                return new ViewHolderMessage(v);
        }
        // Reached only for a view type outside the three constants, and getItemViewType never
        // returns one.
        return null;
    }

    /**
     * Dispatches on the adapter position, not on the view type, and casts the holder to the type
     * getItemViewType gives that position; a mismatch would throw a ClassCastException at bind
     * time. Row 0 describes the storage connector, rows 1 to 3 are options, and row 4 is the
     * notice.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (position) {
            case 0: {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A fresh child row is inflated on every bind. The container is emptied before
                // this child is added at the end of the case, so rebinding replaces the row
                // instead of stacking copies.
                View childView = inflater.inflate(R.layout.side_menu_connectors_list_row_child, null);
                TextView connectors_storage_provider_name = childView.findViewById(R.id.connectors_storage_provider_name);
                TextView connectors_storage_provider_username = childView.findViewById(R.id.connectors_storage_provider_username);
                TextView connectors_storage_provider_verify = childView.findViewById(R.id.connectors_storage_provider_verify);
                LinearLayout credentialsExpiredWarning = childView.findViewById(R.id.credentials_expired_warning);

                // When reauthentication is pending, a company token is in use, or registration was
                // skipped, the details start collapsed and the verify button is hidden; otherwise
                // they start expanded. Every bind resets this, so a refresh overrides whatever the
                // user toggled by hand.
                if(Preferences.isFotoInReauthenticationRequired()
                        || DeviceRegistrationInfoStorage.getUseCompanyToken()
                        || DeviceRegistrationInfoStorage.didSkipRegistration()) {
                    connectors_storage_provider_verify.setVisibility(View.INVISIBLE);
                    credentialsExpiredWarning.setVisibility(View.GONE);
                    ((ViewHolderConnectors) holder).connectors_storage_providers_container.setVisibility(View.GONE);
                    ((ViewHolderConnectors) holder).connectorsExpandCellIndicator.setImageResource(R.drawable.arrow_down);
                } else {
                    ((ViewHolderConnectors) holder).connectors_storage_providers_container.setVisibility(View.VISIBLE);
                    ((ViewHolderConnectors) holder).connectorsExpandCellIndicator.setImageResource(R.drawable.arrow_up);
                    connectors_storage_provider_verify.setVisibility(View.VISIBLE);
                    // The expired-credentials warning inside the child row depends only on cloud
                    // storage reauthentication, a separate flag from the one checked above.
                    if(Preferences.isCloudStorageReauthenticationRequired()) {
                        credentialsExpiredWarning.setVisibility(View.VISIBLE);
                    } else {
                        credentialsExpiredWarning.setVisibility(View.GONE);
                    }
                }

                // Chooses the reauthentication path on tap: Google sign-in if the user
                // authenticates with Google or stores on Google Drive, otherwise the login screen
                // from the factory. Both results return to the hosting Activity under request
                // codes defined in SettingsDrawerFragment.
                connectors_storage_provider_verify.setOnClickListener(v -> {
                    if (FotoInAuthenticationProviderType.Google.equals(DeviceRegistrationInfoStorage.getAuthenticationProviderType()) || CloudProvider.GOOGLE_DRIVE.name().equals(DeviceRegistrationInfoStorage.getCloudProvider())) {
                        final String CLIENT_ID = GoogleEnvironment.getClientId();

                        // Requests an ID token for the environment's client id, plus the email
                        // address.
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(CLIENT_ID)
                                .requestEmail()
                                .build();

                        googleSignInClient = GoogleSignIn.getClient(context, gso);

                        // Signing out first clears the account chosen before, so the sign-in
                        // intent starts over instead of reusing it.
                        googleSignInClient.signOut();
                        Intent googleSignInIntent = googleSignInClient.getSignInIntent();

                        ((Activity)context).startActivityForResult(googleSignInIntent, SettingsDrawerFragment.GOOGLE_SIGN_IN_REQUEST);
                    } else {
                        // The factory builds the login Intent from the context and the true flag;
                        // its result returns under CLOUD_LOGIN_REQUEST_CODE.
                        Intent loginActivityIntent = CloudProviderActivityFactory.getActivity(context, true);
                        ((Activity) context).startActivityForResult(loginActivityIntent, SettingsDrawerFragment.CLOUD_LOGIN_REQUEST_CODE);
                    }
                });



                // Maps the stored provider name to an index for the display switch below. A name
                // that matches none of these cases leaves -1, which falls to the default and
                // blanks both fields.
                String currentCloudProvider = DeviceRegistrationInfoStorage.getCloudProvider();
                int cloudProvider = -1;
                switch (currentCloudProvider) {
                    case "BOX":
                        cloudProvider = 0;
                        break;
                    case "SHAREFILE":
                        cloudProvider = 1;
                        break;
                    case "EGNYTE":
                        cloudProvider = 2;
                        break;
                    case "SHAREPOINT":
                        cloudProvider = 3;
                        break;
                    case "WEBDAV":
                        cloudProvider = 4;
                        break;
                    case "S3":
                        cloudProvider = 5;
                        break;
                    case "MSGRAPH":
                        cloudProvider = 6;
                        break;
                    case "GOOGLE_DRIVE":
                        cloudProvider = 7;
                        break;
                }

                // Sets the display name and the user line for each provider. Depending on the
                // provider, the user line comes from the stored cloud username, from the username
                // in the stored WebDavAuth token, or from the company key.
                WebDavAuth auth;
                switch (cloudProvider) {
                    case 0:
                        connectors_storage_provider_name.setText("Box.com");
                        connectors_storage_provider_username.setText(DeviceRegistrationInfoStorage.getCloudUsername());
                        break;

                    case 1:
                        connectors_storage_provider_name.setText("ShareFile");
                        connectors_storage_provider_username.setText(DeviceRegistrationInfoStorage.getCloudUsername());
                        break;

                    case 2:
                        connectors_storage_provider_name.setText("Egnyte");
                        connectors_storage_provider_username.setText(DeviceRegistrationInfoStorage.getCloudUsername());
                        break;

                    case 3:
                        connectors_storage_provider_name.setText("SharePoint");
                        // When no token is stored, the username field keeps whatever the freshly
                        // inflated layout shows.
                        auth = (WebDavAuth) Preferences.getOAuthToken(WebDavAuth.class);
                        if (auth != null) {
                            connectors_storage_provider_username.setText(auth.getUsername());
                        }
                        break;

                    case 4:
                        // The stored WebDAV data supplies either a server description or the URI
                        // parts used to build the name.
                        WebDavStorageDataTextJson webDavStorageDataText = DeviceRegistrationInfoStorage.getWebDavStorageDataText();

                        if (StringUtils.isEmpty(webDavStorageDataText.getServerDescription())) {
                            connectors_storage_provider_name
                                    .setText(String.format("%s://%s"
                                            , webDavStorageDataText.getUriData().getScheme()
                                            , webDavStorageDataText.getUriData().getHost()));
                        } else {
                            connectors_storage_provider_name.setText(webDavStorageDataText.getServerDescription());
                        }

                        auth = (WebDavAuth) Preferences.getOAuthToken(WebDavAuth.class);
                        if (auth != null) {
                            connectors_storage_provider_username.setText(auth.getUsername());
                        }
                        break;

                    case 5:
                        connectors_storage_provider_name.setText("FotoIN Storage");
                        connectors_storage_provider_username.setText(DeviceRegistrationInfoStorage.getCompanyKey());
                        break;

                    case 6:
                        connectors_storage_provider_name.setText("Microsoft Cloud");
                        connectors_storage_provider_username.setText(DeviceRegistrationInfoStorage.getCompanyKey());
                        break;

                    case 7:
                        connectors_storage_provider_name.setText("Google Drive");
                        connectors_storage_provider_username.setText(DeviceRegistrationInfoStorage.getCompanyKey());
                        break;

                    default:
                        connectors_storage_provider_name.setText("");
                        connectors_storage_provider_username.setText("");
                }
                ((ViewHolderConnectors) holder).connectors_storage_providers_container.removeAllViews();
                ((ViewHolderConnectors) holder).connectors_storage_providers_container.addView(childView);
                break;
            }
            // Picks JPEG images through the system content chooser; the result reaches the hosting
            // Activity under GalleryActivity's import request code.
            case 1: {
                ((ViewHolderSettings) holder).title.setText("IMPORT PHOTOS");
                ((ViewHolderSettings) holder).warningIcon.setVisibility(View.GONE);
                ((ViewHolderSettings) holder).title.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setType("image/jpeg");
                        // EXTRA_ALLOW_MULTIPLE exists from API 18 on, so older devices get single
                        // selection only.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        }
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select Pictures"), GalleryActivity.REQUEST_CODE_SELECT_IMPORT_PHOTOS);
                    }
                });
                break;
            }
            // Both settings rows show the warning icon for a user with no company or one who
            // skipped registration, and both open SettingsActivity. The boolean passed to
            // createIntent is the only difference between them: true here, false in the next row.
            case 2: {
                ((ViewHolderSettings) holder).title.setText("SETUP GUIDE");
                if(DeviceRegistrationInfoStorage.isNoCompanyUser() || DeviceRegistrationInfoStorage.didSkipRegistration()) {
                    ((ViewHolderSettings) holder).warningIcon.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderSettings) holder).warningIcon.setVisibility(View.GONE);
                }
                ((ViewHolderSettings) holder).title.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        context.startActivity(SettingsActivity.createIntent(context, true));
                    }
                });
                break;
            }
            case 3: {
                ((ViewHolderSettings) holder).title.setText("SETTINGS");
                if(DeviceRegistrationInfoStorage.isNoCompanyUser() || DeviceRegistrationInfoStorage.didSkipRegistration()) {
                    ((ViewHolderSettings) holder).warningIcon.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderSettings) holder).warningIcon.setVisibility(View.GONE);
                }
                ((ViewHolderSettings) holder).title.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        context.startActivity(SettingsActivity.createIntent(context, false));
                    }
                });
                break;
            }
            case 4: {
                // The notice is shown only when the stored company id equals -1 and is hidden for
                // any other value.
                Long companyId = DeviceRegistrationInfoStorage.getCompanyId();
                // companyId is a Long compared with an int literal, so it is unboxed and compared
                // by value.
                if(companyId != -1) {
                    ((ViewHolderMessage) holder).messageContainer.setVisibility(View.GONE);
                } else {
                    ((ViewHolderMessage) holder).messageContainer.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    private boolean isTokenExpired(CloudProviderToken token) {
        long now = new Date().getTime();
        return token.getExpiresIn() >= now;
    }

    /**
     * Fixed at five rows; the bindings and view types assume positions 0 to 4.
     */
    @Override
    public int getItemCount() {
        return 5;
    }

    /**
     * Position 0 gets the expandable connector row, position 4 the notice row, and positions 1 to
     * 3 the option rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return EXPANDABLE_ITEM_TYPE;
        } else if (position == 4) {
            return IMPORTANT_MESSGE_ITEM_TYPE;
        }
        return SETTINGS_OPTION_ITEM_TYPE;
    }

    /**
     * Holds the connector row header; its details container receives the child view built in
     * onBindViewHolder.
     */
    class ViewHolderConnectors extends RecyclerView.ViewHolder {

        private LinearLayout connectorsContainer;
        private TextView connectorsTitle;
        private TextView connectorsVerifyProviderNotification;
        private ImageView connectorsExpandCellIndicator;
        private RelativeLayout connectorsExpandableCell;
        private LinearLayout connectors_storage_providers_container;

        public ViewHolderConnectors(View v) {
            super(v);
            connectorsContainer = v.findViewById(R.id.side_menu_connectors_container);
            connectorsTitle = v.findViewById(R.id.side_menu_connectors_title);
            connectorsVerifyProviderNotification = v.findViewById(R.id.side_menu_connectors_verify_provider_notification);
            connectorsExpandCellIndicator = v.findViewById(R.id.side_menu_connectors_expand_cell_indicator);
            connectorsExpandableCell = v.findViewById(R.id.side_menu_connectors_expandable_cell);
            connectors_storage_providers_container = v.findViewById(R.id.side_menu_connectors_storage_providers_container);
        }
    }

    /**
     * Option row: a title that takes the tap, and a warning icon whose visibility each row sets.
     */
    class ViewHolderSettings extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView warningIcon;

        public ViewHolderSettings(View v) {
            super(v);
            title = v.findViewById(R.id.settings_list_row_title);
            warningIcon = v.findViewById(R.id.warrningIcon);
        }
    }

    /**
     * Notice row, shown or hidden as a whole through its container.
     */
    class ViewHolderMessage extends RecyclerView.ViewHolder {

        private LinearLayout messageContainer;

        public ViewHolderMessage(View v) {
            super(v);
            messageContainer = v.findViewById(R.id.important_message_container);
        }
    }
}
