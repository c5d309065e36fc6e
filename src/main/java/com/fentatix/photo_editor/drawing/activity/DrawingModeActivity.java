/*
 * Hosts the drawing screen. onCreate sets up a top toolbar with no navigation icon and a bottom
 * toolbar with no insets, reads photo metadata from the launching intent to title the screen with
 * its account, then adds the drawing fragment once. The activity also serves as the drawing view's
 * text-markup edit listener: it opens an editor dialog and hands the edited text back to the
 * sender that asked for it. Each resume reports the screen name to Firebase Analytics.
 */
package com.fentatix.photo_editor.drawing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.drawing.dialog.TextMarkupEditorDialogFragment;
import com.fentatix.photo_editor.drawing.fragment.DrawingModeFragment;
import com.fentatix.photo_editor.drawing.view.DrawingView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DrawingModeActivity
        extends AppCompatActivity
        implements DrawingView.TextMarkupEditListener
{
    private static final String DRAWING_FRAGMENT_TAG =
            DrawingModeFragment.class.getSimpleName();
    private static final String DRAWING_FRAGMENT_TEXT_MARKUP_EDITOR =
            TextMarkupEditorDialogFragment.class.getSimpleName();

    private PhotoMetadata photoMetadata;
    private TextView topToolbarTitle;
    private Toolbar bottomToolbar;
    private DrawingView.TextMarkupEditSender textMarkupEditSender;

    /**
     * Builds a bare intent with no extras, so the caller must add the metadata extra that onCreate
     * reads.
     */
    public static Intent createDrawingActivityIntent(Activity fromActivity)
    {
        return new Intent(fromActivity, DrawingModeActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawing_mode);

        Toolbar topToolbar = findViewById(R.id.drawing_mode_top_toolbar_layout);
        //Turn off the back button
        topToolbar.setNavigationIcon(null);
        setSupportActionBar(topToolbar);
        //Disable the home button
        getSupportActionBar().setHomeButtonEnabled(false);

        //To turn off the margins around the bottom toolbar
        bottomToolbar = findViewById(R.id.drawing_mode_bottom_toolbar_layout);
        bottomToolbar.setNavigationIcon(null);
        bottomToolbar.setContentInsetsAbsolute(0, 0);

        //Read the photo metadata passed by the caller
        if(getIntent().hasExtra("com.fentatix.activity.PhotoActivity.metadata_for_drawing_mode"))
        {
            photoMetadata = getIntent().getParcelableExtra("com.fentatix.activity.PhotoActivity.metadata_for_drawing_mode");
        }

        topToolbarTitle = findViewById(R.id.drawing_mode_top_toolbar_title);
        // Needs the metadata extra to have been present, because photoMetadata is otherwise never
        // assigned.
        topToolbarTitle.setText(photoMetadata.getAccount());

        displayDrawingFragment();
    }

    private void displayDrawingFragment()
    {
        // After recreation the FragmentManager restores the fragment under this tag, so this check
        // stops a second drawing fragment from being added.
        if (getSupportFragmentManager().findFragmentByTag(DRAWING_FRAGMENT_TAG) == null)
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.drawing_mode_fragmentContainer, DrawingModeFragment.newInstance(this), DRAWING_FRAGMENT_TAG)
                    .commit();
        }

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // super may only pop a back-stack entry, so finish is called after it to close the screen
        // on every Back press. The cancel dialog's Don't Save button uses this path.
        finish();

    }

    @Override
    public void onTextMarkupEdit(final String text, final DrawingView.TextMarkupEditSender  sender)
    {
        // The anonymous listener captures sender, so the edited text goes back to the markup that
        // asked for the edit.
        TextMarkupEditorDialogFragment
                .newInstance(text, new TextMarkupEditorDialogFragment.TextMarkupEditorListener()
                {
                    @Override
                    public void onTextMarkupEdited(String newText)
                    {
                        sender.onTextMarkupEditFinished(newText);
                    }
                })
                .show(getSupportFragmentManager(), DRAWING_FRAGMENT_TEXT_MARKUP_EDITOR);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning to this screen records Drawing Mode again.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "Drawing Mode", null);
    }
}
