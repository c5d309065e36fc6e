/*
 * Adapter for a single-choice list of aspect ratios, where each row shows a ratio label, a sample
 * box whose width follows the ratio, and a check box. The chosen row is held only in
 * selectedPosition. Click listeners and setItemPositionChecked change it and redraw the list, and
 * getView derives each row's check state from it, so recycled rows stay correct.
 * getSelectedItemPosition lets the owner read the choice.
 */
package com.fentatix.settings.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentatix.construction.R;

import java.util.List;

public class AspectRatiosAdapter extends ArrayAdapter<PictureSizeAndAspectRatio> {
        /**
         * -1 means no row is chosen, so a reader must check for a negative value before fetching
         * the item.
         */
        private int selectedPosition = -1;

        public AspectRatiosAdapter(final Context context, final List<PictureSizeAndAspectRatio> aspectRatioList) {
            super(context, 0, aspectRatioList);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;

            // Rows are recycled: a view is inflated and its holder cached in the tag only once,
            // and later calls reuse the cached lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                                            .inflate(R.layout.dialog_picture_aspect_ratio_list_item, parent, false);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.checkBox.setTag(position);

            final PictureSizeAndAspectRatio aspectRatio = getItem(position);

            if (aspectRatio != null) {
                final int aspectRatioWidth = aspectRatio.getAspectRatioWidth();
                final int aspectRatioHeight = aspectRatio.getAspectRatioHeight();

                // The box keeps its minimum height and takes a width scaled by the ratio, e.g. a
                // minimum height of 40 px and a ratio of 1.5 give a minimum width of 60 px.
                holder.aspectRatioView.setMinimumWidth((int) (holder.aspectRatioView.getMinimumHeight() * aspectRatio.getAspectRatio()));
                holder.aspectRatioTxt.setText(aspectRatioWidth + ":" + aspectRatioHeight);

            }

            // Set on every call because a recycled view may still show the check state of another
            // position.
            if (position == selectedPosition) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }



            holder.checkBox.setOnClickListener(onStateChangedListener(holder.checkBox, position));

            // Tapping anywhere in the row selects it, not only the check box.
            holder.aspectRatioContainer.setOnClickListener(onStateChangedListener(holder.checkBox, position));

            return convertView;
        }

         /*
         * Method for check/radio buttons on click listener
         */

        public View.OnClickListener onStateChangedListener(final CheckBox checkBox, final int position) {
            return new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkBox.setChecked(true);
                    selectedPosition = position;
                    // Redrawing every row unchecks the previously chosen one, so the check boxes
                    // behave as radio buttons.
                    notifyDataSetChanged();
                }
            };
        }

        public static float convertDpToPixel(float dp){
            Resources resources = Resources.getSystem();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Scales by density relative to 160 dpi, e.g. 10 dp at 480 dpi gives 30 px; it uses
            // system metrics, not the adapter's context.
            float px = dp * (metrics.densityDpi / 160f);
            return Math.round(px);
        }

        public int getSelectedItemPosition() {
            return selectedPosition;
        }

        public void setItemPositionChecked(final int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(final int position) {
            // Use the aspect ratio width and height as the item id
            final PictureSizeAndAspectRatio item = getItem(position);
            // Packs the width into the high 32 bits and the height into the low 32, e.g. 16:9
            // gives (16 << 32) | 9 = 68719476745; the mask keeps a negative height from filling
            // the high bits.
            return ((long) item.getAspectRatioWidth() << 32) | (item.getAspectRatioHeight() & 0xFFFFFFFFL);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        private static class ViewHolder {
            private RelativeLayout aspectRatioContainer;
            private CheckBox checkBox;
            private ImageView aspectRatioView;
            private TextView aspectRatioTxt;

            public ViewHolder(final View rootView) {
                aspectRatioContainer =         (RelativeLayout) rootView.findViewById(R.id.dialog_picture_aspect_ratio_container);
                checkBox =                     (CheckBox) rootView.findViewById(R.id.dialog_picture_aspect_ratio_chkBox);
                aspectRatioTxt =               (TextView) rootView.findViewById(R.id.dialog_picture_aspect_ratio_txt);
                aspectRatioView =              (ImageView) rootView.findViewById(R.id.dialog_picture_aspect_ratio_view);

            }
        }
    }
