/*
 * Callback through which a view hands over its report title, project name and project address
 * widgets.
 */
package com.fentatix.report.custom.ui.edit.content.location;

import android.widget.EditText;
import android.widget.TextView;

public interface ProjectInfoWidgetListener {
  public void setProjectInfoWidgets(TextView reportTitleWidget, TextView projectNameWidget, EditText projectAddressWidget);
}
