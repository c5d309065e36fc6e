/*
 * Shows a centred popup that offers the camera or the gallery as the photo source for a report
 * question, then launches the chosen activity. Both choices attach the same selection flag and
 * caller data and start through the fragment with request code 101, so the fragment receives the
 * result. The popup is dismissed once the activity is started.
 */
package com.fentatix.report.custom.ui.edit.content.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.fentatix.app.FotoInApplication;
import com.fentatix.camera.capture.ReportCameraCaptureActivity;
import com.fentatix.construction.R;
import com.fentatix.gallery.activity.GalleryActivity;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;

public class PhotoPopupWindowProvider {

  private final Activity activity;
  private final Fragment fragment;
  private final LayoutInflater inflater;

  public PhotoPopupWindowProvider(final Activity activity, final Fragment fragment, final LayoutInflater inflater) {
    this.activity = activity;
    this.fragment = fragment;
    this.inflater = inflater;
  }

  public void showSelectPhotoPopupWindow(final View anchor, final CallerViewData caller) {

    // Inflated with a null root, so root layout params from the XML are not applied; the popup
    // size is given explicitly below.
    final View photoSelect = this.inflater.inflate(R.layout.dialog_custom_report_photo_select_action, null);

    final PopupWindow selectPhotoActionPopup = new PopupWindow(
        photoSelect,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    // On older Android versions a PopupWindow dismisses on outside touches only when it has a
    // background. An empty BitmapDrawable meets that need without drawing anything.
    selectPhotoActionPopup.setOutsideTouchable(true);
    selectPhotoActionPopup.setFocusable(true);
    selectPhotoActionPopup.setBackgroundDrawable(new BitmapDrawable(FotoInApplication.getAppResources()));

    this.setButtonListeners(selectPhotoActionPopup, photoSelect, caller);

    // The anchor only supplies the window to attach to; the popup is placed at screen centre.
    selectPhotoActionPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
  }

  private void setButtonListeners(final PopupWindow selectPopupWindow, final View photoSelectView, final CallerViewData caller) {

    final ImageView useCameraBtn = ((ImageView) photoSelectView.findViewById(R.id.select_btn_camera));
    final ImageView useGallerytBtn = ((ImageView) photoSelectView.findViewById(R.id.select_btn_gallery));

    useCameraBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {

        // The camera intent comes from that activity's own factory with the caller, while the
        // gallery intent below is built plain; both then get the same extras.
        final Intent intent = ReportCameraCaptureActivity.createIntent(activity, caller);
        addDataAndStartActivity(intent, caller, selectPopupWindow);
      }
    });

    useGallerytBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {

        final Intent intent = new Intent(activity, GalleryActivity.class);
        addDataAndStartActivity(intent, caller, selectPopupWindow);
      }
    });
  }

  private void addDataAndStartActivity(final Intent intent, final CallerViewData caller, final PopupWindow selectPopupWindow) {

    // Both launched activities receive the select-photo flag and the caller under these keys, so
    // the keys must match wherever those extras are read.
    intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo", true);
    intent.putExtra("com.fentatix.activity.GalleryActivity.select_photo_caller", caller);
    // Starting through the fragment routes the result, tagged 101, to the fragment rather than
    // only to the activity.
    this.fragment.startActivityForResult(intent, 101);

    if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
      selectPopupWindow.dismiss();
    }
  }

  public Fragment getFragment() {
    return this.fragment;
  }
}
