/*
 * Fills up to three location-dependent widgets (report title, project name, project address)
 * without overwriting text the user already entered. The widgets are injected through setters and
 * may stay null, in which case that update is skipped. Each private writer replaces the text only
 * when the widget is empty or shows the "unknown" placeholder, compared ignoring case.
 */
package com.fentatix.report.custom.ui.edit.content.location;

import android.widget.EditText;
import android.widget.TextView;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;

public class LocationDependentViewsHolder {
  private TextView reportTitleWidget;
  private TextView projectNameWidget;
  private EditText projectAddressWidget;

  public void setReportTitleWidget(final TextView reportTitleWidget) {
    this.reportTitleWidget = reportTitleWidget;
  }

  public void setProjectNameWidget(final TextView projectNameWidget) {
    this.projectNameWidget = projectNameWidget;
  }

  public void setProjectAddressWidget(final EditText projectAddressWidget) {
    this.projectAddressWidget = projectAddressWidget;
  }

  public void setReportTitleDataOnScreen(final String reportTitleData) {
    // Titles rejected by StringUtils.isEmpty leave the title widget untouched.
    if (!StringUtils.isEmpty(reportTitleData)) {
      setReportTitleOnScreen(reportTitleData);
    }
  }

  /**
   * The address widget always gets the address. The project widget gets the project, or falls back
   * to the address when no project was found (null).
   */
  public void setAddressAndProjectDataOnScreen(final AddressAndProjectData addressAndProjectData) {
    setAddressDataOnScreen(addressAndProjectData.nearestLocation);
    if (addressAndProjectData.nearestProject == null) {
      setProjectDataOnScreen(addressAndProjectData.nearestLocation);
    }
    else {
      setProjectDataOnScreen(addressAndProjectData.nearestProject);
    }
  }

  private void setReportTitleOnScreen(final String reportTitleData) {
    if (this.reportTitleWidget != null) {
      final String text = this.reportTitleWidget.getText().toString();
      // For example, a widget showing the placeholder in different letter case is still replaced,
      // while one showing "Site A" keeps its text.
      if (text.isEmpty() || S.get(R.string.custom_report_unknown).equalsIgnoreCase(text)) {
        this.reportTitleWidget.setText(reportTitleData);
      }
    }
  }

  private void setProjectDataOnScreen(final String addressData) {
    if (this.projectNameWidget != null) {
      final String text = this.projectNameWidget.getText().toString();
      if (text.isEmpty() || S.get(R.string.custom_report_unknown).equalsIgnoreCase(text)) {
        this.projectNameWidget.setText(addressData);
      }
    }
  }

  private void setAddressDataOnScreen(final String addressData) {
    if (this.projectAddressWidget != null) {
      final String text = this.projectAddressWidget.getText().toString();
      if (text.isEmpty() || S.get(R.string.custom_report_unknown).equalsIgnoreCase(text)) {
        this.projectAddressWidget.setText(addressData);
      }
    }
  }
}
