/*
 * Read-only holder of three boolean capture flags, each false unless set when the object is
 * filled.
 */
package com.fentatix.report.custom.json;

public class CaptureOptionsJson {
	private boolean startWithAnswersExpanded;
	private boolean disableSyncAsDraft;
	private boolean allowCopyFrom;

	/**
	 * With a private constructor and no setters, only reflection can create or fill an instance.
	 */
	private CaptureOptionsJson() {
	}

	public boolean isStartWithAnswersExpanded() {
		return startWithAnswersExpanded;
	}

	public boolean isDisableSyncAsDraft() {
		return disableSyncAsDraft;
	}

	public boolean isAllowCopyFrom() {
		return allowCopyFrom;
	}


}
