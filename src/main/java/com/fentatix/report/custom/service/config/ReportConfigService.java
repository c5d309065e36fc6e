/*
 * Gives callers one entry point for report configs by forwarding each call to a
 * ReportConfigRepository; only updateReportVersion adds logic of its own. getStub is static and
 * builds a fixed StubReportConfig without touching the repository.
 */
package com.fentatix.report.custom.service.config;

import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.ReportConfigInfo;
import com.fentatix.report.custom.domain.config.ReportConfigListItem;
import com.fentatix.report.custom.repository.config.ReportConfigRepository;
import com.fentatix.report.custom.stub.StubReportConfig;

import java.util.List;

public class ReportConfigService {
	private final ReportConfigRepository repository;

	public ReportConfigService(ReportConfigRepository repository) {
		this.repository = repository;
	}

	public static ReportConfig getStub() {
		return new StubReportConfig();
	}

	public List<ReportConfigListItem> cacheAll() {
		return repository.cacheAll();
	}

	public ReportConfig save(ReportConfig reportConfig) {
		return repository.save(reportConfig);
	}

	public void delete(long id) {
		repository.delete(id);
	}

	public ReportConfig get(long reportConfigId) {
		return repository.get(reportConfigId);
	}

	public List<ReportConfigListItem> getReportConfigItems(long mandantId) {
		return repository.getConfigItems(mandantId);
	}

	public List<ReportConfigListItem> filterReportConfigItems(long id, List<Long> typing) {
		return repository.filterConfigItems(id, typing);
	}

	public ReportConfigInfo getReportWithGivenUrl(String reportUrl, long mandantId) {
		return repository.getReportWithGivenUrl(reportUrl, mandantId);
	}

	/**
	 * Replaces the local copy of a server config. The stored config with the same URL for this
	 * mandant is marked not used, then the server version is saved and the repository's result is
	 * returned. When no local config matches, the lookup returns ReportConfigInfo.EMPTY and only
	 * the save happens.
	 */
	public ReportConfig updateReportVersion(ReportConfig fromServer, long mandantId) {
		ReportConfigInfo localReportConfig = getReportWithGivenUrl(fromServer.getUrl(), mandantId);
		if (!ReportConfigInfo.EMPTY.equals(localReportConfig)) {
			repository.markAsNotUsed(localReportConfig.getId());
		}
		return repository.save(fromServer);
	}

	public void softDelete(long id) {
		repository.markAsNotUsed(id);
	}
}
