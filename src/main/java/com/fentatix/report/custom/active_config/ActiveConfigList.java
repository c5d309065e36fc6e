/*
 * A list of ActiveConfig entries in which get looks up an entry by its report config id instead of
 * by its position.
 */
package com.fentatix.report.custom.active_config;

import java.util.ArrayList;

public class ActiveConfigList extends ArrayList<ActiveConfig> {

	private static final long serialVersionUID = 811839310795429343L;

	/**
	 * Copies the entries of the given list into the new one; passing null gives an empty list.
	 */
	public ActiveConfigList(ActiveConfigList selectedConfigs) {
		super();
		if (selectedConfigs != null) {
			for (ActiveConfig s : selectedConfigs) {
				this.add(s);
			}
		}
	}

	public ActiveConfigList() {
		super();
	}

	/**
	 * The argument is matched against getReportConfigId, not used as a position. If nothing
	 * matches, a new ActiveConfig with UNKNOWN_ID data is returned and is not added to the list.
	 */
	@Override
	public ActiveConfig get(int index) {
		for (ActiveConfig selected : this) {
			if (selected.getReportConfigId() == index) {
				return selected;
			}
		}
		return new ActiveConfig(index, ActiveConfig.UNKNOWN_ID);
	}
}
