/*
 * Dialog where a named person draws a signature for one report question; the question id and name
 * come in the arguments. The timestamp is fixed when the dialog is first created and kept across
 * recreation, so the "name | date" label and the posted event use the same time. After the first
 * layout on resume, the window is resized to the signature's 450:200 aspect ratio and the pad is
 * prefilled, either with the registered user's saved signature or with a cursive rendering of the
 * name. Pressing the use button stores the signature, scales it to 450x200, Base64-encodes it and
 * posts an UpdateReportSignatureEvent. The activity is locked to landscape while the dialog is
 * open and unlocked on cancel, use or the negative button.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.signature;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.UpdateReportSignatureEvent;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.image.ImageResizer;
import com.fentatix.construction.R;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.util.Date;

public class SignatureDialogFragment extends AbstractFotoInDialog {

    public static final String TAG = SignatureDialogFragment.class.getSimpleName();
    /**
     * Saved-state key for signatureTimestamp, so a rotation or recreation keeps the original
     * signing time.
     */
    private static final String SIS_SIGNATURE_TIMESTAMP = "com.fentatix.report.custom.ui.edit.content.views" +
            ".list.signature.sis_signature_timestamp";
    private static final String BUNDLE_USER_NAME = "com.fentatix.report.custom.ui.edit.content.views" +
            ".list.signature.bundle_user_name";
    private static final String BUNDLE_QUESTION_ID = "com.fentatix.report.custom.ui.edit.content.views" +
            ".list.signature.bundle_question_id";

    /**
     * Size of the stored signature image; the same ratio sets the dialog height in
     * getNewDialogSize.
     */
    private static final int         SIGNATURE_HEIGHT_PX           = 200;
    private static final int         SIGNATURE_WIDTH_PX            = 450;
    /**
     * On phones the dialog takes this share of the device width.
     */
    private static final float       PHONE_DIALOG_WIDTH_PERCENT    = 0.8f;

    /**
     * Milliseconds since the epoch, set once in onCreate.
     */
    private long signatureTimestamp;
    private View signatureLine;
    /**
     * Makes the resize and prefill run once per created view; reset to false in onCreateView.
     */
    private boolean defaultSignatureSet;

    public static AbstractFotoInDialog newInstance(long questionId, String userName) {
        AbstractFotoInDialog fragment = new SignatureDialogFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_USER_NAME, userName);
        args.putLong(BUNDLE_QUESTION_ID, questionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh dialog locks the orientation and takes a new time; a recreated one restores
        // the saved time.
        if (savedInstanceState == null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            signatureTimestamp = new Date().getTime();
        } else {
            signatureTimestamp =
                    savedInstanceState.getLong(SIS_SIGNATURE_TIMESTAMP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog is null when the fragment is not shown as a dialog, and then there is no
        // window to resize.
        if (getDialog() != null && !defaultSignatureSet) {
            defaultSignatureSet = true;
            updateDialogSizeAndSetDefaultSignature(getDialog().getWindow());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The activity may already be gone when the cancel arrives, so the unlock is skipped then.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SIS_SIGNATURE_TIMESTAMP, signatureTimestamp);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view;

        // Title and outside-touch settings are applied before the content view is attached to the
        // dialog.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.dialog_signature, container, false);
        // A new view needs the resize and prefill again, so the flag is reset here.
        defaultSignatureSet = false;
        signatureLine = view.findViewById(R.id.signature_line);
        final SignatureView signatureView = (SignatureView) view.findViewById(R.id.signature_view);
        final TextView userNameTextView = (TextView) view.findViewById(R.id.signature_user_name);
        String instanceName = getArguments().getString(BUNDLE_USER_NAME);

        userNameTextView.setText(instanceName + " | " + DateHelpers.toReportSignatureDate(signatureTimestamp));

        final CheckBox saveSignatureCheckBox = (CheckBox) view.findViewById(R.id.save_signature);
        // The save option is shown only when the entered name matches the registered user name,
        // ignoring case.
        if (!DeviceRegistrationInfoStorage.getUserName().equalsIgnoreCase(instanceName)) {
            saveSignatureCheckBox.setVisibility(View.GONE);
        }

        final Button useButton = (Button) view.findViewById(R.id.dialog_editor_ok_button);
        useButton.setVisibility(View.VISIBLE);
        useButton.setText(R.string.report_use_signature_button);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press with an empty pad does nothing and leaves the dialog open.
                if (!signatureView.isEmpty()) {
                    addSignature(signatureView.getTransparentSignatureBitmap(), saveSignatureCheckBox.isChecked());

                    // Unlocks orientation before dismissing, as cancel and the negative button
                    // also do.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    dismiss();
                }
            }
        });

        final Button neutralButton = (Button) view.findViewById(R.id.dialog_editor_neutral_button);
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear also turns drawing back on, since a prefilled signature leaves the pad
                // disabled.
                signatureView.clear();
                if (!signatureView.isEnabled()) {
                    signatureView.setEnabled(true);
                }
            }
        });

        view.findViewById(R.id.dialog_editor_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                dismiss();
            }
        });

        signatureView.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                // The use button follows the pad: enabled once something is drawn, disabled after
                // a clear.
                useButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                useButton.setEnabled(false);
            }
        });

        return view;
    }

    /**
     * Runs when the use button is pressed with a non-empty pad.
     */
    public void addSignature(Bitmap transparentBitmap, boolean isSaveSignatureChecked) {
        long questionId = getArguments().getLong(BUNDLE_QUESTION_ID);
        String instanceName = getArguments().getString(BUNDLE_USER_NAME);
        // The saved copy is the full bitmap as drawn, keyed by the entered name, not the scaled
        // one.
        if (isSaveSignatureChecked) {
            Preferences.setUserReportSignature(instanceName, ReportSignature.getBase64FromBitmap(transparentBitmap));
        }
        Bitmap resizedSignatureBitmap = ImageResizer.scaleImageToExactSize(transparentBitmap, SIGNATURE_WIDTH_PX, SIGNATURE_HEIGHT_PX);
        // The original is recycled only after it has been saved and scaled; moving this earlier
        // would hand a recycled bitmap to those calls.
        transparentBitmap.recycle();
        String signatureStamp = ReportSignature.getBase64FromBitmap(resizedSignatureBitmap);
        // The event carries the question id, the Base64 PNG of the scaled image, the name and the
        // timestamp fixed in onCreate.
        FotoINEvent.getInstance().post(new UpdateReportSignatureEvent(questionId, signatureStamp, instanceName,
                signatureTimestamp));
    }

    /**
     * Waits for the decor view's first layout, since the sizes read in getNewDialogSize are zero
     * before then.
     */
    public void updateDialogSizeAndSetDefaultSignature(final Window window) {
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed at once, so the resize happens only once even though setLayout
                        // triggers another layout pass.
                        window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Point newSize = getNewDialogSize(window);
                        window.setLayout(newSize.x, newSize.y);
                        window.setGravity(Gravity.CENTER);

                        final String userName = getArguments().getString(BUNDLE_USER_NAME);
                        // Read before the pad's layout listener is added and used inside it.
                        final String userReportSignatureImage = Preferences.getUserReportSignature(userName);
                        final SignatureView signatureView = ((SignatureView) window.getDecorView().findViewById(R.id
                                .signature_view));
                        // Calculate line margin when view is drawn
                        signatureView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        signatureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        // Puts the signing line at 70% of the pad height; a 200 px
                                        // tall pad gives a top margin of 140.
                                        int lineMargin = (int) (signatureView.getHeight() * 0.7f);
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                                signatureLine
                                                        .getLayoutParams();
                                        params.topMargin = lineMargin;
                                        // A saved signature is only preloaded for the registered
                                        // user; any other name, or no saved image, gets a cursive
                                        // rendering of the name.
                                        if (DeviceRegistrationInfoStorage.getUserName()
                                                .equalsIgnoreCase(userName)) {
                                            if (userReportSignatureImage != null) {
                                                Bitmap imageBitmap = ReportSignature.getBitmapFromBase64(
                                                        userReportSignatureImage);
                                                signatureView.setSignatureBitmap(imageBitmap);
                                                // Prefilled content cannot be drawn over until the
                                                // neutral button clears it.
                                                signatureView.setEnabled(false);
                                                return;
                                            }
                                        }
                                        signatureView.setCursiveSignature(userName);
                                        signatureView.setEnabled(false);
                                    }
                                });
                    }
                });
    }

    /**
     * Width is the current decor width on tablets and 80% of the device width on phones; height is
     * the signature height for that width plus the button and text heights and one margin.
     */
    private Point getNewDialogSize(Window window) {
        Point newSize;
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int deviceWidth = metrics.widthPixels;

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        // Get dialog size
        int width = window.getDecorView().getWidth();
        int buttonsHeight = window.findViewById(R.id.signature_buttons).getHeight();
        int texViewHeight = window.findViewById(R.id.signature_buttons).getHeight();
        int signatureContainerMargin = ((RelativeLayout.LayoutParams) window.findViewById(R.id.signature_container)
                .getLayoutParams()).leftMargin;

        // On a phone 1000 px wide this gives 800.
        if (!isTablet) { // shrink the dialog on phones
            width = (int) (deviceWidth * PHONE_DIALOG_WIDTH_PERCENT);
        }

        // Removes the container's left margin on both sides, e.g. 800 - 2 * 16 = 768.
        int signatureWidth = (width - 2 * signatureContainerMargin);
        // The float cast keeps 200/450 from becoming 0; 768 * 200 / 450 gives 341 after
        // truncation.
        int signatureHeight = (int) (signatureWidth * (SIGNATURE_HEIGHT_PX / (float) SIGNATURE_WIDTH_PX));
        signatureHeight += buttonsHeight + texViewHeight + signatureContainerMargin;

        newSize = new Point(width, signatureHeight);

        return newSize;
    }


}
