/*
 * Shows the report's chapters as groups and their subchapters as children in an expandable drawer
 * list, and tells the host activity which one the user picks. onAttach takes the activity as
 * listener and onCreate loads the report config and report data from the ids in the arguments.
 * onCreateView builds the list, so the public methods need the view to exist. Click handlers and
 * setSelectedChildAndGroupPositions share the selection fields: at most one group is expanded at a
 * time, the previous one is collapsed before another opens, and a chapter with an invisible
 * subchapter is picked as a whole without expanding.
 */
package com.fentatix.report.custom.ui.edit.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.ChapterConfig;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;

import java.util.List;

public class ChapterContentDrawerFragment extends Fragment {

    private static final String BUNDLE_REPORT_CONFIG_ID = "report_config_id";
    private static final String BUNDLE_REPORT_DATA_ID = "com.fentatix.report.custom.ui.edit.drawer.reportDataId";
    /**
     * Marks an unset position in the selection fields; the same -1 is also compared with a child
     * id when a group is opened.
     */
    private static final int UNDEFINED_POSITION = -1;
    private static final int FIRST_CHILD_POSITION = 0;
    private ReportConfig reportConfig;
    private List<ChapterConfig> chapters;
    private OnChapterSelectedListener mCallback;
    private ExpandableListView expandableListView;
    private DrawerExpandableSubchapterListAdapter expendableAdapter;
    private Report reportData;
    /**
     * Flat positions count groups and visible children in one sequence. For example, with group A
     * expanded to 3 children and group B below, A is 0, its children 1 to 3 and B is 4.
     */
    private int selectedGroupFlatListPosition = UNDEFINED_POSITION;
    private int selectedChildFlatListPosition = UNDEFINED_POSITION;
    /**
     * Group index, not flat position, of the one expanded group.
     */
    private int lastExpandedPosition = UNDEFINED_POSITION;
    /**
     * True after the selected group was tapped again and collapsed; the next tap on it re-expands
     * it.
     */
    private boolean selectedGroupCollapsed = false;

    public static final ChapterContentDrawerFragment newInstance(long reportConfigId, long reportDataId) {
        ChapterContentDrawerFragment fragment = new ChapterContentDrawerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_REPORT_CONFIG_ID, reportConfigId);
        bundle.putLong(BUNDLE_REPORT_DATA_ID, reportDataId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws at once when the host activity does not implement the listener, rather than
        // failing later at the first selection.
        try {
            mCallback = (OnChapterSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnChapterSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is read when an id is missing from the arguments.
        long reportConfigId = getArguments().getLong(BUNDLE_REPORT_CONFIG_ID, -1);
        long reportDataId = getArguments().getLong(BUNDLE_REPORT_DATA_ID, -1);
        reportConfig = FotoInApplication.getReportConfigService().get(reportConfigId);
        chapters = reportConfig.getChapters();
        reportData = FotoInApplication.getReportDataService().get(reportDataId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_report_chapter_list,
                container, false);

        expandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // The open group is collapsed before the flat position is computed, so it reflects
                // the new layout. In the example above, tapping B collapses A first and gives B
                // flat position 1, not 4.
                if (lastExpandedPosition != UNDEFINED_POSITION) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                int selectedFlatListPosition = parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
                ChapterConfig chapterConfig = chapters.get(groupPosition);
                // A chapter with an invisible subchapter never expands; it is highlighted and
                // reported as a chapter, and any child selection is dropped.
                if (chapterConfig.getContainsInvisibleSubchapter()) {
                    selectedChildFlatListPosition = UNDEFINED_POSITION;
                    lastExpandedPosition = UNDEFINED_POSITION;
                    selectedGroupFlatListPosition = selectedFlatListPosition;
                    setSelectedPosition(selectedFlatListPosition);
                    mCallback.onChapterSelected(id);
                } else {
                    // Tapping the selected group again toggles it between collapsed and expanded.
                    if (selectedGroupFlatListPosition != UNDEFINED_POSITION && selectedGroupFlatListPosition == selectedFlatListPosition) {
                        if (selectedGroupCollapsed) {
                            expandableListView.expandGroup(groupPosition);
                            lastExpandedPosition = groupPosition;
                            selectedGroupCollapsed = false;
                            // Re-expanding restores the highlight on the child that was selected
                            // before.
                            setSelectedPosition(selectedChildFlatListPosition);
                        } else {
                            // The group was already collapsed above, so only the state changes and
                            // the group itself is highlighted.
                            lastExpandedPosition = UNDEFINED_POSITION;
                            selectedGroupCollapsed = true;
                            setSelectedPosition(selectedFlatListPosition);
                        }
                    } else {
                        // A newly chosen group opens on its first subchapter, which is highlighted
                        // and reported.
                        expandableListView.expandGroup(groupPosition);
                        lastExpandedPosition = groupPosition;
                        selectedGroupCollapsed = false;
                        selectedGroupFlatListPosition = selectedFlatListPosition;
                        long subchapterId = expandableListView.getExpandableListAdapter().getChildId(groupPosition, FIRST_CHILD_POSITION);
                        // Only a first child with an id other than -1 is selected and reported;
                        // otherwise the group is just expanded.
                        if (subchapterId != UNDEFINED_POSITION) {
                            selectedChildFlatListPosition = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, FIRST_CHILD_POSITION));
                            setSelectedPosition(selectedChildFlatListPosition);
                            mCallback.onSubchapterSelected(subchapterId, lastExpandedPosition);
                        }
                    }
                }
                // Consuming the click stops the list's own expand and collapse from undoing the
                // manual handling above.
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The host is told the subchapter id and its group position.
                mCallback.onSubchapterSelected(id, groupPosition);
                int selectedFlatListPosition = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                setSelectedPosition(selectedFlatListPosition);
                selectedChildFlatListPosition = selectedFlatListPosition;
                // Returning false lets the list apply its default child click handling.
                return false;
            }
        });
        expendableAdapter = new DrawerExpandableSubchapterListAdapter(getActivity(), chapters, reportData);
        // When the adapter reports a group expansion, the stored child highlight is applied again.
        expendableAdapter.setGroupExpandedListener(new GroupExpandedListener() {
            @Override
            public void onGroupExpanded(int groupPosition) {
                if (selectedChildFlatListPosition != UNDEFINED_POSITION) {
                    setSelectedPosition(selectedChildFlatListPosition);
                }
            }
        });
        expandableListView.setAdapter(expendableAdapter);
        return view;
    }

    public void updateDrawerList() {
        // Rebuilds the rows from the adapter's data.
        expendableAdapter.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Expects a flat list position, as computed throughout this class, and checks that row.
        expandableListView.setItemChecked(position, true);
    }

    /**
     * Selects a chapter and subchapter by id, as a click on them would, and reports the result to
     * the host. The selection fields are reset first; when no group has chapterId, nothing is
     * selected and the fields stay unset.
     */
    public void setSelectedChildAndGroupPositions(long chapterId, long subchapterId) {
        if (lastExpandedPosition != UNDEFINED_POSITION) {
            expandableListView.collapseGroup(lastExpandedPosition);
        }
        // Init global vars.
        selectedGroupFlatListPosition = UNDEFINED_POSITION;
        selectedChildFlatListPosition = UNDEFINED_POSITION;
        lastExpandedPosition = UNDEFINED_POSITION;
        selectedGroupCollapsed = false;

        // Expand the chapter and set the new global group var.
        for (int i = 0; i < expandableListView.getExpandableListAdapter().getGroupCount(); i++) {
            long id = ((int) expandableListView.getExpandableListAdapter().getGroupId(i));
            if (id == chapterId) {
                ChapterConfig chapterConfig = chapters.get(i);
                // The same whole-chapter case as in the group click: break with no expanded group,
                // so the child search below is skipped.
                if (chapterConfig.getContainsInvisibleSubchapter()) {
                    selectedChildFlatListPosition = UNDEFINED_POSITION;
                    lastExpandedPosition = UNDEFINED_POSITION;
                    selectedGroupCollapsed = false;
                    selectedGroupFlatListPosition = expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
                    setSelectedPosition(selectedGroupFlatListPosition);
                    mCallback.onChapterSelected(id);
                    break;
                }
                // The first group with a matching id is expanded and the loop ends.
                expandableListView.expandGroup(i);
                lastExpandedPosition = i;
                selectedGroupFlatListPosition = expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
                selectedGroupCollapsed = false;
                break;
            }
        }

        // Select the new child.
        if (lastExpandedPosition != UNDEFINED_POSITION) {
            for (int i = 0; i < expandableListView.getExpandableListAdapter().getChildrenCount(lastExpandedPosition); i++) {
                long id = ((int) expandableListView.getExpandableListAdapter().getChildId(lastExpandedPosition, i));
                if (id == subchapterId) {
                    selectedChildFlatListPosition = expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(lastExpandedPosition, i));
                    setSelectedPosition(selectedChildFlatListPosition);
                    mCallback.onSubchapterSelected(id, lastExpandedPosition);
                    break;
                }
            }
        }
    }

    /**
     * Implemented by the host activity. The position passed with a subchapter is its group index.
     */
    public interface OnChapterSelectedListener {
        public void onChapterSelected(long chapterId);

        public void onSubchapterSelected(long subchapterId, int position);
    }

    /**
     * Callback the adapter uses to report that a group was expanded.
     */
    public interface GroupExpandedListener {
        public void onGroupExpanded(int groupPosition);
    }
}
