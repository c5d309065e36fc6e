/*
 * Backs the check-list RecyclerView: each row is one option of the current question, shown either
 * as a check box or as a three-button switch. The mode is decided per question, by whether it has
 * secondary options. Row state lives in two sparse arrays keyed by row position; binding fills
 * them from the report's saved answer values. Each user change rebuilds the full list of values
 * and attaches it to the question's answer. A shared flag lets the switch listener tell
 * programmatic restores from user taps.
 */
package com.fentatix.report.custom.ui.edit.content.views.list.check_list;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.OptionConfig;
import com.fentatix.report.custom.domain.data.Answer;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.ui.edit.content.views.ViewContext;

import java.util.ArrayList;
import java.util.List;

public class CheckListQuestionViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ViewContext viewContext;

    /**
     * Replaced both by the constructor and by setItems; the row count and each row's label come
     * from this list.
     */
    private List<OptionConfig> items = new ArrayList<>();

    /**
     * Keys are row positions. When saving, check box entries are read by index 0..size()-1, so
     * this assumes those keys have no gaps.
     */
    private SparseBooleanArray checkBoxItemStateArray;
    /**
     * Switch state keyed by row position, holding the chosen label, or null for a row that is
     * bound but has no choice yet; null entries are skipped when saving.
     */
    private SparseArray<String> flipSwitchItemStateArray;

    private static final int CHECK_BOX_ITEM_VIEW_TYPE = 0;
    private static final int FLIP_SWITCH_ITEM_VIEW_TYPE = 1;

    /**
     * Set to true around each programmatic setChecked in FlipSwitchViewHolder.bind so the group
     * listener skips saving; the listener also resets it to false after every callback.
     */
    private boolean isCheckedFromAnswerValues = false;

    public CheckListQuestionViewAdapter(ViewContext viewContext){
        super();
        checkBoxItemStateArray = new SparseBooleanArray();
        flipSwitchItemStateArray = new SparseArray<>();
        this.viewContext = viewContext;
        this.items = viewContext.getQuestion()
                .getOptions();
    }

    public void setItems(List<OptionConfig> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case CHECK_BOX_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.report_check_list_check_box_item, parent, false);
                return new CheckBoxViewHolder(view);

            case FLIP_SWITCH_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.report_check_list_flip_switch_item, parent, false);
                return new FlipSwitchViewHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final OptionConfig item = items.get(position);
        switch (holder.getItemViewType()) {
            case CHECK_BOX_ITEM_VIEW_TYPE:
                CheckBoxViewHolder checkBoxViewHolder = (CheckBoxViewHolder) holder;
                checkBoxViewHolder.bind(position);
                break;

            case FLIP_SWITCH_ITEM_VIEW_TYPE:
                FlipSwitchViewHolder flipSwitchViewHolder = (FlipSwitchViewHolder) holder;
                // Switch rows need at least two secondary options, because indices 0 and 1 are
                // read unconditionally; a third option, when present, labels the right button.
                flipSwitchViewHolder.optionTxt.setText(item.getValue());
                List<OptionConfig> secondaryOptions = viewContext.getQuestion()
                        .getSecondaryOptions();
                flipSwitchViewHolder.radioButtonLeft.setText(secondaryOptions.get(0).getValue());
                flipSwitchViewHolder.radioButtonMiddle.setText(secondaryOptions.get(1).getValue());
                // With exactly two options the third button gets a fixed label. Every row restores
                // its saved choice.
                if(viewContext.getQuestion().getSecondaryOptions().size() == 2) {
                    flipSwitchViewHolder.radioButtonRight.setText("N/A");
                } else {
                    flipSwitchViewHolder.radioButtonRight.setText(secondaryOptions.get(2).getValue());
                }
                flipSwitchViewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row shares one view type: any secondary option on the question turns all rows into
        // switches, otherwise all are check boxes.
        if(!viewContext.getQuestion().getSecondaryOptions().isEmpty()) {
            return FLIP_SWITCH_ITEM_VIEW_TYPE;
        }
        return CHECK_BOX_ITEM_VIEW_TYPE;
    }

    class CheckBoxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CheckedTextView checkedTextView;

        public CheckBoxViewHolder(@NonNull final View itemView) {
            super(itemView);
            checkedTextView = itemView.findViewById(R.id.check_list_checkedTxt);
            itemView.setOnClickListener(this);
        }

        /**
         * Saved values are matched to rows by list index, not by their order field. A row is
         * checked only when a value exists at its index and equals "true" exactly; every other
         * case, including an empty list, records false for that position.
         */
        void bind(int position) {
            checkedTextView.setText(items.get(position).getValue());

            List<AnswerValue> answerValues = viewContext.getReport().findAnswerValuesBySubchapterAndQuestionId(viewContext.getQuestion().getId(), viewContext.getSubchapterId());

            if(answerValues.isEmpty()) {
                checkBoxItemStateArray.put(position, false);
                checkedTextView.setChecked(false);
            } else {
                if(position < answerValues.size() && answerValues.get(position).getValue().equals("true")) {
                    checkedTextView.setChecked(true);
                    checkBoxItemStateArray.put(position, true);
                } else {
                    checkedTextView.setChecked(false);
                    checkBoxItemStateArray.put(position, false);
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (!checkBoxItemStateArray.get(getAdapterPosition(), false)) {
                checkedTextView.setChecked(true);
                checkBoxItemStateArray.put(getAdapterPosition(), true);
            } else {
                checkedTextView.setChecked(false);
                checkBoxItemStateArray.put(getAdapterPosition(), false);
            }

            Answer answer = viewContext.getReport()
                    .findAnswerBySubchapterAndQuestionId(viewContext.getSubchapterId(),
                            viewContext.getQuestion()
                                    .getId());

            List<AnswerValue> savedValues = viewContext.getReport().findAnswerValuesBySubchapterAndQuestionId(viewContext.getQuestion().getId(), viewContext.getSubchapterId());
            // Rows never bound have no entry yet, so their saved values are copied in by index,
            // which keeps them from being lost or shifted when the list is rebuilt.
            for (int i = 0; i < savedValues.size(); i++) {
                if (checkBoxItemStateArray.indexOfKey(i) < 0) {
                    checkBoxItemStateArray.put(i, savedValues.get(i).getValue().equals("true"));
                }
            }
            List<AnswerValue> answerValues = new ArrayList<>();
            // Example: three rows with saved values true, false, true, where only rows 0 and 1
            // were bound. Clicking row 1 stores true, row 2 is filled from its saved true, and
            // this loop writes "true" with orders 1, 2 and 3.
            for(int i = 0; i < checkBoxItemStateArray.size(); i++) {
                answerValues.add(new AnswerValue(String.valueOf(checkBoxItemStateArray.get(i)).toLowerCase(), i+1, AnswerValueType.PLAIN_ANSWER));
            }

            answer.attachValues(answerValues);
        }
    }

    /**
     * One row with an option label and a RadioGroup of three buttons whose labels come from the
     * question's secondary options.
     */
    class FlipSwitchViewHolder extends RecyclerView.ViewHolder {

        private TextView optionTxt;
        private RadioGroup flipSwitch;
        private ToggleableRadioButton radioButtonLeft;
        private ToggleableRadioButton radioButtonMiddle;
        private ToggleableRadioButton radioButtonRight;

        public FlipSwitchViewHolder(@NonNull View itemView) {
            super(itemView);
            optionTxt = itemView.findViewById(R.id.report_check_list_option_txt);
            flipSwitch = itemView.findViewById(R.id.report_check_list_radio_group);
            radioButtonLeft = itemView.findViewById(R.id.report_check_list_left_radio_btn);
            radioButtonMiddle = itemView.findViewById(R.id.report_check_list_middle_radio_btn);
            radioButtonRight = itemView.findViewById(R.id.report_check_list_right_radio_btn);

            flipSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Runs only for user changes. Saved values are first merged into the state
                    // array, under key order - 1, for rows that have no entry yet, so values for
                    // off-screen rows survive the rebuild below.
                    if (!isCheckedFromAnswerValues) {
                        List<AnswerValue> savedValues = viewContext.getReport().findAnswerValuesBySubchapterAndQuestionId(viewContext.getQuestion().getId(), viewContext.getSubchapterId());
                        for (AnswerValue savedValue : savedValues) {
                            if (flipSwitchItemStateArray.indexOfKey(savedValue.getOrder() - 1) < 0) {
                                flipSwitchItemStateArray.put(savedValue.getOrder() - 1, savedValue.getValue());
                            }
                        }
                        int clickedItemPosition = getAdapterPosition();
                        boolean isCleared = true;
                        // Every child of the group is cast to ToggleableRadioButton. The checked
                        // button's label is stored for this row; if none is checked, the row's
                        // entry is removed so no value is saved for it.
                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            ToggleableRadioButton radioButton = (ToggleableRadioButton) radioGroup.getChildAt(i);
                            if (radioButton.isChecked()) {
                                flipSwitchItemStateArray.put(clickedItemPosition, radioButton.getText().toString());
                                isCleared = false;
                            }
                        }
                        if (isCleared) {
                            flipSwitchItemStateArray.remove(clickedItemPosition);
                        }

                        Answer answer = viewContext.getReport()
                                .findAnswerBySubchapterAndQuestionId(viewContext.getSubchapterId(),
                                        viewContext.getQuestion()
                                                .getId());

                        List<AnswerValue> answerValues = new ArrayList<>();
                        // Sparse array keys iterate in ascending order, so values are written with
                        // orders 1, 2, … in row order; a row at position 4 is saved with order 5.
                        for (int i = 0; i < flipSwitchItemStateArray.size(); i++) {
                            if (flipSwitchItemStateArray.valueAt(i) != null) {
                                answerValues.add(new AnswerValue(flipSwitchItemStateArray.valueAt(i), flipSwitchItemStateArray.keyAt(i) + 1, AnswerValueType.PLAIN_ANSWER));
                            }
                        }
                        answer.attachValues(answerValues);
                    }
                    isCheckedFromAnswerValues = false;
                }
            });
        }
        
        void bind(int position) {
            // Marks the row as bound with no choice; the null placeholder keeps the listener's
            // merge from overwriting it, and it is never saved.
            flipSwitchItemStateArray.put(position, null);

            int radioButtonsCount = flipSwitch.getChildCount();

            List<AnswerValue> answerValues = viewContext.getReport().findAnswerValuesBySubchapterAndQuestionId(viewContext.getQuestion().getId(), viewContext.getSubchapterId());

            // A recycled view may still show a previous row's choice, so each checked button is
            // cleared first, guarded so the listener does not save that change.
            for (int i = 0; i < radioButtonsCount; i++) {
                ToggleableRadioButton radioButton = (ToggleableRadioButton) flipSwitch.getChildAt(i);
                if (radioButton.isChecked()) {
                    isCheckedFromAnswerValues = true;
                    radioButton.setChecked(false);
                    isCheckedFromAnswerValues = false;
                }
                for(AnswerValue answerValue : answerValues) {
                    // A saved value selects a button when its order - 1 equals this row's position
                    // and it matches the button label ignoring case; the saved text, not the
                    // label, goes into the state array.
                    if(radioButton.getText().toString().toLowerCase().equals(answerValue.getValue().toLowerCase()) && answerValue.getOrder() - 1 == position) {
                        isCheckedFromAnswerValues = true;
                        radioButton.setChecked(true);
                        isCheckedFromAnswerValues = false;
                        flipSwitchItemStateArray.put(position, answerValue.getValue());
                        break;
                    }
                }
            }
        }
    }
}
