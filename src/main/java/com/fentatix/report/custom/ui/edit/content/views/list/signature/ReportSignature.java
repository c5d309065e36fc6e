/*
 * Shows and reads a signature answer made of three values told apart by their order field: user
 * name, timestamp and the signature image as a Base64 string. The generated view shows the decoded
 * image, or a placeholder when there is none, plus a "name | date" line. Tapping either the image
 * or the placeholder opens a dialog that asks for the signer's name; that dialog leads on to the
 * drawing dialog. The Base64 helpers are shared with the drawing dialog, which encodes the bitmaps
 * it stores.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.signature;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;
import com.fentatix.report.custom.ui.edit.content.views.list.AbstractReportContentView;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ReportSignature extends AbstractReportContentView {

    /**
     * Order numbers of the three signature values; lookups match on these, not on list position.
     */
    public static final int SIGNATURE_USER_NAME_ORDER = 1;
    public static final int SIGNATURE_DATE_ORDER = 2;
    public static final int SIGNATURE_IMAGE_ORDER = 3;

    /**
     * Tag of the name dialog in the child fragment manager; used to tell whether it is already
     * shown.
     */
    private static final String SIGNATURE_TAG_DIALOG = "com.fentatix.report.custom.ui.edit.content.views" +
            ".list.signature.tag_signature_dialog";

    /**
     * The answerValueType parameter is not read; every value comes from the view context's default
     * answer.
     */
    public static void generate(final ViewContext viewContext, AnswerValueType answerValueType, final LinearLayout parentContainer) {
        RelativeLayout baseLayout = (RelativeLayout)viewContext.getInflater()
                .inflate(R.layout.report_signature_question, parentContainer, false);

        final ImageView imageView = (ImageView)baseLayout.findViewById(R.id.report_signature_question_image_view);
        final TextView placeholder = (TextView)baseLayout.findViewById(R.id.report_signature_question_placeholder);

        // When there is no image, or it cannot be decoded, the image view keeps its layout
        // visibility and only the placeholder is made visible.
        Bitmap bitmap = getSignatureImageFromReportAnswer(viewContext.getDefaultAnswer());
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        } else {
            placeholder.setVisibility(View.VISIBLE);
        }

        TextView userNameAndDateTextView = (TextView) baseLayout.findViewById(R.id.signature_user_name_and_date);
        userNameAndDateTextView.setText(getSignatureUserNameAndDate(viewContext.getDefaultAnswer()));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question container's click is posted so it runs after this handler returns.
                final ViewGroup viewGroup = getClickableQuestionContainer(parentContainer);
                viewGroup.post(new Runnable() {
                    public void run() {
                        viewGroup.performClick();
                    }
                });
                startSignatureUserNameDialogFragment(viewContext);
            }
        });

        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewGroup viewGroup = getClickableQuestionContainer(parentContainer);
                viewGroup.post(new Runnable() {
                    public void run() {
                        viewGroup.performClick();
                    }
                });
                startSignatureUserNameDialogFragment(viewContext);
            }
        });

        // Clears the parent first, so calling generate again replaces the earlier signature view
        // rather than adding a second one.
        parentContainer.removeAllViews();
        parentContainer.addView(baseLayout);
    }

    private static void startSignatureUserNameDialogFragment(ViewContext viewContext) {
        AbstractFotoInDialog fragment = (AbstractFotoInDialog) viewContext.getFragmentManagerProvider()
                .getChildFragmentManager()
                .findFragmentByTag(SIGNATURE_TAG_DIALOG);
        // A dialog already shown under the tag is kept and no new one is created.
        if (fragment == null) {
            AbstractFotoInDialog fragmentDialog = SignatureUserNameDialogFragment.newInstance(viewContext.getQuestion().getId());
            fragmentDialog.show(viewContext.getFragmentManagerProvider()
                    .getChildFragmentManager(), SIGNATURE_TAG_DIALOG);
        }
    }

    /**
     * An empty list gives null; otherwise the value with order 3 is decoded and a failed decode
     * also gives null.
     */
    public static Bitmap getSignatureImageFromReportAnswer(List<AnswerValue> answerValueList) {
        if (!answerValueList.isEmpty()) {
            Bitmap bitmap = getBitmapFromBase64(findAnswerValueByOrder(answerValueList, SIGNATURE_IMAGE_ORDER));
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Text is built only when the list has exactly three values; any other size gives an empty
     * string.
     */
    public static String getSignatureUserNameAndDate(List<AnswerValue> answerValueList) {
        if (!answerValueList.isEmpty() && answerValueList.size() == 3) {
            String userName = findAnswerValueByOrder(answerValueList, SIGNATURE_USER_NAME_ORDER);
            String timestampValue = findAnswerValueByOrder(answerValueList, SIGNATURE_DATE_ORDER);
            try {
                // The date value is stored as a number string; if it is missing, the lookup gives
                // an empty string and parsing fails into the catch below.
                long timestamp = Long.parseLong(timestampValue);
                return userName + " | " + DateHelpers.toReportSignatureDate(timestamp);
            } catch (NumberFormatException e) {
                // A bad timestamp drops the whole line, so the user name is not shown either.
                L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, ReportSignature.class,
                        "getSignatureUserNameAndDate()", "Error parsing signature timestamp: " + e.getMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Decodes with Base64.DEFAULT; BitmapFactory returns null when the bytes are not an image it
     * can read.
     */
    public static Bitmap getBitmapFromBase64(String base64Image) {
        if(!StringUtils.isEmpty(base64Image)) {
            byte[] byteArray = Base64.decode(base64Image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        return null;
    }

    /**
     * Writes the bitmap as PNG into memory and returns it Base64-encoded with DEFAULT flags, the
     * same flags getBitmapFromBase64 decodes with.
     */
    public static String getBase64FromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Returns the value of the first non-null entry with the given order; a null or empty list, or
     * no match, gives an empty string, never null.
     */
    public static String findAnswerValueByOrder(List<AnswerValue> answerValueList, int order) {
        if (answerValueList != null && !answerValueList.isEmpty()) {
            for (AnswerValue answerValue : answerValueList) {
                if (answerValue != null && answerValue.getOrder() == order) {
                    return answerValue.getValue();
                }
            }
        }
        return "";
    }

}
