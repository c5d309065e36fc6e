/*
 * Static factories for the containers, rows, separators, layout params and rich photo/comment
 * toggle icons that make up a report question item. Most containers use AbsListView params so they
 * can sit directly inside a list. View ids are derived from a caller-supplied base id by fixed
 * offsets (+7 photo selector, +8 icon layout, +9 content container), so any code that looks these
 * views up must use the same offsets. The icon handlers toggle child 2 (comments) and child 3
 * (photos) of the parent group, so that group must already hold those rows at those indexes. The
 * width helpers subtract the rich icon width and a fixed padding from the screen width.
 */
package com.fentatix.report.custom.ui.edit.content.views;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fentatix.app.FotoInApplication;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.list.CallerViewData;
import com.fentatix.report.custom.ui.edit.content.views.list.photo.selectorView.PhotoSelectorView;

import java.util.List;
import java.util.Map;

public final class Layouts {
  private Layouts() {}

  /**
   * Keys into the content description map passed to generateRichQuestionButtonsLayout; a missing
   * key gives a null description.
   */
  public static final String CONTENT_DESC_RICH_PHOTO_VIEW = "rich_photo_view";
  public static final String CONTENT_DESC_RICH_COMMENT_VIEW = "rich_comment_view";

  public static final String CONTENT_DESC_RICH_PHOTO_BUTTON = "rich_photo_button";
  public static final String CONTENT_DESC_RICH_COMMENT_BUTTON = "rich_comment_button";

  /**
   * Full-width, content-height relative container for one rich question, with params that suit a
   * list item.
   */
  public static RelativeLayout generateRichQuestionContentContainer(final Context context) {
    final RelativeLayout layout = new RelativeLayout(context);
    layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    return layout;

  }

  /**
   * The alignment argument is a RelativeLayout rule such as ALIGN_PARENT_LEFT. The params are
   * RelativeLayout params, so they only take effect inside a RelativeLayout parent.
   */
  public static LinearLayout generateLinearLayoutWithAlignement(final Context context, int alignment) {
    final LinearLayout layout = new LinearLayout(context);
    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(alignment, RelativeLayout.TRUE);
    layout.setLayoutParams(params);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    return layout;
  }

  /**
   * Builds the horizontal photo and comment icon pair. Each icon's initial on/off image reflects
   * whether that answer already exists, and each click toggles the matching row inside
   * parentViewGroup.
   */
  public static LinearLayout generateRichQuestionButtonsLayout(final int viewId,
                                                               final QuestionConfig question,
                                                               final ViewGroup parentViewGroup,
                                                               final List<AnswerValue> answerValues,
                                                               final Context context,
                                                               final Fragment fragment,
                                                               final PhotoPopupWindowProvider photoPopupWindowProvider,
                                                               final boolean hasCommentAnswer,
                                                               final boolean hasPhotoAnswer,
                                                               final Map<String, String> contentDescriptions) {

    final ImageView addPhotoRow = new ImageView(context);
    addPhotoRow.setContentDescription(contentDescriptions.get(CONTENT_DESC_RICH_PHOTO_BUTTON));
    // The right padding of 10 px separates the photo icon from the comment icon.
    addPhotoRow.setPadding(0, 0, 10, 0);
    if (hasPhotoAnswer) {
      addPhotoRow.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_report_camera_on));
    }
    else {
      addPhotoRow.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_report_camera_off));
    }
    final ImageView addCommentsRow = new ImageView(context);
    addCommentsRow.setContentDescription(contentDescriptions.get(CONTENT_DESC_RICH_COMMENT_BUTTON));
    if (hasCommentAnswer) {
      addCommentsRow.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_report_comment_on));
    }
    else {
      addCommentsRow.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_report_comment_off));
    }

    final LinearLayout layout = generateLinearLayoutWithAlignement(context, RelativeLayout.ALIGN_PARENT_LEFT);
    // Offset 8 from the base id identifies this icon layout.
    layout.setId(viewId + 8);

    layout.addView(addPhotoRow);
    layout.addView(addCommentsRow);
    addCommentsRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // parentViewGroup must hold the comment row at index 2.
        final View commentRow = parentViewGroup.getChildAt(2);
        // Only GONE counts as hidden. A VISIBLE or INVISIBLE row is set to GONE and the icon
        // switches off.
        if (View.GONE == commentRow.getVisibility()) {
          commentRow.setVisibility(View.VISIBLE);
          commentRow.setContentDescription(contentDescriptions.get(CONTENT_DESC_RICH_COMMENT_VIEW));
          addCommentsRow.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_report_comment_on));
        }
        else {
          commentRow.setVisibility(View.GONE);
          addCommentsRow.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_report_comment_off));
        }
      }
    });

    addPhotoRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // parentViewGroup must hold the photo row at index 3.
        final View photoRow = parentViewGroup.getChildAt(3);
        if (View.GONE == photoRow.getVisibility()) {
          photoRow.setVisibility(View.VISIBLE);
          addPhotoRow.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_report_camera_on));
          // hasPhotoAnswer is captured when the layout is built. The picker therefore opens on
          // every reveal for a question that had no photo at that time, even if a photo was added
          // later.
          if (!hasPhotoAnswer) {
            // The view at base id plus 7 must be a PhotoSelectorView, or the cast fails.
            final PhotoSelectorView photoView = ((PhotoSelectorView) parentViewGroup.findViewById(viewId + 7));
            // The caller data carries the view id, question id and PHOTO type so the picked photo
            // can be routed back to this question.
            final CallerViewData caller = new CallerViewData(photoView.getId(), question.getId(), AnswerValueType.PHOTO);
            photoPopupWindowProvider.showSelectPhotoPopupWindow(photoView, caller);
          }
        }
        else {
          photoRow.setVisibility(View.GONE);
          addPhotoRow.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_report_camera_off));
        }
      }
    });
    return layout;
  }

  /**
   * Hidden placeholder; GONE means it takes no layout space.
   */
  public static LinearLayout generateEmpyView(final Context context) {
    final LinearLayout layout = new LinearLayout(context);
    layout.setVisibility(View.GONE);
    return layout;
  }

  /**
   * Vertical, horizontally centred container with 10 px side padding and 15 px top and bottom
   * padding.
   */
  public static LinearLayout generateLayoutForSingleQuestion(final Context context) {
    final LinearLayout layout = new LinearLayout(context);
    layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    layout.setPadding(10, 15, 10, 15);
    return layout;
  }

  /**
   * Horizontal row with vertically centred children and 10 px vertical padding.
   */
  public static LinearLayout generateLayoutForTitleAndActionRow(final Context context) {
    final LinearLayout layout = new LinearLayout(context);
    layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setGravity(Gravity.CENTER_VERTICAL);
    layout.setPadding(0, 10, 0, 10);
    return layout;
  }

  public static LinearLayout generateLayoutForContentRow(final Context context) {
    final LinearLayout layout = new LinearLayout(context);
    layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    return layout;
  }

  /**
   * Top padding in pixels that separates the photo list from the content above it.
   */
  private static final int PHOTO_CONTAINER_TOP_PADDING = 30;

  public static LinearLayout generateLayoutForPhotos(final Context context) {
    final LinearLayout layout = new LinearLayout(context);
    layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(0, PHOTO_CONTAINER_TOP_PADDING, 0, 0);
    return layout;
  }

  /**
   * Pixel allowance subtracted with the rich icon width when computing the text and button widths
   * below.
   */
  private static final int RICH_BUTTONS_APPROXIMATE_PADDING = 50;

  /**
   * Offset 9 from the base id identifies this content container.
   */
  public static LinearLayout generateContentContainerWithGravity(final ViewContext context, final int gravity) {
    final LinearLayout layout = new LinearLayout(context.getContext());
    layout.setGravity(gravity);
    layout.setId(context.getViewId() + 9);

    return layout;
  }

  /**
   * Full width and wrap height; these params set no gravity of their own.
   */
  public static LinearLayout.LayoutParams centeredLayout() {
    return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  public static LinearLayout.LayoutParams leftAlignLayout() {
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.LEFT;
    return params;
  }

  public static LinearLayout.LayoutParams rightAlignLayout() {
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.RIGHT;
    return params;
  }

  /**
   * Identical to layoutWithWeight; no left gravity is applied.
   */
  public static LinearLayout.LayoutParams leftAlignLayoutWithWeight() {
    return layoutWithWeight();
  }

  /**
   * Zero width with weight 1 lets the view take a share of the leftover space in a horizontal
   * LinearLayout.
   */
  public static LinearLayout.LayoutParams layoutWithWeight() {
    return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
  }

  public static View getLineSeparator(final Context context) {
    // The default separator height is 9 px.
    final int separatorHeight = 9;
    return getLineSeparator(separatorHeight, context);
  }

  /**
   * Example: on a 1080 px screen with 120 px icons, the max width is 1080 - 120 - 50 = 910 px.
   */
  public static void setRichEditTextWidth(final Context context, final EditText editText) {
    //set max width to screen width - Rich Icons width - rich buttons approximate padding
    editText.setMaxWidth(getScreenWidth(context) - ViewGenerator.getRichQuestionButtonsWidth() - RICH_BUTTONS_APPROXIMATE_PADDING);
  }

  /**
   * The max width is capped at half the space left after the icons and padding, and the min width
   * is clamped to that max. Example: on a 1080 px screen with 120 px icons, the half space is 455
   * px. A 600 px max dimension drops to 455, and a 500 px min also becomes 455.
   */
  public static void setDoubleQuestionButtonWidth(final Context context, final Button button) {
    int maxWidth = (int) FotoInApplication.getAppResources().getDimension(R.dimen.double_question_button_max_width);
    final int minWidth = (int) FotoInApplication.getAppResources().getDimension(R.dimen.double_question_button_min_width);

    final int halfScreenWidthWithoutRichButtonsAndPadding = (getScreenWidth(context) - ViewGenerator.getRichQuestionButtonsWidth() - RICH_BUTTONS_APPROXIMATE_PADDING) / 2;
    if (maxWidth > halfScreenWidthWithoutRichButtonsAndPadding) {
      maxWidth = halfScreenWidthWithoutRichButtonsAndPadding;
    }

    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        0.3f);
    params.setMargins(10, 0, 0, 0);

    button.setLayoutParams(params);
    // Single line with end ellipsis truncates long labels once the max width is reached.
    button.setSingleLine();
    button.setMaxWidth(maxWidth);
    button.setMinWidth(minWidth <= maxWidth ? minWidth : maxWidth);
    button.setEllipsize(TextUtils.TruncateAt.END);
    button.setGravity(Gravity.CENTER);
  }

  public static View getLineSeparator(final int separatorHeight, final Context context) {
    final View separator = new View(context);
    separator.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, separatorHeight));
    separator.setBackgroundColor(context.getResources().getColor(R.color.fotoin_main_color));
    return separator;
  }

  /**
   * Pixel width of the default display area as reported by Display.getSize, which excludes some
   * system decorations.
   */
  public static int getScreenWidth(final Context context) {
    final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    final Point size = new Point();
    display.getSize(size);
    return size.x;
  }

  /**
   * Pixel height measured the same way as getScreenWidth.
   */
  public static int getScreenHeight(final Context context) {
    final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    final Point size = new Point();
    display.getSize(size);
    return size.y;
  }
}
