/*
 * Empties the tag list inside both the logged-in and the logged-out application settings, and
 * writes each settings object back to ApplicationSettingsStorage. migrate changes the object in
 * place, so each write must follow its migrate call for the cleared list to be stored.
 */
package com.fentatix.app.migration;

import com.fentatix.common.domain.application_settings.ApplicationSettings;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;

/**
 * Migration of tags from application settings storage
 * 
 */
public class MigrationOfTags {

	public static void execute() {
		L.log(AppPart.UNDEFINED, LogLevel.DEBUG, MigrationOfTags.class, "execute()",
				"Migration of tags START");
		// application settings
		final ApplicationSettings remoteSettings = ApplicationSettingsStorage.getApplicationSettings();
		MigrationOfTags.migrate(remoteSettings);
		ApplicationSettingsStorage.setApplicationSettings(remoteSettings);
		// logged out application settings
		final ApplicationSettings logedOutSettings = ApplicationSettingsStorage.getLoggedOutApplicationSettings();
		MigrationOfTags.migrate(logedOutSettings);
		ApplicationSettingsStorage.setLoggedOutApplicationSettings(logedOutSettings);
		L.log(AppPart.UNDEFINED, LogLevel.DEBUG, MigrationOfTags.class, "execute()",
				"Migration of tags END");
	}

	/**
	 * A null settings object, null tags or an already empty list is left untouched and nothing is
	 * logged; only a non-empty list is cleared.
	 */
	private static void migrate(ApplicationSettings applicationSettings) {
		// remove stored tags
		if (applicationSettings != null && applicationSettings.getTags() != null && !applicationSettings.getTags().isEmpty()) {
			applicationSettings.getTags().clear();
			L.log(AppPart.UNDEFINED, LogLevel.DEBUG, MigrationOfTags.class, "migrate()",
					"Migration successfully executed!");
		}
	}
}
