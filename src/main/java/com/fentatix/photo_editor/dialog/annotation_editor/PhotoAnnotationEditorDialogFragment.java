package com.fentatix.photo_editor.dialog.annotation_editor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.AnnotationMessageEvent;
import com.fentatix.common.Point;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.limit.Limits;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.drawer.KeyboardInputFilter;
import com.fentatix.storage.json.limits.LimitsStorage;

/**
 * Dialog for editing an annotation of a photo. On confirmation the entered text is posted as an
 * {@link AnnotationMessageEvent}.
 */
public class PhotoAnnotationEditorDialogFragment extends AbstractFotoInDialog {

  /** Key for saving the metadata ID value in the arguments bundle . */
  private static final String BUNDLE_METADATA_ID_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.metadata_id_key";

  /** Key for saving the annotation ID value in the arguments bundle . */
  private static final String BUNDLE_ANNOTATION_ID_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.annotation_id_key";

  /** Key for saving the annotation value in the arguments bundle . */
  private static final String BUNDLE_ANNOTATION_EDITOR_VALUE_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.annotation_value";
  /** Key for saving the annotation location in the arguments bundle . */
  private static final String BUNDLE_ANNOTATION_POINT_X_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.annotation_x_key";
  /** Key for saving the annotation location in the arguments bundle . */
  private static final String BUNDLE_ANNOTATION_POINT_Y_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.annotation_y_key";
  /** Key for saving the show-as-dialog boolean in the arguments bundle . */
  private static final String BUNDLE_SHOW_AS_DIALOG_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.show_as_dialog";

  /** Key for keeping the metadata ID value in this instance's saved state. */
  private static final String STATE_METADATA_ID_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.state_metadata_id";

  /** Key for keeping the annotation ID value in this instance's saved state. */
  private static final String STATE_ANNOTATION_ID_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.state_annotation_id";

  /** Key for keeping the annotation value in this instance's saved state. */
  private static final String STATE_ANNOTATION_VALUE_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.state_annotation_value";
  /** Key for keeping the annotation location in this instance's saved state. */
  private static final String STATE_ANNOTATION_POINT_X_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.state_annotation_x_key";
  /** Key for keeping the annotation location in this instance's saved state. */
  private static final String STATE_ANNOTATION_POINT_Y_KEY = "com.fentatix.photo_editor.dialog.annotationEditor.state_annotation_y_key";

  /** The ID of the photo's metadata. */
  private long metadataId;

  /** The ID of the current annotation, or <tt>-1</tt> for a new one. */
  private int annotationId;

  /** The current value of the annotation. */
  private String annotationValue;
  /** The x coordinate of the annotation on the image. */
  private double xCoordinate;
  /** The y coordinate of the annotation on the image. */
  private double yCoordinate;

  /** The text field for the annotation. */
  private EditText annotationEditText;

  /**
   * Builds a new fragment instance for a new annotation (annotation ID <tt>-1</tt>).
   * 
   * @param metadataId
   *          The ID of the photo's metadata.
   * @param annotationValue
   *          The initial value of the annotation.
   * @param loc
   *          The location of the annotation on the image.
   * @param showAsDialog
   *          When <tt>true</tt> the fragment is shown as a dialog.
   * @return A new fragment instance.
   */
  public static AbstractFotoInDialog newInstance(long metadataId, String annotationValue, Point loc, boolean showAsDialog) {
    // Use this overload for a new annotation. The ID is fixed at -1. annotationValue and loc must
    // not be null: new String and getX() throw NullPointerException on null.
    AbstractFotoInDialog fragment = new PhotoAnnotationEditorDialogFragment();
    Bundle args = new Bundle();
    args.putLong(BUNDLE_METADATA_ID_KEY, metadataId);
    // -1 marks a new annotation and is passed unchanged into the AnnotationMessageEvent on OK.
    args.putInt(BUNDLE_ANNOTATION_ID_KEY, -1);
    args.putString(BUNDLE_ANNOTATION_EDITOR_VALUE_KEY, new String(annotationValue));
    args.putDouble(BUNDLE_ANNOTATION_POINT_X_KEY, loc.getX());
    args.putDouble(BUNDLE_ANNOTATION_POINT_Y_KEY, loc.getY());
    args.putBoolean(BUNDLE_SHOW_AS_DIALOG_KEY, showAsDialog);

    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds a new fragment instance.
   * 
   * @param metadataId
   *          The ID of the photo's metadata.
   * @param annotationId
   *          The ID of the current annotation, or <tt>-1</tt> for a new one.
   * @param annotationValue
   *          The initial value of the annotation.
   * @param loc
   *          The location of the annotation on the image.
   * @param showAsDialog
   *          When <tt>true</tt> the fragment is shown as a dialog.
   * @return A new fragment instance.
   */
  public static AbstractFotoInDialog newInstance(long metadataId, int annotationId, String annotationValue,
      Point loc, boolean showAsDialog) {
    AbstractFotoInDialog fragment = new PhotoAnnotationEditorDialogFragment();
    Bundle args = new Bundle();
    args.putLong(BUNDLE_METADATA_ID_KEY, metadataId);
    args.putInt(BUNDLE_ANNOTATION_ID_KEY, annotationId);
    args.putString(BUNDLE_ANNOTATION_EDITOR_VALUE_KEY, new String(annotationValue));
    args.putDouble(BUNDLE_ANNOTATION_POINT_X_KEY, loc.getX());
    args.putDouble(BUNDLE_ANNOTATION_POINT_Y_KEY, loc.getY());
    args.putBoolean(BUNDLE_SHOW_AS_DIALOG_KEY, showAsDialog);

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // see if user wants to show the fragment instance as a dialog or a full view?
    boolean showDialog = getArguments().getBoolean(BUNDLE_SHOW_AS_DIALOG_KEY);
    // The show-as-dialog flag is not kept in saved state, so it is read from the arguments on
    // every creation, including recreation.
    this.setShowsDialog(showDialog);

    // First creation reads the arguments. Recreation reads saved state instead, so text typed
    // before a configuration change replaces the initial value.
    if (savedInstanceState == null) {
      metadataId = getArguments().getLong(BUNDLE_METADATA_ID_KEY, -1);
      annotationId = getArguments().getInt(BUNDLE_ANNOTATION_ID_KEY, -1);
      // The "" default keeps annotationValue non-null for the isEmpty() check in onCreateView.
      annotationValue = getArguments().getString(BUNDLE_ANNOTATION_EDITOR_VALUE_KEY, "");

      xCoordinate = getArguments().getDouble(BUNDLE_ANNOTATION_POINT_X_KEY);
      yCoordinate = getArguments().getDouble(BUNDLE_ANNOTATION_POINT_Y_KEY);
    }
    else {
      metadataId = savedInstanceState.getLong(STATE_METADATA_ID_KEY, -1);
      annotationId = savedInstanceState.getInt(STATE_ANNOTATION_ID_KEY, -1);
      annotationValue = savedInstanceState.getString(STATE_ANNOTATION_VALUE_KEY, "");

      xCoordinate = savedInstanceState.getDouble(STATE_ANNOTATION_POINT_X_KEY);
      yCoordinate = savedInstanceState.getDouble(STATE_ANNOTATION_POINT_Y_KEY);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putLong(STATE_METADATA_ID_KEY, metadataId);
    outState.putInt(STATE_ANNOTATION_ID_KEY, annotationId);
    // This saves the live field text, not annotationValue, so unconfirmed edits survive
    // recreation. It reads the field assigned in onCreateView.
    outState.putString(STATE_ANNOTATION_VALUE_KEY, annotationEditText.getText().toString());
    outState.putDouble(STATE_ANNOTATION_POINT_X_KEY,  xCoordinate);
    outState.putDouble(STATE_ANNOTATION_POINT_Y_KEY,  yCoordinate);

    super.onSaveInstanceState(outState);
  }

  /**
   * requestWindowFeature must run before the dialog gets its content. The view returned here is
   * attached afterwards, so these dialog calls must stay at the top.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // this is important so user doesnt dismiss dialog erroneously by clicking
    // outside of the current dialog...
    if (getDialog() != null) {
      getDialog().setCanceledOnTouchOutside(false);
      // clear the dialog title
      getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

      // show the soft keyboard when the dialog opens
      getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    final View view = inflater.inflate(R.layout.photo_annotation_editor_dialog, container, false);

    final TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title_text);
    dialogTitle.setText(S.get(R.string.photo_annotation_editor_title));

    annotationEditText = (EditText) view.findViewById(R.id.annotation_edit_text);

    // get the keyboard filter to limit input
    Limits limitsStorage = LimitsStorage.getLimits();
    // The filter is set before setText, so the initial value passes through the same length filter
    // as typed input. The limit comes from the stored Limits.
    annotationEditText.setFilters(new InputFilter[] { KeyboardInputFilter.getLengthFilter(limitsStorage
        .getAnnotationTextLimit()) });

    annotationEditText.setText(annotationValue);
    // Both branches focus the field and request the keyboard. Only a non-empty value also moves
    // the caret.
    if (annotationValue.isEmpty()) {
      annotationEditText.requestFocus();
      showKeyboard();
    }
    else {
      annotationEditText.requestFocus();
      // The caret goes to the end so typing appends to the existing text rather than inserting at
      // the start.
      annotationEditText.setSelection(annotationEditText.getText().length());

      showKeyboard();
    }

    final View okButton = view.findViewById(R.id.dialog_editor_ok_button);
    okButton.setVisibility(View.VISIBLE);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // create the point location for this annotation
        Point loc = new Point(xCoordinate, yCoordinate);

        // send the annotation text out as an event
        AnnotationMessageEvent aevent = new AnnotationMessageEvent(metadataId, annotationId,
            annotationEditText.getText().toString(), loc);
        // The text is read at click time and posted before dismissing. Cancel posts nothing.
        FotoINEvent.getInstance().post(aevent);
        dismiss();
      }
    });

    final View cancelButton = view.findViewById(R.id.dialog_editor_negative_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    return view;
  }

  /**
   * Show the soft keyboard on the editor text field.
   */
  private void showKeyboard() {
    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
        Context.INPUT_METHOD_SERVICE);

    // show the keyboard after a short delay
    Handler handler = new Handler();
    // Waits 100 ms so the field is laid out and focused before showSoftInput. The Handler uses the
    // looper of the calling thread, here the one running onCreateView.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        imm.showSoftInput(annotationEditText, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 100);
  }
}
