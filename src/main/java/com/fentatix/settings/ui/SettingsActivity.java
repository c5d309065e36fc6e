/*
 * Hosts either the settings screen or, when launched as a setup guide, the account profile screen
 * in one content container, under a toolbar with an up arrow. The choice is read from the
 * launching intent only on first creation; after recreation the framework restores the fragment
 * and the activity restores the toolbar title from its saved state. Back and up both pop the
 * fragment back stack before closing the activity, and the hardware camera key opens the capture
 * screen.
 */
package com.fentatix.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.fentatix.camera.capture.CameraCaptureActivity;
import com.fentatix.common.base.BaseActivity;
import com.fentatix.construction.R;
import com.fentatix.settings.fragment.AccountProfileFragment;
import com.fentatix.settings.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {
    public static final String EXTRA_IS_SETUP_GUIDE = "EXTRA_IS_SETUP_GUIDE";
    /**
     * Tag under which the settings fragment is added so it can be found by name; the setup guide
     * fragment gets an empty tag instead.
     */
    public static final String SETTINGS_FRAGMENT_TAG = "settings_fragment_tag";
    /**
     * Bundle key for the toolbar title, written in onSaveInstanceState and read back in onCreate
     * after recreation.
     */
    private static final String SIS_TITLE = "sis_toolbar_title";
    private ProgressBar toolbarProgressBar;
    private boolean isSetupGuide;

    public static Intent createIntent(Context context, boolean isSetupGuide) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(EXTRA_IS_SETUP_GUIDE, isSetupGuide);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        toolbarProgressBar = findViewById(R.id.toolbar_progress_spinner);
        Toolbar toolbar = findViewById(R.id.fotoin_action_toolbar);
        setSupportActionBar(toolbar);
        setHomeButton();

        if (savedInstanceState == null) {
            // The launching intent must carry extras, as one built by createIntent does;
            // isSetupGuide is assigned only on this path.
            isSetupGuide = this.getIntent().getExtras().getBoolean(EXTRA_IS_SETUP_GUIDE);
            if (isSetupGuide) {
                getSupportFragmentManager().
                        beginTransaction().
                        replace(R.id.settings_content, AccountProfileFragment.newInstance(true), "").
                        commit();
            } else {
                getSupportActionBar().setTitle(R.string.menu_settings);
                getSupportFragmentManager().
                        beginTransaction().
                        replace(R.id.settings_content, SettingsFragment.newInstance(), SETTINGS_FRAGMENT_TAG).
                        commit();
            }
        } else {
            // Fragments come back from the saved state, so only the title, which setToolbarTitle
            // may have changed, needs restoring.
            getSupportActionBar().
                    setTitle(savedInstanceState.
                            getString(SIS_TITLE));
        }

    }

    @Override
    public void onBackPressed() {
        // Screens pushed onto the back stack are closed one at a time before the activity itself
        // finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

        } else {
            super.onBackPressed();
        }
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The title is stored as plain text, so any styling in the CharSequence is dropped.
        outState.putString(SIS_TITLE, getSupportActionBar().
                getTitle().
                toString());

    }

    protected void setHomeButton() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Zoom keys are consumed and do nothing on this screen.
        if (KeyEvent.KEYCODE_ZOOM_IN == keyCode) {
            return true;
        }
        if (KeyEvent.KEYCODE_ZOOM_OUT == keyCode) {
            return true;
        }
        if (KeyEvent.KEYCODE_CAMERA == keyCode) {
            startActivity(CameraCaptureActivity.createIntent(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
