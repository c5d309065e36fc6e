package com.fentatix.photo_editor.dialog.project_editor;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fentatix.common.domain.project.ProjectInfo;

import java.util.List;

/**
 * This Class acts as the list adapter that is used by the ProjectPickerDialogFragment to create the views in the fragment's listview
 */
public class ProjectPickerListAdapter extends ArrayAdapter<ProjectInfo> {

    private List<ProjectInfo> projects;

    private int itemLayout;

    /**
     * textViewResourceId is the row layout given to ArrayAdapter. itemLayout and projects keep the
     * same values the superclass receives.
     */
    public ProjectPickerListAdapter(Context context, int textViewResourceId, List<ProjectInfo> projects) {
        super(context, textViewResourceId, projects);
        this.itemLayout = textViewResourceId;
        this.projects = projects;
    }
}
