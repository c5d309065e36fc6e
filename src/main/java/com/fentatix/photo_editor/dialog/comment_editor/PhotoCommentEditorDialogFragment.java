package com.fentatix.photo_editor.dialog.comment_editor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.PhotoCommentEditorResultEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.domain.limit.Limits;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.drawer.KeyboardInputFilter;
import com.fentatix.storage.json.limits.LimitsStorage;

/**
 * Dialog for editing the comments attached to a photo.
 */
public class PhotoCommentEditorDialogFragment extends AbstractFotoInDialog {

  /** Key for saving the comment editor text value in the arguments bundle . */
  private static final String BUNDLE_COMMENT_EDITOR_VALUE_KEY = "com.fentatix.photo_editor.dialog.comment_editor_value";

  /** Key for saving the is-editable value in the arguments bundle . */
  private static final String BUNDLE_COMMENT_EDITOR_IS_EDITABLE = "com.fentatix.photo_editor.dialog.is_editable";
  /**
   * Key for the show-as-dialog flag in the arguments bundle. It is not copied into saved state.
   */
  private static final String BUNDLE_COMMENT_EDITOR_SHOW_AS_DIALOG = "com.fentatix.photo_editor.dialog.comment_editor_show_as_dialog";

  /** Key for keeping the value in this instance's saved state. */
  private static final String STATE_PHOTO_COMMENT_EDITOR_VALUE_KEY = "com.fentatix.photo_editor.dialog.comment_editor_value_state";

  /** Key for keeping the is-editable value in this instance's saved state. */
  private static final String STATE_PHOTO_COMMENT_EDITOR_IS_EDITABLE = "com.fentatix.photo_editor.dialog.is_editable";

  /** The text from the image metadata comment string. */
  private String photoCommentValue;

  /** When <tt>true</tt> the user can edit the value, otherwise it is view only. */
  private boolean isEditable;

  /** The view showing the photo comment. */
  private TextView photoCommentView;

  /**
   * Builds a new fragment instance.
   * 
   * @param metadata
   *          Metadata associated with the image.
   * @param showAsDialog
   *          When <tt>true</tt> the fragment is show as a dialog, otherwise it is show as a full view.
   * @param isEditable
   *          When <tt>true</tt> the comment can be edited, otherwise it is view only.
   * @return A new fragment instance.
   */
  public static AbstractFotoInDialog newInstance(PhotoMetadata metadata, boolean showAsDialog, boolean isEditable) {

    // metadata.getComments() must not be null, since new String throws NullPointerException on
    // null.
    AbstractFotoInDialog fragment = new PhotoCommentEditorDialogFragment();
    Bundle args = new Bundle();
    args.putString(BUNDLE_COMMENT_EDITOR_VALUE_KEY, new String(metadata.getComments()));
    args.putBoolean(BUNDLE_COMMENT_EDITOR_IS_EDITABLE, isEditable);
    args.putBoolean(BUNDLE_COMMENT_EDITOR_SHOW_AS_DIALOG, showAsDialog);

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // see if user wants to show the fragment instance as a dialog or a full view?
    boolean showDialog = getArguments().getBoolean(BUNDLE_COMMENT_EDITOR_SHOW_AS_DIALOG);
    // The flag is read from the arguments on every creation, because saved state does not hold it.
    this.setShowsDialog(showDialog);

    if (savedInstanceState == null) {
      photoCommentValue = getArguments().getString(BUNDLE_COMMENT_EDITOR_VALUE_KEY);
      // newInstance always stores a value. This guard covers arguments built without the key.
      if (photoCommentValue == null) {
        photoCommentValue = new String();
      }
      isEditable = getArguments().getBoolean(BUNDLE_COMMENT_EDITOR_IS_EDITABLE);
    }
    else {
      photoCommentValue = savedInstanceState.getString(STATE_PHOTO_COMMENT_EDITOR_VALUE_KEY, "");
      isEditable = savedInstanceState.getBoolean(STATE_PHOTO_COMMENT_EDITOR_IS_EDITABLE, false);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // keep the current text of the view so edits survive recreation
    outState.putString(STATE_PHOTO_COMMENT_EDITOR_VALUE_KEY,
        photoCommentView != null ? photoCommentView.getText().toString() : photoCommentValue);
    // isEditable is kept so recreation picks the same view and buttons as before.
    outState.putBoolean(STATE_PHOTO_COMMENT_EDITOR_IS_EDITABLE, isEditable);
    super.onSaveInstanceState(outState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // this is important so user doesnt dismiss dialog erroneously by clicking
    // outside of the current dialog...
    if (getDialog() != null) {
      getDialog().setCanceledOnTouchOutside(false);
      // clear the dialog title
      getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    final View view = inflater.inflate(R.layout.photo_comment_editor_dialog_fragment, container,
        false);

    final TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title_text);
    dialogTitle.setText(S.get(R.string.photo_comment_editor_title));

    if (isEditable) {
      // The field is typed as TextView so both modes can share it. The EditText casts below are
      // valid only in this branch.
      photoCommentView = (EditText) view.findViewById(R.id.photo_comments_editor_view);

      // get the keyboard limits for this photo comment field.
      Limits limitsStorage = LimitsStorage.getLimits();
      // The filter is set before setText, so the restored or initial text is limited like typed
      // input.
      photoCommentView.setFilters(new InputFilter[] { KeyboardInputFilter.getLengthFilter(limitsStorage
          .getCommentTextLimit()) });

      photoCommentView.setText(photoCommentValue);

      // focus the field and show the keyboard after a short delay
      Handler handler = new Handler();
      // Focus waits 100 ms, and showKeyboard waits another 100 ms. The keyboard is therefore
      // requested about 200 ms after the view is created.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // This checks the text shown when the task runs, not photoCommentValue. A non-empty
          // value gets the caret at the end.
          if (photoCommentView.getText().toString().isEmpty()) {
            ((EditText) photoCommentView).requestFocus();
            showKeyboard();
          }
          else {
            ((EditText) photoCommentView).requestFocus();
            ((EditText) photoCommentView).setSelection(photoCommentView.getText().length());
            showKeyboard();
          }
        }
      }, 100);

      // set the clear buttons visibility and click listener
      final View neutralButton = view.findViewById(R.id.dialog_editor_neutral_button);
      neutralButton.setVisibility(View.VISIBLE);
      neutralButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // clears the text field
         photoCommentView.setText("");
        }
      });

      final View okButton = view.findViewById(R.id.dialog_editor_ok_button);
      okButton.setVisibility(View.VISIBLE);
      okButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // send out a result event with the edited comments
          PhotoCommentEditorResultEvent aevent = new PhotoCommentEditorResultEvent(
              photoCommentView.getText().toString());
          FotoINEvent.getInstance().post(aevent);
          dismiss();
        }
      });
    }
    else {
      // In read-only mode a different view is used, and the clear and OK buttons are not made
      // visible here.
      photoCommentView = (TextView) view.findViewById(R.id.photo_comments_editor_text_view);
      photoCommentView.setText(photoCommentValue);
    }
    // Only the view chosen above is made visible.
    photoCommentView.setVisibility(View.VISIBLE);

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
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The cast holds because showKeyboard is only reached from the editable branch.
        imm.showSoftInput((EditText) photoCommentView, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 100);
  }
}
