/*
 * Feeds the tag editor's expandable list: each group is a tag category and each child is a
 * selectable tag value, both read by position from the list given to the constructor. Group rows
 * show the category name, with " *" appended to required categories unless hiding is on. Child
 * rows are checkable text that mirrors each item's checked state.
 */
package com.fentatix.photo_editor.dialog.tag_editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.fentatix.construction.R;
import com.fentatix.photo_editor.dialog.tag_editor.expendable_list.model.TagListChildItem;
import com.fentatix.photo_editor.dialog.tag_editor.expendable_list.model.TagListGroupItem;

import java.util.List;

public class TagEditorExpandableListAdapter extends BaseExpandableListAdapter{
    private final Context context;
    private final List<TagListGroupItem> itemsList;
    /**
     * Read only in getGroupView, so a change appears only when group rows are bound again.
     */
    private boolean hideRequiredTags;

    public TagEditorExpandableListAdapter(Context context, List<TagListGroupItem> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
    }

    public void setHideRequiredTags(boolean hideRequiredTags) {
        this.hideRequiredTags = hideRequiredTags;
    }

    @Override
    public int getGroupCount() {
        return itemsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts and child items both come from the group's smart tags, so child positions
        // index that same collection.
        return itemsList.get(groupPosition).getSmartTagCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itemsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemsList.get(groupPosition).getChildSmartTag(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return itemsList.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return itemsList.get(groupPosition).getChildSmartTag(childPosition).getId();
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
        TagListGroupItem group = (TagListGroupItem) getGroup(groupPosition);
        // Rows are inflated only when there is no view to reuse, and the background is set only
        // then, because a recycled row already has it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_expandable_list_group, parent, false);
            convertView.setBackgroundResource(R.color.list_item_background_color);
        }

        TextView category = (TextView) convertView.findViewById(R.id.category);

        String categoryName = group.getName();
        // The suffix is rebuilt from the plain name on every bind, so a recycled row never
        // collects more than one asterisk.
        if(!hideRequiredTags && group.isRequired()){
            categoryName += " *";
        }

        category.setText(categoryName);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TagListChildItem child = (TagListChildItem) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_checked_text_view_expandable_list_item, parent, false);
        }

        CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(R.id.checked_text_view);
        checkedTextView.setText(child.getValue());
        // Both branches are needed, because a recycled row may still show the check from another
        // value.
        if(child.isChecked()) {
            checkedTextView.setChecked(true);
        }
        else{
            checkedTextView.setChecked(false);
        }

        return convertView;
    }
}
