/*
 * A FrameLayout that shows one annotation over a photo and turns touches into taps, long-press
 * highlighting and drags. The annotation is shown either as a minimized text box or as a maximized
 * box with edit, delete and duplicate buttons. The annotation's photo coordinate is kept in the
 * inner Positions object and mapped to container coordinates through AnnotationWidgetContainer,
 * whose rectangle also sizes the box. Each change of state builds or repositions an AnnotationBox,
 * sets the widget's RelativeLayout margins from the box's top-left corner, and swaps the box
 * content in as the only child view. Text changes, moves, maximizing and button presses are
 * reported to the AnnotationWidgetListener, and its isEditable answer gates highlighting and the
 * button controls.
 */
package com.fentatix.photo_editor.ui.annotation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.common.Point;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBox;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBoxPositioner;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBoxState;
import com.fentatix.photo_editor.ui.annotation.view.maximized.AnnotationMaximizedBox;
import com.fentatix.photo_editor.ui.annotation.view.maximized.AnnotationMaximizedContent;
import com.fentatix.photo_editor.ui.annotation.view.maximized.MaximizedConfig;
import com.fentatix.photo_editor.ui.annotation.view.minimized.AnnotationMinimizedBox;
import com.fentatix.photo_editor.ui.annotation.view.minimized.AnnotationMinimizedContent;
import com.fentatix.photo_editor.ui.annotation.view.minimized.MinimizedConfig;

import java.util.Date;

public class AnnotationWidget extends FrameLayout implements View.OnLongClickListener {

  /**
   * Shared touch and coordinate state, read and written by the touch handlers, refresh and
   * setAnnotationBoxPosition.
   */
  private final Positions positions;
  private final AnnotationWidgetContainer container;

  private final int widgetId;

  /**
   * Replaced whenever the size changes. setAnnotationBoxPosition writes margins into whichever
   * instance is current, so it must exist before the first positioning.
   */
  private RelativeLayout.LayoutParams widgetLayoutParams;
  private final AnnotationWidgetListener listener;
  /**
   * Swapped between minimized and maximized boxes; its getState tells notifyAboutFocusChange which
   * kind is showing.
   */
  private AnnotationBox annotationBox;
  /**
   * Timestamps of the latest down and up, compared in callOnClickIfItWasMade to tell a tap from a
   * hold.
   */
  private Date timeWhenActionDown;
  private Date timeWhenActionUp;
  /**
   * Set only by a long press that passes the radius check, and cleared on up, cancel and minimize.
   * While it is true, moves drag the box and onDraw adds a stroke.
   */
  private boolean isHighlighted;

  private AnnotationWidget(final Context context, final Point annotationPositionOnPhoto,
                           final AnnotationWidgetContainer container, final String text,
                           final int annotationId, final AnnotationWidgetListener listener) {
    super(context);
    // FrameLayout skips onDraw by default; without this the box shape painted in onDraw would
    // never appear.
    this.setWillNotDraw(false);
    this.setFocusableInTouchMode(true);
    this.setOnLongClickListener(this);
    // Must run before setAnnotationBoxPosition below, which writes margins into
    // widgetLayoutParams.
    this.setLayoutParamsForWidget(MinimizedConfig.getAvailableWidth(container.getContainerRectangle()),
                                  MinimizedConfig.getAvailableHeight(container.getContainerRectangle()));
    this.positions = new Positions();
    this.setHighlighted(false);
    this.widgetId = annotationId;
    this.container = container;
    this.positions.annotationPositionOnPhoto = annotationPositionOnPhoto;
    // The container position is derived from the photo position through the container's current
    // matrix; the photo position is the value that is kept.
    this.positions.annotationPositionInContainer = this.container.calculateContainerPosition(this.positions.annotationPositionOnPhoto);

    // Starts minimized. If the mapped point lies outside the container, the widget is made
    // invisible and the box is kept without repositioning.
    this.annotationBox = this.setAnnotationBoxPosition(new AnnotationMinimizedBox(this.container.getContainerRectangle()),
                                                       this.container, this.positions);

    this.listener = listener;
    final LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without attaching; the private addView below attaches the content view with the box
    // content's own layout params.
    final TextView textView = (TextView) layoutInflater.inflate(R.layout.annotation_minimized_content_view, this, false);
    final AnnotationMinimizedContent content = new AnnotationMinimizedContent(textView, text);
    ((AnnotationMinimizedBox) this.annotationBox).setContent(content);
    this.addView(this.annotationBox);


  }

  /**
   * Only down, move, up and cancel are handled. Pointer events fall through, and onTouchEvent
   * returns false for them.
   */
  private static boolean isActionSupported(final MotionEvent motionEvent) {

    return motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN
           || motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE
           || motionEvent.getActionMasked() == MotionEvent.ACTION_UP
           || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL;
  }

  public boolean isHighlighted() {

    return this.isHighlighted;
  }

  private void setHighlighted(final boolean isHighlighted) {

    this.isHighlighted = isHighlighted;
  }

  /**
   * Removes every child before adding, so the widget holds only the current box's content view,
   * even when the same box is re-added after repositioning.
   */
  private void addView(final AnnotationBox annotationBox) {

    this.removeAllViews();
    this.addView(annotationBox.getContent().getView(), annotationBox.getContent().getLayoutParams());
  }

  public String getText() {

    return this.annotationBox.getContentText();
  }

  /**
   * The listener is called after the box text changes, so getText already returns the new text
   * inside the callback.
   */
  public void setText(final String text) {

    this.annotationBox.setContentText(text);
    this.listener.onTextChanged(this);
  }

  public int getWidgetId() {

    return this.widgetId;
  }

  /**
   * Reports the annotation id as the view's id.
   */
  @Override public int getId() {

    return this.getWidgetId();
  }

  public final Point getAnnotationPositionOnPhoto() {

    return this.positions.annotationPositionOnPhoto;
  }

  @Override public boolean onTouchEvent(final MotionEvent motionEvent) {

    // Called first so the View base class can track the press and fire onLongClick while the
    // finger is held.
    super.onTouchEvent(motionEvent);
    if (AnnotationWidget.isActionSupported(motionEvent)) {
      this.respondOnTouchEvent(motionEvent);
      return true;
    }
    return false;
  }

  /**
   * Returns true only when this widget was maximized and another id now has focus, in which case
   * it has just been minimized. A matching id or a minimized box leaves everything unchanged.
   */
  public boolean notifyAboutFocusChange(final int focusedAnnotationId) {

    final boolean isOtherAnnotationFocused = focusedAnnotationId != this.getWidgetId();
    final AnnotationBoxState boxState = this.annotationBox.getState();

    if (isOtherAnnotationFocused && AnnotationBoxState.MAXIMIZED.equals(boxState)) {
      this.minimize();
      return true;
    }
    return false;
  }

  private void onClick() {

    this.maximize();
  }

  /**
   * A first tap builds the maximized box with its buttons hidden, and a tap on an already
   * maximized editable box reveals the buttons. When the annotation is not editable, every tap
   * goes through the else branch, which rebuilds the maximized box and calls onMaximize again.
   */
  private void maximize() {

    if (this.annotationBox instanceof AnnotationMaximizedBox && this.listener.isEditable()) {
      ((AnnotationMaximizedContent) this.annotationBox.getContent()).showButtonControls();
    } else {
      // Resized first so the margins set during repositioning go into the new maximized-size
      // params.
      this.setLayoutParamsForWidget(MaximizedConfig.getAvailableWidth(this.container.getContainerRectangle()),
                                    MaximizedConfig.getAvailableHeight(this.container.getContainerRectangle()));
      // The text is read from the old box before the box is replaced, then handed to the new
      // content.
      final String previousText = this.annotationBox.getContentText();
      final LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.annotation_maximized_content_view, this, false);
      this.annotationBox = this.setAnnotationBoxPosition(new AnnotationMaximizedBox(this.container.getContainerRectangle()), this.container,
                                                         this.positions);

      final AnnotationMaximizedContent content = new AnnotationMaximizedContent(layout, previousText, this.listener.isEditable());
      this.setListenersOnBoxContent(content);
      content.hideButtonControls();

      ((AnnotationMaximizedBox) this.annotationBox).setContent(content);
      this.addView(this.annotationBox);
      this.listener.onMaximize(this);
    }
  }

  /**
   * Creates fresh params, so margins from earlier positioning are gone until the next
   * setAnnotationBoxPosition call.
   */
  private void setLayoutParamsForWidget(final int width, final int height) {

    this.widgetLayoutParams = new RelativeLayout.LayoutParams(this.scalePixelsToDps(width), this.scalePixelsToDps(height));
    this.setLayoutParams(this.widgetLayoutParams);
  }

  private void setListenersOnBoxContent(final AnnotationMaximizedContent content) {

    // Lets the anonymous listeners pass the widget itself. Duplicate passes only the text, read at
    // the moment the button is clicked.
    final AnnotationWidget widget = this;
    content.setEditButtonClickListener(new OnClickListener() {

      @Override public void onClick(final View v) {

        AnnotationWidget.this.listener.onEdit(widget);
      }
    });
    content.setDeleteButtonClickListener(new OnClickListener() {

      @Override public void onClick(final View v) {

        AnnotationWidget.this.listener.onDelete(widget);
      }
    });
    content.setDuplicateButtonClickListener(new OnClickListener() {

      @Override public void onClick(final View v) {

        AnnotationWidget.this.listener.onDuplicate(widget.getText());
      }
    });

  }

  /**
   * Mirrors the minimized setup in the constructor, keeping the current text and clearing any
   * highlight.
   */
  private void minimize() {

    this.setLayoutParamsForWidget(MinimizedConfig.getAvailableWidth(this.container.getContainerRectangle()),
                                  MinimizedConfig.getAvailableHeight(this.container.getContainerRectangle()));
    final String text = this.annotationBox.getContentText();
    final LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final TextView textView = (TextView) layoutInflater.inflate(R.layout.annotation_minimized_content_view, this, false);
    this.annotationBox = this.setAnnotationBoxPosition(new AnnotationMinimizedBox(this.container.getContainerRectangle()), this.container,
                                                       this.positions);
    final AnnotationMinimizedContent content = new AnnotationMinimizedContent(textView, text);
    ((AnnotationMinimizedBox) this.annotationBox).setContent(content);
    this.setHighlighted(false);
    this.addView(this.annotationBox);
  }

  @Override public boolean onLongClick(final View v) {

    // Both touch points stay null until the first supported touch event, so these guards skip long
    // presses before any touch has been recorded, and when editing is not allowed. Returning true
    // consumes the long click.
    if (this.listener.isEditable() && this.positions.touchPositionForLongPress != null && this.positions.currentTouchPosition != null) {
      return this.setHighlightedIfLongPressMadeInsideSmallRadius(this.positions);
    }

    return false;
  }

  @Override protected void onDraw(final Canvas canvas) {

    super.onDraw(canvas);
    // The path comes from the current box, so the drawing follows whatever kind and position the
    // last touch or refresh gave it.
    final Path path = this.annotationBox.createPath();
    if (this.isHighlighted()) {
      this.drawHighlighted(canvas, path);
    } else {
      this.drawPlain(canvas, path);
    }
  }

  private void drawPlain(final Canvas canvas, final Path path) {

    final Paint paint = this.annotationBox.createFillPaint(this.getContext());
    canvas.drawPath(path, paint);
  }

  private void drawHighlighted(final Canvas canvas, final Path path) {

    final Paint fillPaint = this.annotationBox.createFillPaintHighlighted(this.getContext());
    // Fill first, then stroke, so the outline is painted on top of the fill.
    canvas.drawPath(path, fillPaint);

    final Paint strokePaint = this.annotationBox.createStrokePaintHighlighted(this.getContext());
    canvas.drawPath(path, strokePaint);
  }

  private void respondOnTouchEvent(final MotionEvent motionEvent) {

    // Raw screen coordinates are used, so the step between two events is not changed by the widget
    // moving under the finger.
    this.positions.currentTouchPosition = new Point(motionEvent.getRawX(), motionEvent.getRawY());
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // The origin for both the tap radius check and the long-press radius check.
        this.positions.touchPositionForLongPress = this.positions.currentTouchPosition;
        this.timeWhenActionDown = new Date();
        break;
      case MotionEvent.ACTION_MOVE:
        if (this.isHighlighted()) {
          // The step between the previous and current touch is added to the container position and
          // the result is clamped into the container. The photo position is then recomputed from
          // the clamped point through the inverse matrix, so a later refresh restores the dragged
          // place.
          final Point touchVector = Point.getConnectingVector(this.positions.lastTouchPosition, this.positions.currentTouchPosition);
          final Point possibleNewPosition = Point.addVectors(this.positions.annotationPositionInContainer, touchVector);
          this.positions.annotationPositionInContainer = this.container.getClosestPositionInsideContainer(possibleNewPosition);
          this.annotationBox = this.setAnnotationBoxPosition(this.annotationBox, this.container, this.positions);
          this.positions.annotationPositionOnPhoto = this.container.calculatePhotoPosition(this.positions.annotationPositionInContainer);
          this.addView(this.annotationBox);
          this.listener.onChangedPosition(this);
        }
        break;
      case MotionEvent.ACTION_UP:
        this.timeWhenActionUp = new Date();
        // Lifting the finger ends any drag; a tap is then checked against the down time and the
        // down point.
        this.setHighlighted(false);
        this.callOnClickIfItWasMade(this.timeWhenActionUp, this.timeWhenActionDown, this.positions);
        break;
      case MotionEvent.ACTION_CANCEL:
        // A cancelled gesture also ends any drag, without counting as a tap.
        this.setHighlighted(false);
        break;
    }
    // Updated after every supported event so the next move measures its step from this point.
    this.positions.lastTouchPosition = this.positions.currentTouchPosition;
    // Redraws so a highlight change or a moved box shows up.
    this.invalidate();
  }

  /**
   * Counts a tap only if the finger ended within ON_CLICK_RADIUS of the down point and was lifted
   * strictly less than 500 ms after going down. For example, an up 499 ms after the down passes
   * the before check, while an up exactly 500 ms later fails it.
   */
  private void
      callOnClickIfItWasMade(final Date timeWhenActionUp, final Date timeWhenActionDown, final AnnotationWidget.Positions positions) {

    final int distanceFromLongPressArea = Point.getDistanceRounded(positions.touchPositionForLongPress, positions.currentTouchPosition);
    final boolean made = distanceFromLongPressArea <= AnnotationConfig.ON_CLICK_RADIUS;

    final Date maxTimeOfOnClickPress = new Date(timeWhenActionDown.getTime() + 500);

    if (timeWhenActionUp.before(maxTimeOfOnClickPress) && made) {
      this.onClick();
    }
  }

  private boolean
      setHighlightedIfLongPressMadeInsideSmallRadius(final AnnotationWidget.Positions positions) {

    // Highlights only if the finger is still within LONG_PRESS_RADIUS of the down point. refresh
    // then re-derives the container position and re-adds the content.
    final int distanceFromLongPressArea = Point.getDistanceRounded(positions.touchPositionForLongPress, positions.currentTouchPosition);
    final boolean longPressMadeInsideSmallRadius = distanceFromLongPressArea <= AnnotationConfig.LONG_PRESS_RADIUS;
    if (longPressMadeInsideSmallRadius) {
      this.setHighlighted(true);
      this.refresh();
      return true;
    }
    return false;
  }

  /**
   * Recomputes the container position from the stored photo position, so calling it after the
   * container matrix changes keeps the widget on the same spot of the photo.
   */
  public void refresh() {

    this.positions.annotationPositionInContainer = this.container.calculateContainerPosition(this.positions.annotationPositionOnPhoto);
    this.annotationBox = this.setAnnotationBoxPosition(this.annotationBox, this.container, this.positions);
    this.addView(this.annotationBox);
  }

  /**
   * Outside the container, the widget is hidden and the given box is returned with no margin
   * update. Inside, the widget is shown and its margins are set from the repositioned box's
   * top-left corner.
   */
  private AnnotationBox setAnnotationBoxPosition(final AnnotationBox annotationBox,
                                                 final AnnotationWidgetContainer container,
                                                 final AnnotationWidget.Positions positions) {

    if (container.contains(positions.annotationPositionInContainer)) {
      this.setVisibility(View.VISIBLE);

      final AnnotationBox newBox =
              AnnotationBoxPositioner.repositionTheBox(annotationBox, container, positions.annotationPositionInContainer);
      this.setLayoutParamsMargins(this.widgetLayoutParams, newBox);
      return newBox;
    } else {
      this.setVisibility(View.INVISIBLE);
      return annotationBox;
    }

  }

  private void setLayoutParamsMargins(final RelativeLayout.LayoutParams layoutParams, final AnnotationBox annotationBox) {

    layoutParams.leftMargin = this.scalePixelsToDps((int) annotationBox.getTopLeftCorner().getX());
    layoutParams.topMargin = this.scalePixelsToDps((int) annotationBox.getTopLeftCorner().getY());
    this.setLayoutParams(layoutParams);
  }

  /**
   * Returns its input unchanged, so sizes and margins are applied as the given pixel values.
   */
  private int scalePixelsToDps(final int pixels) {

    return pixels;
  }

  @Override public String toString() {

    return "AnnotationWidget [widgetId=" + this.widgetId + ", container=" + this.container + ", annotationBox=" + this.annotationBox
           + ", positions=" + this.positions + ", widgetLayoutParams=" + this.widgetLayoutParams + ", listener=" + this.listener
           + ", timeWhenActionDown=" + this.timeWhenActionDown + ", timeWhenActionUp=" + this.timeWhenActionUp + "]";
  }

  /**
   * Non-static, so each instance belongs to one widget. The photo position is the kept value and
   * the container position is derived from it, while the three touch points are used only for
   * gesture handling.
   */
  private class Positions {

    public Point annotationPositionOnPhoto;
    public Point annotationPositionInContainer;
    public Point touchPositionForLongPress;
    public Point lastTouchPosition;
    public Point currentTouchPosition;
  }

  /**
   * Fields left unset stay null or zero and are passed through as they are. create needs a
   * container with a rectangle set, since the constructor reads that rectangle at once.
   */
  public static class Builder {

    final Context context;
    private Point annotationPositionOnPhoto;
    private AnnotationWidgetContainer container;
    private String annotationText;
    private int widgetId;
    private AnnotationWidgetListener listener;

    public Builder(final Context context) {
      this.context = context;
      this.annotationPositionOnPhoto = null;
      this.container = null;
      this.annotationText = null;
      this.widgetId = 0;
      this.listener = null;
    }

    public AnnotationWidget.Builder setAnnotationPositionOnPhoto(final Point annotationPositionOnPhoto) {

      this.annotationPositionOnPhoto = annotationPositionOnPhoto;
      return this;
    }

    public AnnotationWidget.Builder setAnnotationWidgetContainer(final AnnotationWidgetContainer container) {

      this.container = container;
      return this;
    }

    public AnnotationWidget.Builder setAnnotationListener(final AnnotationWidgetListener listener) {

      this.listener = listener;
      return this;
    }

    public AnnotationWidget.Builder setText(final String annotationText) {

      this.annotationText = annotationText;
      return this;
    }

    public AnnotationWidget.Builder setId(final int annotationId) {

      this.widgetId = annotationId;
      return this;
    }

    /**
     * Plain accessors for the same fields that setText and setId write, without returning the
     * builder.
     */
    public final String getAnnotationText() {

      return this.annotationText;
    }

    public final void setAnnotationText(final String annotationText) {

      this.annotationText = annotationText;
    }

    public final int getWidgetId() {

      return this.widgetId;
    }

    public final void setWidgetId(final int widgetId) {

      this.widgetId = widgetId;
    }

    public AnnotationWidget create() {

      return new AnnotationWidget(this.context, this.annotationPositionOnPhoto, this.container, this.annotationText, this.widgetId, this.listener);
    }
  }

}
