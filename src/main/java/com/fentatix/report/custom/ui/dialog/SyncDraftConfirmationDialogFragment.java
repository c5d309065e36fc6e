/*
 * Asks the user to confirm syncing a report as a draft, and is opened from the save-report dialog.
 * Confirming posts a SaveReportDialogResultEvent carrying the sync-draft status set on the app
 * event bus, then closes. Cancelling closes and posts nothing. It stores no arguments, because the
 * posted event holds only a status set.
 */
package com.fentatix.report.custom.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.report.custom.ui.dialog.event.SaveReportDialogResultEvent;

public class SyncDraftConfirmationDialogFragment extends AbstractFotoInDialog {

    /**
     * No arguments are stored; the result reaches listeners only through the posted event.
     */
    public static AbstractFotoInDialog newInstance() {
        return new SyncDraftConfirmationDialogFragment();

    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Forces dialog mode, so getDialog() in onCreateView returns the window to configure.
        setShowsDialog(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Outside taps do not close it, and the built-in title is removed because the layout's
        // title text is used instead.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = inflater.inflate(R.layout.sync_draft_confirmation_dialog, container, false);

        TextView title = (TextView) view.findViewById(R.id.dialog_title_text);
        title.setText(S.get(R.string.sync_draft_confirmation_dialog_title));

        final Button okButton = (Button) view.findViewById(R.id.dialog_editor_ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(S.get(R.string.sync_draft_confirmation_dialog_ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners receive the sync-draft set here, whereas SaveReportDialogFragment
                // posts the unsynced-draft set for a plain save.
                FotoINEvent.getInstance().post(new SaveReportDialogResultEvent(ReportMetadataModifiedStatus.SYNC_DRAFT));
                dismiss();
            }
        });

        final Button cancelButton = (Button) view.findViewById(R.id.dialog_editor_negative_button);
        cancelButton.setText(S.get(R.string.sync_draft_confirmation_dialog_cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; listeners are not told that the sync was declined.
                dismiss();
            }
        });

        return view;
    }
}
