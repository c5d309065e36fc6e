package com.fentatix.report.custom.active_config;

/**
 * Remembers the last selected chapter and subchapter for one pair of report config id and report
 * data id.
 */
public class ActiveConfig {

	/**
	 * Marks an id that has not been chosen yet. The two-argument constructor leaves both
	 * selections at this value.
	 */
	public static final long UNKNOWN_ID = -1;
	
	private long lastSelectedChapter = UNKNOWN_ID;
	
	private long lastSelectedSubchapter = UNKNOWN_ID;

	private final long reportConfigId;

	private final long reportDataId;

	public ActiveConfig(long reportConfigId, long reportDataId) {
		this.reportConfigId = reportConfigId;
		this.reportDataId = reportDataId;
	}
	
	/**
	 * Restores a saved selection together with the two ids.
	 */
	public ActiveConfig(long reportConfigId, long reportDataId, long lastSelectedChapter, long lastSelectedSubchapter) {
		this.reportConfigId = reportConfigId;
		this.reportDataId = reportDataId;
		this.lastSelectedChapter = lastSelectedChapter;
		this.lastSelectedSubchapter = lastSelectedSubchapter;
	}

	public long getReportConfigId() {
		return reportConfigId;
	}

	public long getReportDataId() {
		return reportDataId;
	}
	
	/**
	 * Get id of local persisted chapter.
	 * 
	 * @return
	 */
	public long getLastSelectedChapter() {
		return lastSelectedChapter;
	}

	/**
	 * Store id of local persisted chapter.
	 * 
	 * @param lastSelectedChapter
	 */
	public void setLastSelectedChapter(int lastSelectedChapter) {
		this.lastSelectedChapter = lastSelectedChapter;
	}

	/**
	 * Get id of local persisted subchapter.
	 * 
	 * @return
	 */
	public long getLastSelectedSubchapter() {
		return lastSelectedSubchapter;
	}

	/**
	 * Store id of local persisted subchapter.
	 * 
	 * @param lastSelectedSubchapter
	 */
	public void setLastSelectedSubchapter(int lastSelectedSubchapter) {
		this.lastSelectedSubchapter = lastSelectedSubchapter;
	}
	
}
