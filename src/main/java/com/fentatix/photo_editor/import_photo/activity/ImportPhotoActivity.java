/*
 * Hosts an import screen that receives a list of image paths through its launch intent and hands
 * them to a single ImportPhotosFragment. createIntent packs the paths under a private key, and
 * onCreate reads them back, sets up a toolbar with an up arrow and attaches the fragment once. The
 * up arrow closes the activity.
 */
package com.fentatix.photo_editor.import_photo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.fentatix.common.base.BaseActivity;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.import_photo.fragment.ImportPhotosFragment;

import java.util.ArrayList;

public class ImportPhotoActivity extends BaseActivity {

    public static final String KEY_IMPORTED_PHOTO_METADATA = "key_imported_photo_metadata";
    private static final String KEY_IMPORT_PHOTO_PATHS = "key_import_photos";

    private ArrayList<String> imagePaths;

    /**
     * onCreate depends on the extras this method adds, because it dereferences getExtras()
     * directly and reads the list under the same key.
     */
    public static Intent createIntent(Context context, ArrayList<String> imagePaths) {
        Intent intent = new Intent(context, ImportPhotoActivity.class);
        intent.putStringArrayListExtra(KEY_IMPORT_PHOTO_PATHS, imagePaths);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imagePaths = getIntent().getExtras().getStringArrayList(KEY_IMPORT_PHOTO_PATHS);

        setContentView(R.layout.activity_import_photo);

        Toolbar toolbar = findViewById(R.id.fotoin_action_toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_left);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // After a configuration change the fragment manager restores the fragment under its tag,
        // so a new one is created and committed only when this lookup finds none. Otherwise a
        // fresh fragment would replace the restored one and lose its state.
        ImportPhotosFragment fragment = (ImportPhotosFragment) getSupportFragmentManager().findFragmentByTag(ImportPhotosFragment.TAG);
        if (fragment == null) {
            fragment = ImportPhotosFragment.newInstance(imagePaths);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.import_photo_fragment_container, fragment, ImportPhotosFragment.TAG)
                    .commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home, and finishing returns to the
            // screen that launched the import.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
