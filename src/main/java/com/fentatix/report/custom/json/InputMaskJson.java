package com.fentatix.report.custom.json;

import java.util.List;

/**
 * No constructor or setter assigns these fields, so both stay null unless filled reflectively.
 */
public class InputMaskJson {
	private String userHint;
	private List<SegmentJson> segments;
	
	public String getUserHint() {
		return userHint;
	}
	public List<SegmentJson> getSegments() {
		return segments;
	}
}
