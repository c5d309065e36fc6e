/*
 * onCreateDialog builds one bold header and a column of checkboxes for each filter in enum order,
 * and records the boxes per filter in checkBoxes. When OK is pressed, getSelectedFilters reads
 * those boxes back. The stored filters are read only to set the starting checks. This dialog posts
 * the new selection as an event and does not write it to storage.
 */
package com.fentatix.report.custom.ui.choose.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.ReportGalleryFilterEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.service.data.ReportDataService;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.filter.FilterDataStorage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick, for each report gallery filter, the values (projects, dates, users,
 * templates) to show. The values come from the company's reports, and the stored filters are
 * checked at start. OK posts a ReportGalleryFilterEvent holding only the filters with a checked
 * value, so unchecking everything clears the filtering. Cancel posts nothing.
 */
public class ReportGalleryFilterDialogFragment extends AbstractFotoInDialog {

    /**
     * The EnumMap iterates in enum order. It gets one entry for every filter during
     * onCreateDialog, and a filter with no values gets an empty list, which getSelectedFilters
     * then leaves out.
     */
    private final Map<ReportGalleryFilter, List<CheckBox>> checkBoxes = new EnumMap<>(ReportGalleryFilter.class);

    public static ReportGalleryFilterDialogFragment newInstance() {
        return new ReportGalleryFilterDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A stored value that no longer appears among the company's report values gets no box, so
        // it is dropped from the selection posted on OK.
        Map<ReportGalleryFilter, List<String>> storedFilters = FilterDataStorage.getReportGalleryFilters();
        Long companyId = Preferences.getCompanyId();
        ReportDataService service = FotoInApplication.getReportDataService();

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px at the sides, 16 px at the top
        // and nothing at the bottom.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);

        for (ReportGalleryFilter filter : ReportGalleryFilter.values()) {
            List<String> values = getValues(service, filter, companyId);
            List<String> selected = storedFilters.get(filter);
            List<CheckBox> boxes = new ArrayList<>();
            // A filter with no values shows neither a header nor boxes, but it still receives its
            // empty list below.
            if (values != null && !values.isEmpty()) {
                TextView header = new TextView(getActivity());
                header.setText(getFilterName(filter));
                header.setTypeface(Typeface.DEFAULT_BOLD);
                content.addView(header);
                for (String value : values) {
                    CheckBox checkBox = new CheckBox(getActivity());
                    checkBox.setText(value);
                    // Matching uses the exact string, which is the same text that
                    // getSelectedFilters later reads back from the box.
                    checkBox.setChecked(selected != null && selected.contains(value));
                    content.addView(checkBox);
                    boxes.add(checkBox);
                }
            }
            checkBoxes.put(filter, boxes);
        }

        // The ScrollView keeps long value lists reachable inside the dialog.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(content);

        return new AlertDialog.Builder(getActivity())
                .setTitle(S.get(R.string.dialog_filter_title))
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection is read from the boxes' state at the moment of the click,
                        // not from what was stored.
                        FotoINEvent.getInstance().post(new ReportGalleryFilterEvent(getSelectedFilters()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Filters without a checked value are left out, so an empty map means no filtering.
     */
    private Map<ReportGalleryFilter, List<String>> getSelectedFilters() {
        // A HashMap keeps no order, so receivers learn which filters have values but not in what
        // order.
        Map<ReportGalleryFilter, List<String>> selectedFilters = new HashMap<>();
        for (Map.Entry<ReportGalleryFilter, List<CheckBox>> entry : checkBoxes.entrySet()) {
            List<String> values = new ArrayList<>();
            for (CheckBox checkBox : entry.getValue()) {
                if (checkBox.isChecked()) {
                    values.add(checkBox.getText().toString());
                }
            }
            if (!values.isEmpty()) {
                selectedFilters.put(entry.getKey(), values);
            }
        }
        return selectedFilters;
    }

    /**
     * Each filter has its own company-scoped service query. The default branch is reached only by
     * an enum constant that has no case here.
     */
    private static List<String> getValues(ReportDataService service, ReportGalleryFilter filter, Long companyId) {
        switch (filter) {
            case PROJECT:
                return service.getProjectNames(companyId);
            case DATE:
                return service.getReportDates(companyId);
            case USER:
                return service.getUsers(companyId);
            case TEMPLATE:
                return service.getTemplates(companyId);
            default:
                throw new IllegalArgumentException("Report gallery filter does not exist: " + filter);
        }
    }

    /**
     * Header text for each section comes from string resources, and the default branch follows the
     * same rule as getValues.
     */
    private static String getFilterName(ReportGalleryFilter filter) {
        switch (filter) {
            case PROJECT:
                return S.get(R.string.gallery_filter_account_construction);
            case DATE:
                return S.get(R.string.gallery_filter_date);
            case USER:
                return S.get(R.string.custom_report_user);
            case TEMPLATE:
                return S.get(R.string.choose_report_select_report_template);
            default:
                throw new IllegalArgumentException("Report gallery filter does not exist: " + filter);
        }
    }
}
