/*
 * Feeds the report editor's chapter drawer. The chapters list and the report are held by reference
 * and are not changed here. Completion marks are worked out again every time a row is bound, by
 * asking the report, so redrawing the list shows current progress. A null report simply leaves
 * every row unmarked. Group expansion is passed on to an optional GroupExpandedListener.
 */
package com.fentatix.report.custom.ui.edit.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;
import com.fentatix.report.custom.domain.data.Report;

import java.util.List;

/**
 * Chapters of a report as groups and their subchapters as children, each marked when its
 * questions are answered. A chapter that holds only its invisible subchapter has no children, so
 * it is chosen by its group row. Group and child ids are the chapter and subchapter ids.
 */
public class DrawerExpandableSubchapterListAdapter extends BaseExpandableListAdapter {

    /**
     * Appended to the title of a completed row: a space followed by a check mark.
     */
    private static final String COMPLETED_MARK = " \u2713";
    /**
     * Child id returned when no visible subchapter sits at the requested position.
     */
    private static final long NO_CHILD_ID = -1;

    private final LayoutInflater layoutInflater;
    private final List<ChapterConfig> chapters;
    private final Report report;
    private ChapterContentDrawerFragment.GroupExpandedListener groupExpandedListener;

    public DrawerExpandableSubchapterListAdapter(Context context, List<ChapterConfig> chapters, Report report) {
        this.layoutInflater = LayoutInflater.from(context);
        this.chapters = chapters;
        this.report = report;
    }

    public void setGroupExpandedListener(ChapterContentDrawerFragment.GroupExpandedListener groupExpandedListener) {
        this.groupExpandedListener = groupExpandedListener;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ChapterConfig chapter = chapters.get(groupPosition);
        // A chapter with the invisible subchapter reports zero children, even though its list
        // holds that one entry; a chapter mapped without subchapters therefore has a list of size
        // 1 but a count of 0.
        return chapter.getContainsInvisibleSubchapter() ? 0 : chapter.getSubchapters().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    /**
     * Null when the chapter has no such visible subchapter.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The bounds check goes through getChildrenCount, so position 0 of an invisible-subchapter
        // chapter gives null rather than the hidden entry.
        if (childPosition < 0 || childPosition >= getChildrenCount(groupPosition)) {
            return null;
        }
        return chapters.get(groupPosition).getSubchapters().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return chapters.get(groupPosition).getId();
    }

    /**
     * -1 when the chapter has no such visible subchapter.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        SubchapterConfig subchapter = (SubchapterConfig) getChild(groupPosition, childPosition);
        return subchapter == null ? NO_CHILD_ID : subchapter.getId();
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids depend on the chapter and subchapter ids staying unchanged while the drawer
        // is shown.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        ChapterConfig chapter = chapters.get(groupPosition);
        String title = chapter.getTitle();
        if (report != null && report.isChapterCompleted(chapter)) {
            title += COMPLETED_MARK;
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        ChapterConfig chapter = chapters.get(groupPosition);
        // No bounds check here, because an expandable list asks only for children below
        // getChildrenCount.
        SubchapterConfig subchapter = chapter.getSubchapters().get(childPosition);
        String title = subchapter.getTitle();
        if (report != null && report.isSubchapterCompleted(subchapter.getId(), chapter)) {
            title += COMPLETED_MARK;
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText("    " + title);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // The listener, when set, receives the position after the base class has handled the
        // expansion.
        super.onGroupExpanded(groupPosition);
        if (groupExpandedListener != null) {
            groupExpandedListener.onGroupExpanded(groupPosition);
        }
    }
}
