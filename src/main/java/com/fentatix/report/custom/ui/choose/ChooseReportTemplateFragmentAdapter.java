package com.fentatix.report.custom.ui.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatix.report.custom.domain.config.ReportConfigListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the report templates to choose from, one row with the template title each. Row ids are
 * the template ids, so a click hands the chosen template's id along.
 */
public class ChooseReportTemplateFragmentAdapter extends BaseAdapter {

    /**
     * The adapter keeps its own copy of the items.
     */
    private final List<ReportConfigListItem> items = new ArrayList<>();
    private final LayoutInflater layoutInflater;

    public ChooseReportTemplateFragmentAdapter(final Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null list clears the rows.
     */
    public void setListItems(final List<ReportConfigListItem> listItems) {
        items.clear();
        if (listItems != null) {
            items.addAll(listItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        // False: the dialog checks row 0 before the loader fills the list, and ListView asks a
        // stable-id adapter for that row's id.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getTitle());
        return convertView;
    }
}
