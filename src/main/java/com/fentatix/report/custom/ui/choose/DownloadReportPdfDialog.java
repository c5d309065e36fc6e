/*
 * Asks the user to confirm downloading one report as a PDF. The report id travels through the
 * fragment arguments into reportId. OK posts a DownloadReportPdfEvent carrying that id on the
 * FotoINEvent bus and closes the dialog, so the download itself is left to whatever subscribes to
 * that event.
 */
package com.fentatix.report.custom.ui.choose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.DownloadReportPdfEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.construction.R;

public class DownloadReportPdfDialog extends AbstractFotoInDialog {

    private static final String BUNDLE_REPORT_ID = "com.fentatix.report.custom.ui.choose.bundle_report_id";
    private long reportId;

    /**
     * The id is stored in the arguments so it is still there when the fragment is recreated.
     */
    public static AbstractFotoInDialog newInstance(long reportId) {
        AbstractFotoInDialog fragment = new DownloadReportPdfDialog();
        Bundle args = new Bundle();
        args.putLong(BUNDLE_REPORT_ID, reportId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(true);
        // Retaining the instance keeps reportId and the shown dialog across configuration changes.
        setRetainInstance(true);
        reportId = getArguments().getLong(BUNDLE_REPORT_ID);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Unlike the template chooser, a tap outside dismisses this dialog without posting
            // anything.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.dialog_report_download_pdf, container, false);

        ((TextView)view.findViewById(R.id.dialog_title_text)).setText(R.string.report_download_pdf_button);
        Button okButton = (Button) view.findViewById(R.id.dialog_editor_ok_button);
        okButton.setText(R.string.report_download_pdf_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FotoINEvent.getInstance().post(new DownloadReportPdfEvent(reportId));
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_editor_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

}
