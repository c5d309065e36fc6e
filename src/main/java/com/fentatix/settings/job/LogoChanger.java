/*
 * Sets the action bar logo of the given activity from the environment stored in Preferences: TEST,
 * QA, STAGE and CUSTOM each get their own drawable, and any other value clears the logo.
 */
package com.fentatix.settings.job;

import androidx.appcompat.app.AppCompatActivity;

import com.fentatix.common.domain.Environment;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;

public final class LogoChanger {

    private LogoChanger() {
    }

    public static void change(AppCompatActivity appCompatActivity) {
        final Environment environment = Preferences.getEnvironment();
        switch (environment) {
            case TEST:
                appCompatActivity.getSupportActionBar().setLogo(R.drawable.ab_fotoin_logo_test);
                break;
            case QA:
                appCompatActivity.getSupportActionBar().setLogo(R.drawable.ab_fotoin_logo_qa);
                break;
            case STAGE:
                appCompatActivity.getSupportActionBar().setLogo(R.drawable.ab_fotoin_logo_stage);
                break;
            case CUSTOM:
                appCompatActivity.getSupportActionBar().setLogo(R.drawable.ab_fotoin_logo_custom);
                break;
            // Passing null removes a logo set earlier, so returning to a plain environment leaves
            // no stale badge; the activity must already have a support action bar.
            default:
                appCompatActivity.getSupportActionBar().setLogo(null);
                break;
        }
    }

}
