package com.fentatix.report.custom.ui.edit.content.views.list.signature;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.github.gcacace.signaturepad.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * Signature pad that can also be filled from typed text, drawn in a handwriting font in the pen
 * color set in XML.
 */
public class SignatureView extends SignaturePad {

    /**
     * Vertical position of the text baseline as a fraction of the view height. For example, a 300
     * px tall view puts the baseline at 210 px.
     */
    public static final float SIGNATURE_LINE_RATIO = 0.7F;

    private static final float SIGNATURE_DEFAULT_WIDTH_RATIO = 0.8f;

    private final int signatureColor;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SignaturePad, 0, 0);
        // Index 1 of the SignaturePad styleable holds the pen color
        signatureColor = attributes.getColor(1, Color.BLACK);
        attributes.recycle();
    }

    public void setCursiveSignature(String signature) {
        // Uses the current view size, so call this only after layout. Bitmap.createBitmap throws
        // while width or height is still 0.
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Typeface boldHandwritingTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Italianno-Regular.ttf");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(signatureColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(boldHandwritingTypeface);
        float maxWidth = getWidth() * SIGNATURE_DEFAULT_WIDTH_RATIO;
        float textMeasuredWidth = paint.measureText(signature);
        // A scale above 1 is rounded down to a whole number. For example, a 1000 px view gives maxWidth
        // 800. A text measuring 180 px at the default size gives 800 / 180 = 4.44, so the scale is
        // 4. A scale below 1 is kept as is, so a wide text shrinks to fit.
        float textScaleRatio = maxWidth / textMeasuredWidth;
        if (textScaleRatio > 1) {
            textScaleRatio = (float) Math.floor(textScaleRatio);
        }
        // COMPLEX_UNIT_PX returns the value unchanged, so this is the default text size times the
        // scale, truncated to an int.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * textScaleRatio, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        // With CENTER alignment, x is the horizontal middle of the text. y is the baseline, not
        // the top.
        c.drawText(signature, getWidth() / 2, getHeight() * SIGNATURE_LINE_RATIO, paint);

        setSignatureBitmap(bmp);
    }
}
