package com.fentatix.photo_editor.drawing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentatix.storage.json.DrawingPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the photo and lets the user draw pen strokes and place text markups over it in the chosen
 * colour and size. Markups are kept in photo pixels, so renderMarkupsToBitmap draws them onto a
 * full-size copy of the photo. Text is typed in a dialog that the TextMarkupEditListener opens;
 * the dialog hands the text back through a TextMarkupEditSender.
 */
public class DrawingView extends View {

    private static final String STATE_SUPER = "com.fentatix.photo_editor.drawing.view.DrawingView.super";
    private static final String STATE_MARKUPS = "com.fentatix.photo_editor.drawing.view.DrawingView.markups";

    /**
     * A touch that moves less than this many pixels is a tap.
     */
    private static final float TAP_SLOP = 10f;

    private Bitmap bitmap;
    private final List<Markup> markups = new ArrayList<>();
    private Markup currentPenMarkup;
    private Markup draggedTextMarkup;
    private float touchDownX;
    private float touchDownY;
    private float lastX;
    private float lastY;
    private boolean moved;

    private int color = Color.BLACK;
    private int markupSize = 10;
    private DrawingPreferences.ToolType toolType = DrawingPreferences.ToolType.Draw;
    private TextMarkupEditListener textMarkupEditListener;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint markupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawingView(Context context) {
        super(context);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextMarkupEditListener(TextMarkupEditListener listener) {
        this.textMarkupEditListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * @param color "#rrggbb" as the markup settings store it; an unreadable value keeps the
     *              current colour
     */
    public void setColor(String color) {
        try {
            this.color = Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            // keep the current colour
        }
    }

    /**
     * The size chosen on the settings slider: the pen width in dp; text is drawn larger (see
     * textSizeFor).
     */
    public void setMarkupSize(int markupSize) {
        this.markupSize = Math.max(1, markupSize);
    }

    public void setToolType(DrawingPreferences.ToolType toolType) {
        this.toolType = toolType;
    }

    public boolean hasDrawing() {
        return !markups.isEmpty() || currentPenMarkup != null;
    }

    /**
     * Removes the markup added last.
     */
    public void undoDrawing() {
        if (currentPenMarkup != null) {
            currentPenMarkup = null;
        } else if (!markups.isEmpty()) {
            markups.remove(markups.size() - 1);
        }
        invalidate();
    }

    /**
     * Keeps a stroke that is still being drawn.
     */
    public void savePendingEdits() {
        if (currentPenMarkup != null) {
            markups.add(currentPenMarkup);
            currentPenMarkup = null;
        }
        draggedTextMarkup = null;
    }

    /**
     * A full-size copy of the photo with every markup drawn on it, or null when there is no photo.
     */
    public Bitmap renderMarkupsToBitmap() {
        if (bitmap == null) {
            return null;
        }
        final Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(result);
        for (Markup markup : markups) {
            drawMarkup(canvas, markup);
        }
        return result;
    }

    /**
     * The texts of the text markups in the order they were placed, one a line; null when none was
     * placed.
     */
    public String getNewMarkupText() {
        final StringBuilder text = new StringBuilder();
        for (Markup markup : markups) {
            if (markup.text != null && !markup.text.isEmpty()) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(markup.text);
            }
        }
        return text.length() > 0 ? text.toString() : null;
    }

    // Photo pixels per view pixel: the photo is fitted into the view and centred.

    private float getScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private float getOffsetX() {
        return bitmap == null ? 0 : (getWidth() - bitmap.getWidth() * getScale()) / 2f;
    }

    private float getOffsetY() {
        return bitmap == null ? 0 : (getHeight() - bitmap.getHeight() * getScale()) / 2f;
    }

    private float toPhotoX(float viewX) {
        return (viewX - getOffsetX()) / getScale();
    }

    private float toPhotoY(float viewY) {
        return (viewY - getOffsetY()) / getScale();
    }

    /**
     * Sizes are chosen on screen, so they are converted to photo pixels when a markup is made.
     */
    private float dpToPhotoPixels(float dp) {
        return dp * getResources().getDisplayMetrics().density / getScale();
    }

    private float textSizeFor(int size) {
        return dpToPhotoPixels(12 + 2 * size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getOffsetX(), getOffsetY());
        canvas.scale(getScale(), getScale());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
        for (Markup markup : markups) {
            drawMarkup(canvas, markup);
        }
        if (currentPenMarkup != null) {
            drawMarkup(canvas, currentPenMarkup);
        }
        canvas.restore();
    }

    private void drawMarkup(Canvas canvas, Markup markup) {
        markupPaint.setColor(markup.color);
        if (markup.text == null) {
            markupPaint.setStyle(Paint.Style.STROKE);
            markupPaint.setStrokeJoin(Paint.Join.ROUND);
            markupPaint.setStrokeCap(Paint.Cap.ROUND);
            markupPaint.setStrokeWidth(markup.size);
            canvas.drawPath(markup.toPath(), markupPaint);
        } else {
            markupPaint.setStyle(Paint.Style.FILL);
            markupPaint.setTextSize(markup.size);
            float y = markup.points[1];
            for (String line : markup.text.split("\n")) {
                canvas.drawText(line, markup.points[0], y, markupPaint);
                y += markupPaint.getFontSpacing();
            }
        }
    }

    /**
     * The rectangle the text markup takes, in photo pixels (its first line's baseline is at y).
     */
    private RectF textBounds(Markup markup) {
        markupPaint.setTextSize(markup.size);
        final String[] lines = markup.text.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, markupPaint.measureText(line));
        }
        final float x = markup.points[0];
        final float y = markup.points[1];
        return new RectF(x, y + markupPaint.ascent(), x + width,
                y + markupPaint.descent() + (lines.length - 1) * markupPaint.getFontSpacing());
    }

    /**
     * The topmost text markup under the finger; its rectangle is widened by the tap slop.
     */
    private Markup findTextMarkupAt(float photoX, float photoY) {
        final float slop = TAP_SLOP / getScale();
        for (int i = markups.size() - 1; i >= 0; i--) {
            final Markup markup = markups.get(i);
            if (markup.text == null) {
                continue;
            }
            final RectF bounds = textBounds(markup);
            bounds.inset(-slop, -slop);
            if (bounds.contains(photoX, photoY)) {
                return markup;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = toPhotoX(event.getX());
        final float y = toPhotoY(event.getY());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                lastX = x;
                lastY = y;
                moved = false;
                if (toolType == DrawingPreferences.ToolType.Text) {
                    draggedTextMarkup = findTextMarkupAt(x, y);
                } else {
                    currentPenMarkup = Markup.pen(color, dpToPhotoPixels(markupSize), x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - touchDownX) > TAP_SLOP || Math.abs(event.getY() - touchDownY) > TAP_SLOP) {
                    moved = true;
                }
                if (currentPenMarkup != null) {
                    currentPenMarkup.addPoint(x, y);
                } else if (draggedTextMarkup != null && moved) {
                    draggedTextMarkup.points[0] += x - lastX;
                    draggedTextMarkup.points[1] += y - lastY;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (currentPenMarkup != null) {
                    if (currentPenMarkup.pointCount == 1) {
                        // A tap leaves a dot.
                        currentPenMarkup.addPoint(x + 0.1f, y + 0.1f);
                    }
                    markups.add(currentPenMarkup);
                    currentPenMarkup = null;
                } else if (toolType == DrawingPreferences.ToolType.Text && !moved) {
                    editTextMarkup(draggedTextMarkup, x, y);
                }
                draggedTextMarkup = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                currentPenMarkup = null;
                draggedTextMarkup = null;
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * A tap on a text markup edits its text (emptied, it is removed); a tap elsewhere places a new
     * one there once text has been typed.
     */
    private void editTextMarkup(final Markup existing, final float x, final float y) {
        if (textMarkupEditListener == null) {
            return;
        }
        final int markupColor = color;
        final float textSize = textSizeFor(markupSize);
        textMarkupEditListener.onTextMarkupEdit(existing != null ? existing.text : "", new TextMarkupEditSender() {
            @Override
            public void onTextMarkupEditFinished(String text) {
                final boolean empty = text == null || text.trim().isEmpty();
                if (existing != null) {
                    if (empty) {
                        markups.remove(existing);
                    } else {
                        existing.text = text;
                    }
                } else if (!empty) {
                    markups.add(Markup.text(markupColor, textSize, x, y, text));
                }
                invalidate();
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle state = new Bundle();
        state.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        final ArrayList<Bundle> saved = new ArrayList<>();
        for (Markup markup : markups) {
            saved.add(markup.toBundle());
        }
        state.putParcelableArrayList(STATE_MARKUPS, saved);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
        final ArrayList<Bundle> saved = bundle.getParcelableArrayList(STATE_MARKUPS);
        markups.clear();
        if (saved != null) {
            for (Bundle markup : saved) {
                markups.add(Markup.fromBundle(markup));
            }
        }
        invalidate();
    }

    /**
     * Opens the editor for a text markup's text.
     */
    public interface TextMarkupEditListener {
        void onTextMarkupEdit(String text, TextMarkupEditSender sender);
    }

    /**
     * Takes the edited text back.
     */
    public interface TextMarkupEditSender {
        void onTextMarkupEditFinished(String text);
    }

    /**
     * A pen stroke (text null; points x0, y0, x1, y1, ...; size the stroke width) or a text markup
     * (points the baseline start; size the text size). Coordinates and sizes in photo pixels.
     */
    private static class Markup {
        final int color;
        final float size;
        float[] points;
        int pointCount;
        String text;

        private Markup(int color, float size, float[] points, int pointCount, String text) {
            this.color = color;
            this.size = size;
            this.points = points;
            this.pointCount = pointCount;
            this.text = text;
        }

        static Markup pen(int color, float width, float x, float y) {
            return new Markup(color, width, new float[] {x, y, 0, 0, 0, 0, 0, 0}, 1, null);
        }

        static Markup text(int color, float textSize, float x, float y, String text) {
            return new Markup(color, textSize, new float[] {x, y}, 1, text);
        }

        void addPoint(float x, float y) {
            if (pointCount * 2 + 2 > points.length) {
                final float[] grown = new float[points.length * 2];
                System.arraycopy(points, 0, grown, 0, pointCount * 2);
                points = grown;
            }
            points[pointCount * 2] = x;
            points[pointCount * 2 + 1] = y;
            pointCount++;
        }

        Path toPath() {
            final Path path = new Path();
            path.moveTo(points[0], points[1]);
            for (int i = 1; i < pointCount; i++) {
                // Smooths the stroke through the midpoints of the touch points.
                final float px = points[i * 2 - 2];
                final float py = points[i * 2 - 1];
                path.quadTo(px, py, (px + points[i * 2]) / 2, (py + points[i * 2 + 1]) / 2);
            }
            if (pointCount > 1) {
                path.lineTo(points[pointCount * 2 - 2], points[pointCount * 2 - 1]);
            }
            return path;
        }

        Bundle toBundle() {
            final Bundle bundle = new Bundle();
            bundle.putInt("color", color);
            bundle.putFloat("size", size);
            bundle.putFloatArray("points", Arrays.copyOf(points, pointCount * 2));
            bundle.putString("text", text);
            return bundle;
        }

        static Markup fromBundle(Bundle bundle) {
            final float[] points = bundle.getFloatArray("points");
            return new Markup(bundle.getInt("color"), bundle.getFloat("size"), points, points.length / 2,
                    bundle.getString("text"));
        }
    }
}
