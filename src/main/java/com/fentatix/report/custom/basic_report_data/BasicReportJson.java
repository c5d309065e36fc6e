/*
 * Holds the offline basic report template as a JSON literal and turns it into a ReportJson with
 * Gson. The template has one chapter with no subchapters and four ordered questions. Their types
 * are PROJECT_INFO, TEXT, TEXT and PHOTOS.
 */
package com.fentatix.report.custom.basic_report_data;

import com.fentatix.report.custom.json.ReportJson;
import com.google.gson.Gson;

/**
 * Basic report config in json format.
 */
public class BasicReportJson {

	//default chapter questions: Project info, Conclusions, Action Steps and Photos
	private static final String OFFLINE_BASIC_REPORT = 
		"{ "+
			"\"id\": 666, "+
			"\"version\": 0, "+
			"\"url\": \"http://www.fakeurl.com\", "+
			"\"reportTitle\": \"Basic report\", "+
			"\"chapters\": [ "+
				"{ "+
					"\"chapterTitle\": \"Basic report\", "+
					"\"chapterOrder\": 1, "+
					"\"subchapters\": [], "+
					"\"chapterQuestions\": [ "+ 
						" { \"questionTitle\": \"Project:\", \"questionType\": \"PROJECT_INFO\", \"questionOrder\": 1, \"questionOptions\": [] }, "+
						"{ \"questionTitle\": \"Conclusions\", \"questionType\": \"TEXT\", \"questionOrder\": 2, \"questionOptions\": [] }, "+
						"{ \"questionTitle\": \"Action Steps\", \"questionType\": \"TEXT\", \"questionOrder\": 3, \"questionOptions\": [] }, "+
						"{ \"questionTitle\": \"Photos\", \"questionType\": \"PHOTOS\", \"questionOrder\": 4, \"questionOptions\": [] } "+
					"] "+
				"} "+
			"] "+ 
		"}";
	
	/**
	 * A single Gson instance shared by all calls to mapToReportJson.
	 */
	private static final Gson gson = new Gson();
	
	/**
	 * Get offline basic report in ReportJson (basic report POJO)
	 */
	public static ReportJson mapToReportJson() {
		// Parses the string on every call, so each caller gets a new ReportJson that it can change
		// without affecting other callers.
		return gson.fromJson(OFFLINE_BASIC_REPORT, ReportJson.class);
	}

}
