/*
 * Binds a list of reports to gallery rows. setData copies the caller's reports into the adapter's
 * own list and refreshes the view. getView reuses recycled rows through a holder stored in each
 * row's tag. Binding a row looks up the report's template configuration from the application
 * service, then formats the status and date lines with the helpers below.
 */
package com.fentatix.report.custom.ui.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for the gallery of all reports. Each row displays the row icon, the project name, the user and date,
 * and the sync status with the template name.
 */
public class ReportGalleryListAdapter extends BaseAdapter {

    /**
     * The adapter's own list: setData copies entries into it, so later changes to the caller's
     * list are not seen until the next setData.
     */
    private final List<Report> data = new ArrayList<>();
    private final LayoutInflater layoutInflater;

    public ReportGalleryListAdapter(final Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null list is treated as empty. Every call notifies observers, even when the contents are
     * unchanged.
     */
    public void setData(final List<Report> data) {
        if (data == null) {
            this.data.clear();
        } else {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each report's own id rather than its position.
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ReportGalleryListViewHolder reportsViewHolder;

        // A new row is inflated and its views looked up only when there is no recycled view. A
        // recycled view carries its holder in the tag, which avoids repeated findViewById calls.
        if ((convertView == null)) {
            convertView = layoutInflater.inflate(R.layout.report_gallery_list_row, container, false);

            reportsViewHolder = new ReportGalleryListViewHolder();
            reportsViewHolder.title = (TextView) convertView.findViewById(R.id.row_report_title);
            reportsViewHolder.userAndDate = (TextView) convertView.findViewById(R.id.row_user_and_date);
            reportsViewHolder.img = (ImageView) convertView.findViewById(R.id.row_report_image);
            reportsViewHolder.reportStatusAndTemplateName = (TextView) convertView.findViewById(R.id.row_report_status_and_template_name);

            convertView.setTag(reportsViewHolder);
        } else {
            reportsViewHolder = (ReportGalleryListViewHolder) convertView.getTag();
        }

        final Report report = data.get(position);
        // The configuration is fetched on every bind; its title becomes the template name in the
        // status line.
        final ReportConfig reportConfig = FotoInApplication.getReportConfigService().get(report.getReportConfigId());
        final String title = report.getProjectName();
        reportsViewHolder.title.setText(title);
        reportsViewHolder.userAndDate.setText(convertUserAndDate(report));
        // Every row shows the same thumbnail drawable, whatever the report.
        reportsViewHolder.img.setImageResource(R.drawable.ic_report_thumbnail);
        reportsViewHolder.reportStatusAndTemplateName.setText(convertReportStatusAndTemplateName(reportConfig, report));
        return convertView;
    }

    /**
     * @param reportConfig the configuration whose title names the template.
     * @param report       the report whose sync status is shown.
     * @return the sync status and template name in a user friendly format.
     */
    private String convertReportStatusAndTemplateName(final ReportConfig reportConfig, final Report report) {
        // UNSYNCED_DRAFT maps to the unsynced-draft label, and SYNC_DRAFT or SYNC_DRAFT_COMPLETE
        // to the synced-draft label. Any other status, including null, since equals is called on
        // the constant, maps to completed. For example, SYNC_DRAFT_COMPLETE with template title
        // "Site Visit" gives "<synced draft label> | Site Visit".
        String status = "";
        if (ReportMetadataModifiedStatus.UNSYNCED_DRAFT.equals(report.getModifiedStatus())) {
            status = S.get(R.string.report_sync_status_unsynced_draft);
        } else if (ReportMetadataModifiedStatus.SYNC_DRAFT.equals(report.getModifiedStatus()) || ReportMetadataModifiedStatus.SYNC_DRAFT_COMPLETE.equals(report.getModifiedStatus())) {
            status = S.get(R.string.report_sync_status_synced_draft);
        } else {
            status = S.get(R.string.report_sync_status_completed_report);
        }
        String templateName = reportConfig.getTitle();
        return status + " | " + templateName;
    }

    /**
     * @param report the report whose timestamp is shown.
     * @return the registered user's email and the report date in a user friendly format.
     */
    private String convertUserAndDate(final Report report) {
        // The email is the device's registered user and not read from the report, so every row
        // shows the same user.
        String user = DeviceRegistrationInfoStorage.getUserEmail();
        long dateLong = report.getTimestamp();
        // The report's timestamp is formatted for the device locale by DateHelpers.
        String date = DateHelpers.getLocalizedDate(dateLong);
        return user + " | " + date;

    }

    /**
     * Caches a row's child views so that binding a recycled row skips the lookups.
     */
    private static class ReportGalleryListViewHolder {
        TextView title;
        TextView reportStatusAndTemplateName;
        TextView userAndDate;
        ImageView img;
    }

}
