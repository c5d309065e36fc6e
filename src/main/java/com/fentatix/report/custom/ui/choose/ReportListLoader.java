package com.fentatix.report.custom.ui.choose;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.ui.choose.filter.ReportGalleryFilter;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.filter.FilterDataStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the company's reports off the main thread and caches the last result so it can be
 * redelivered on restart.
 */
public class ReportListLoader extends AsyncTaskLoader<List<Report>> {


	private List<Report> reports;

	public ReportListLoader(final Context context) {
		super(context);
	}

	@Override
	public List<Report> loadInBackground() {
		long companyId = Preferences.getCompanyId();
		Map<ReportGalleryFilter, List<String>> filters = FilterDataStorage.getReportGalleryFilters();
		List<Report> reports;
		// With no saved gallery filters, the plain company list is loaded. Otherwise the filters
		// go into a query.
		if (filters.isEmpty()) {
			reports = FotoInApplication.getReportDataService().getReportList(companyId);

		} else {
			reports = FotoInApplication.getReportDataService().getReportsByQuery(companyId, filters, 0);
		}

		return filterReportsByProject(reports);
	}


	/**
	 * When project-access filtering is on, reports whose project cannot be found are dropped.
	 * Reports with a null or empty project id are always kept.
	 */
	private List<Report> filterReportsByProject(List<Report> listToFilter) {
		if (Preferences.getFilterByProjectAccess() == false) {
			return listToFilter;
		} else {
			//filter project
			List<Report> filteredReportList = new ArrayList<>();
			String lastProjectExternalId = "";
			for (Report report : listToFilter) {
				// The lookup is skipped when a report has the same project id as the last kept
				// one. For example, with ids A, A, B, A is looked up once and B once. If A is not
				// found, both A reports are dropped and each is looked up, because a dropped
				// report never updates lastProjectExternalId.
				if (!StringUtils.isEmpty(report.getProjectExternalId())
						&& !lastProjectExternalId.equals(report.getProjectExternalId())) {
					ProjectInfo project = ProjectSettingsStorage.findProject(report.getProjectExternalId());
					if (project == null) {
						continue;
					}
				}
				if (report.getProjectExternalId() != null) {
					lastProjectExternalId = report.getProjectExternalId();
				}
				filteredReportList.add(report);
			}
			return filteredReportList;
		}
	}

	/**
	 * Called when there is new data to deliver to the client. The
	 * super class will take care of delivering it; the implementation
	 * here just adds a little more logic.
	 */
	@Override
	public void deliverResult(final List<Report> reports) {

		// The result is cached even while the loader is stopped, so onStartLoading can deliver it
		// later.
		this.reports = reports;

		if (isStarted()) {
			// If the Loader has been started and has not been stopped, then
			// we can deliver the results from a load.
			super.deliverResult(reports);
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
		if (reports != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(reports);
		}

		if (takeContentChanged() || this.reports == null) {
			// If the data has changed since the last time it was loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// Clearing the cache forces a fresh load on the next start.
		this.reports = null;
	}
}
