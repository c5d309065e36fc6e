/*
 * Moves the project list JSON from the "projects_info" default-preferences key into
 * ProjectSettingsStorage, calling removeProjects before storing the parsed list. The key is
 * removed before parsing, so a later run reads "" and skips the block. With no stored list, only
 * the start and end log lines are written.
 */
package com.fentatix.app.migration;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Migration of project settings storage from application preferences to the project settings storage
 * 
 */
public class MigrationOfProjecSettingsStorage extends AbstractJsonStorage {

	public static void execute() {
		L.log(AppPart.UNDEFINED, LogLevel.DEBUG, MigrationOfProjecSettingsStorage.class, "execute()",
				"Migration of project settings storage START");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FotoInApplication.getAppContext());
		String projects = pref.getString("projects_info", "");		
		if (!projects.isEmpty()) {
			pref.edit().remove("projects_info").apply();
			Gson gson = new Gson();
            // A TypeToken carries the List<ProjectInfo> element type, which a plain class literal
            // loses through erasure, so Gson builds ProjectInfo elements.
            Type type = new TypeToken<List<ProjectInfo>>() {}.getType();
            List<ProjectInfo> remoteProjects = gson.fromJson(projects, type);
			ProjectSettingsStorage.removeProjects();
			ProjectSettingsStorage.setRemoteCompanyProjects(remoteProjects);
		}		
		L.log(AppPart.UNDEFINED, LogLevel.DEBUG, MigrationOfProjecSettingsStorage.class, "execute()",
				"Migration of project settings storage END");
	}

}
