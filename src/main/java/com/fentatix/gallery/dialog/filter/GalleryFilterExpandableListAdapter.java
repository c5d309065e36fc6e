package com.fentatix.gallery.dialog.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.fentatix.construction.R;
import com.fentatix.gallery.dialog.filter.model.GalleryFilterGroupItem;
import com.fentatix.gallery.dialog.filter.model.GalleryFilterValueItem;

import java.util.List;

/**
 * Filter groups (project, date, location, device) with their values as checkable rows. Shows
 * nothing until setData; the dialog toggles selection on the value items themselves.
 */
public class GalleryFilterExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<GalleryFilterGroupItem> data;

    public GalleryFilterExpandableListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null empties the list.
     */
    public void setData(List<GalleryFilterGroupItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<GalleryFilterValueItem> filterValues = data.get(groupPosition).getFilterValues();
        return filterValues == null ? 0 : filterValues.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getFilterValues().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GalleryFilterGroupItem group = (GalleryFilterGroupItem) getGroup(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_expandable_list_group, parent, false);
            convertView.setBackgroundResource(R.color.list_item_background_color);
        }

        ((TextView) convertView.findViewById(R.id.category)).setText(group.getFilterGroupName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GalleryFilterValueItem child = (GalleryFilterValueItem) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_checked_text_view_expandable_list_item, parent, false);
        }

        // The dialog's child click casts the row itself to CheckedTextView.
        CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(R.id.checked_text_view);
        checkedTextView.setText(child.getValue());
        // Set both ways, because a recycled row keeps the previous value's state.
        checkedTextView.setChecked(child.isSelected());

        return convertView;
    }
}
