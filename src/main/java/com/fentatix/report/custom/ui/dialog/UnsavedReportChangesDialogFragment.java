/*
 * Asks what to do with a report that has unsaved changes: keep the changes or delete the report.
 * The OK button reads the checked radio option and posts an UnsavedReportChangesDialogResultEvent,
 * with true for save and false for delete, then closes. With no option checked it shows a toast
 * and stays open. Cancel closes without posting, so listeners receive neither answer.
 */
package com.fentatix.report.custom.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.common.toast.T;
import com.fentatix.construction.R;
import com.fentatix.report.custom.ui.dialog.event.UnsavedReportChangesDialogResultEvent;

public class UnsavedReportChangesDialogFragment extends AbstractFotoInDialog {

    /**
     * Takes no arguments; the choice is reported only through the event bus.
     */
    public static AbstractFotoInDialog newInstance() {
        return new UnsavedReportChangesDialogFragment();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        //show this fragment as a dialog
        setShowsDialog(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Outside taps are ignored, so the user must pick an option or cancel; the layout provides
        // its own title.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = inflater.inflate(R.layout.unsaved_report_changes_dialog_fragment, container, false);

        TextView title = (TextView) view.findViewById(R.id.dialog_title_text);
        title.setText(S.get(R.string.unsaved_report_changes_dialog_title));

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.unsaved_report_changes_dialog_radio_group);
        final View okButton = view.findViewById(R.id.dialog_editor_ok_button);

        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked group yields -1 and lands in the default branch, which leaves the
                // dialog open.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.save_report_changes:
                        // true tells listeners to keep the changes.
                        FotoINEvent.getInstance().post(new UnsavedReportChangesDialogResultEvent(true));
                        dismiss();
                        break;
                    case R.id.delete_report:
                        // false means the report is to be deleted rather than saved.
                        FotoINEvent.getInstance().post(new UnsavedReportChangesDialogResultEvent(false));
                        dismiss();
                        break;
                    default:
                        FotoInToast.show("android.report.save.report.option.not.selected", T.Show.ALWAYS);
                        break;
                }
            }
        });

        final View cancelButton = view.findViewById(R.id.dialog_editor_negative_button);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No event is posted here, unlike either OK outcome.
                dismiss();
            }
        });

        return view;
    }
}
