/*
 * Lists the report templates available for one project and opens the report editor for the tapped
 * row. The project comes from the creation arguments on first creation or from saved state
 * afterwards, and ReportLoader looks up that project's configuration in the background and filters
 * its reports by company id. Results go to the adapter; a later updateProject restarts the loader
 * for the new project.
 */
package com.fentatix.report.custom.ui.choose;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.application_settings.ProjectConfigurationFinder;
import com.fentatix.common.domain.application_settings.ProjectConfigurations;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.report.custom.domain.config.ReportConfigListItem;
import com.fentatix.report.custom.ui.edit.EditReportActivity;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.util.List;

public class ChooseReportFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<ReportConfigListItem>> {

    private static final String BUNDLE_SELECTED_PROJECT = "com.fentatix.report.custom.ui.choose.bundle_selected_project";
    private static final String SIS_SELECTED_PROJECT = "com.fentatix.report.custom.ui.choose.sis_selected_project";
    private static final int REPORT_LOADER_ID = 1;

    private ChooseReportTemplateFragmentAdapter adapter;
    private ProjectInfo selectedProject;
    private Location location;

    /**
     * Static and holding only the project's external id, captured when the loader is built, so a
     * project change needs a new loader rather than a reused one.
     */
    private static class ReportLoader extends AsyncTaskLoader<List<ReportConfigListItem>> {
        private final String projectExternalId;

        public ReportLoader(Context context, String projectExternalId) {
            super(context);
            this.projectExternalId = projectExternalId;
        }

        @Override
        public List<ReportConfigListItem> loadInBackground() {
            ProjectConfigurations projectConfigurations = ProjectConfigurationFinder.findProjectConfiguration(
                    ProjectSettingsStorage.findProject(projectExternalId));

            // Yields null when no configuration is found for the project; the adapter then
            // receives null.
            List<ReportConfigListItem> result = projectConfigurations != null
                    ? FotoInApplication.getReportConfigService().filterReportConfigItems(
                            Preferences.getCompanyId(),
                            projectConfigurations.getReports())
                    : null;

            return result;
        }
    }

    public ChooseReportFragment() {
    }

    public final static ChooseReportFragment newInstance(ProjectInfo selectedProject) {
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_SELECTED_PROJECT, selectedProject);

        ChooseReportFragment f = new ChooseReportFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments apply only on first creation; after recreation the saved selection wins.
        if (savedInstanceState == null) {
            selectedProject = getArguments().getParcelable(BUNDLE_SELECTED_PROJECT);
        } else {
            selectedProject = savedInstanceState.getParcelable(SIS_SELECTED_PROJECT);
        }

        adapter = new ChooseReportTemplateFragmentAdapter(getActivity());
        setListAdapter(adapter);

        // initLoader returns the existing loader with this id if one is kept; forceLoad starts the
        // work, since an AsyncTaskLoader does not load by itself here.
        getLoaderManager().initLoader(REPORT_LOADER_ID, null, this).forceLoad();
    }

    public void updateProject(ProjectInfo selectedProject) {
        this.selectedProject = selectedProject;
        // restartLoader discards the old loader, so onCreateLoader builds a new one with the new
        // project's external id.
        getLoaderManager().restartLoader(REPORT_LOADER_ID, null, this).forceLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null; onCreate restores from this key after recreation.
        outState.putParcelable(SIS_SELECTED_PROJECT, this.selectedProject);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Passes the adapter's row id, the current project and the last location from setLocation,
        // which may be null.
        startActivity(
                EditReportActivity.createIntent(
                        getActivity(),
                        -1L,
                        id,
                        selectedProject,
                        location
                )
        );
    }

    @Override
    public Loader<List<ReportConfigListItem>> onCreateLoader(int id, Bundle args) {
        // Requires a non-null selectedProject, since its external id is read here.
        return new ReportLoader(getActivity(), selectedProject.getExternalId());
    }

    @Override
    public void onLoadFinished(Loader<List<ReportConfigListItem>> loader, List<ReportConfigListItem> data) {
        adapter.setListItems(data);
    }

    @Override
    public void onLoaderReset(Loader<List<ReportConfigListItem>> loader) {
        adapter.setListItems(null);
    }


    /**
     * Not kept in saved state, so after recreation it stays null until the activity calls this
     * again.
     */
    public void setLocation(Location location) {
        this.location = location;
    }
}
