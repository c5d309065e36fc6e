/*
 * A base activity that lets subclasses start a sync and shows the sync's progress. In onCreate it
 * inflates a popup layout once and creates a status receiver, which is unregistered in onDestroy.
 * On each broadcast the receiver fills the popup's message and bar from SyncService's status, or
 * dismisses the popup once no sync is running. It then calls checkSyncProgress, which shows or
 * hides an indicator in the activity's own layout; tapping that indicator opens the popup. doSync
 * checks the user account, and startSync checks registration and network before it enqueues the
 * sync work.
 */
package com.fentatix.sync.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.base.BaseActivity;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;
import com.fentatix.sync.NetworkUtil;
import com.fentatix.sync.service.SyncService;

public class BaseSyncActivity extends BaseActivity {

    private static final int AUTH_REQUEST_CODE = 100;

    /**
     * When false, the receiver ignores every broadcast, so neither the popup nor the indicator
     * changes; onCreate and showSyncProgress set it, and hideSyncProgress clears it.
     */
    private boolean shouldShowSyncProgress;

    // progress popup window
    private LinearLayout mProgressView;
    /**
     * Null whenever no popup is open: syncPopup sets it, and the receiver and onPause null it
     * after dismissing, so each null check stops a second dismiss.
     */
    private PopupWindow mProgressPopup;
    private TextView mSyncStatus;
    private ProgressBar mSyncProgress;

    // progress receiver
    private SyncService.SyncStatusReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        shouldShowSyncProgress = true;
        mProgressPopup = null;
        // Inflated once with no parent, so every PopupWindow that syncPopup creates reuses these
        // same views, and the receiver can update them between popups.
        mProgressView = (LinearLayout) inflater.inflate(R.layout.sync_progress_popup, null);
        mSyncStatus = (TextView) mProgressView.findViewById(R.id.sync_status);
        mSyncProgress = (ProgressBar) mProgressView.findViewById(R.id.sync_progress);

        mReceiver = createSyncStatusReceiver();
    }

    private SyncService.SyncStatusReceiver createSyncStatusReceiver() {
        return new SyncService.SyncStatusReceiver(this) {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Once hidden, broadcasts are dropped entirely, including the checkSyncProgress
                // call at the end.
                if (!shouldShowSyncProgress) {
                    return;
                }

                SyncService.SyncStatus status = SyncService.getSyncStatus();
                if (SyncService.isInProgress()) {
                    // show messages
                    mSyncStatus.setVisibility(View.VISIBLE);
                    mSyncStatus.setText(status.getMessage());
                    final int progress = status.getProgress();
                    // A negative progress means there is no percentage to show, so the bar is
                    // hidden rather than drawn empty.
                    if (progress >= 0) {
                        // progress bar
                        mSyncProgress.setProgress(progress);
                        mSyncProgress.setVisibility(View.VISIBLE);
                    } else {
                        // no progress filled, hide it
                        mSyncProgress.setVisibility(View.GONE);
                    }
                } else {
                    // hide progress
                    if (mProgressPopup != null) {
                        mProgressPopup.dismiss();
                        // Nulled so a later broadcast, or onPause, does not dismiss the same
                        // window again.
                        mProgressPopup = null;
                    }
                }

                // update progress indicator
                checkSyncProgress();
            }
        };
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pairs with the receiver created in onCreate.
        mReceiver.unregister(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {

        super.onResume();

        // update sync progress indicator
        checkSyncProgress();
    }

    /**
     * Finds R.id.sync_progress in the activity's view tree and does nothing if the layout has no
     * such view. While a sync runs, a hidden indicator gets a click listener and is shown; an
     * indicator that is already visible is left alone. When no sync runs, the indicator is hidden
     * and its listener removed, so taps do nothing.
     */
    public void checkSyncProgress() {

        // show progress
        View progressView = findViewById(R.id.sync_progress);
        if (progressView != null) {
            if (SyncService.isInProgress()) {
                if (progressView.getVisibility() == View.GONE) {
                    progressView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {

                            // The popup drops down below the indicator's parent, not below the
                            // indicator itself.
                            View anchor = (View) clickedView.getParent();
                            syncPopup(anchor);
                        }
                    });
                    progressView.setVisibility(View.VISIBLE);
                }
            } else {
                progressView.setVisibility(View.GONE);
                progressView.setOnClickListener(null);
            }
        }

    }

    /**
     * Besides hiding the indicator, this stops receiver updates. After showSyncProgress, the
     * indicator reappears only on the next broadcast or on onResume, which calls checkSyncProgress
     * regardless of the flag.
     */
    public void hideSyncProgress() {

        View progressView = findViewById(R.id.sync_progress);
        progressView.setVisibility(View.GONE);
        shouldShowSyncProgress = false;
    }

    public void showSyncProgress() {
        shouldShowSyncProgress = true;
    }

    /**
     * Shows the sync progress popup below the given anchor.
     */
    protected void syncPopup(View anchor) {

        // With no sync running, the shared views are reset so text or a bar left over from an
        // earlier run is not shown.
        if (!SyncService.isInProgress()) {
            // reset display values
            mSyncStatus.setText("");
            mSyncStatus.setVisibility(View.GONE);
            mSyncProgress.setProgress(0);
            mSyncProgress.setVisibility(View.GONE);

        }
        // A new window is built on each call; the width comes from a dimension resource and the
        // height wraps the content.
        mProgressPopup = new PopupWindow(mProgressView,
                (int) getResources().getDimension(R.dimen.sync_progress_popup_width),
                                                 ViewGroup.LayoutParams.WRAP_CONTENT);

        mProgressPopup.setOutsideTouchable(true);
        mProgressPopup.setFocusable(true);

        // A background is set so that touches outside, allowed above, can close the popup.
        mProgressPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
        // With a null anchor the window is still created and stored in mProgressPopup but never
        // shown; only an error is logged.
        if (anchor != null) {
            mProgressPopup.showAsDropDown(anchor);
        } else {
            L.log(AppPart.SYNC, LogLevel.ERROR, BaseSyncActivity.class, "syncPopup",
                    "Anchor is null");
        }
    }

    /**
     * Launches the sync
     */
    protected void doSync() {

        // Local users and devices not tied to a cloud account get a toast shown only in the
        // foreground, and no sync starts.
        if (FotoInApplication.isLocalUser() || !LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud()) {
            FotoInToast.show("android.sync.user_account.error", com.fentatix.common.toast.T.Show.ONLY_IN_FOREGROUND);
            return;
        }
        startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dismiss any open popup
        if (mProgressPopup != null) {
            // Closes the popup so it does not outlive the paused activity; a later tap on the
            // indicator builds a new one.
            mProgressPopup.dismiss();
            mProgressPopup = null;
        }
    }

    protected String getTag() {
        return BaseSyncActivity.class.getName();
    }

    /**
     * Returns silently if a sync is already running. Otherwise it checks registration, then cloud
     * association, then the network, and shows a toast and stops at the first check that fails.
     */
    private void startSync() {
        if (SyncService.isInProgress()) {
            return;
        }
        if (!LogoutExecutor.isDeviceRegistered()) {
            FotoInToast.show("android.sync.not_logged_in.error");
            return;
        }
        // validate device is associated with a cloud provider
        if (!LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud()) {
            FotoInToast.show("android.sync.not_logged_in.error");
            return;
        }
        // validate network conditions
        if (Preferences.isSyncOnMobile()) {
            // With mobile sync allowed, any connection will do; otherwise only Wi‑Fi passes. For
            // example, on mobile data with the preference off, the user sees the
            // mobile-network-denied toast.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                FotoInToast.show("android.sync.no_connection.error");
                return;
            }
        } else {
            if (!NetworkUtil.isWifiConnected(this)) {
                FotoInToast.show("android.sync.mobile_network.denied");
                return;
            }
        }
        // start the sync service
        SyncService.enqueueWork(this, SyncService.Progress.SHOW, true);
    }
}
