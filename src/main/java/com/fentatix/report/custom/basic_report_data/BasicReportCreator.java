/*
 * Seeds or refreshes the built-in basic report template in the local database, but only when the
 * device is not registered and associated with the cloud. create parses the bundled JSON through
 * BasicReportJson and maps it to a ReportConfig with a fixed config id. It then stamps the config
 * with the current time. If the company has no config items, the config is saved. Otherwise it
 * replaces the stored one when the versions differ. Mapping errors are logged and swallowed.
 */
package com.fentatix.report.custom.basic_report_data;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.logout.LogoutExecutor;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.ReportConfigListItem;
import com.fentatix.report.custom.json.ReportJson;
import com.fentatix.report.custom.json.mapper.JsonMappingException;
import com.fentatix.report.custom.json.mapper.ReportJsonToDomainMapper;
import com.fentatix.storage.json.Preferences;

import java.util.Date;
import java.util.List;

/**
 * Basic report config stored in database when device is not registered and associated with cloud. 
 */
public class BasicReportCreator {

	/**
	 * A fixed id passed to the mapper, so the basic template always gets the same config id.
	 */
	public static final long BASIC_REPORT_DEFAULT_CONFIG_ID = 665;
	
	private BasicReportCreator() {}
	
	public static void create() {
		// On registered, cloud-associated devices the method does nothing at all.
		if (!LogoutExecutor.isDeviceRegisteredAndAssociatedWithCloud()) {
			L.log(AppPart.BASIC_REPORT, LogLevel.DEBUG, BasicReportCreator.class, "create()", "Device not registered! Update Basic report if needed!");
			long companyId = Preferences.getCompanyId();
			// Only the first item of this list is compared below, so the order of the items
			// decides which stored config counts as the basic report.
			List<ReportConfigListItem> localBasicReports = FotoInApplication.getReportConfigService().getReportConfigItems(companyId);
			ReportJson basicReportJson = BasicReportJson.mapToReportJson();
			
			try {
				ReportConfig basicReportConfig = ReportJsonToDomainMapper.map(BASIC_REPORT_DEFAULT_CONFIG_ID, basicReportJson, companyId);
				basicReportConfig.setUrl(basicReportJson.getUrl());
				//timestamp of creation, so basic report is the latest by timestamp
				basicReportConfig.setTimestamp(new Date().getTime());
				if(!localBasicReports.isEmpty()) {
					//if version set in json differs from version in database, update template
					ReportConfig config = FotoInApplication.getReportConfigService().get(localBasicReports.get(0).getId());
					// For example, JSON version 0 against a stored server version of 0 leaves the
					// database as it is, while a stored version of 1 makes updateReportVersion
					// replace it with the freshly mapped config.
					if (basicReportJson.getVersion().intValue() != config.getVersionFromServer()) {
						L.log(AppPart.BASIC_REPORT, LogLevel.ERROR, BasicReportCreator.class, "create()", "Updating basic report template in database");
						FotoInApplication.getReportConfigService().updateReportVersion(basicReportConfig, companyId);
					}
				} else { //save report template 
					L.log(AppPart.BASIC_REPORT, LogLevel.INFO, BasicReportCreator.class, "create()", "Saving offline basic report template to database");
					FotoInApplication.getReportConfigService().save(basicReportConfig);
				}
				
			} catch (JsonMappingException jsonMapEx) {
				// Only the message is logged, and the template is neither saved nor updated on
				// this run.
				L.log(AppPart.BASIC_REPORT, LogLevel.ERROR, BasicReportCreator.class, "create()", jsonMapEx.getMessage());
			}
		}
	}
	
	
}
