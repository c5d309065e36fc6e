package com.fentatix.storage.json.temp_user_data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Savable;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

/**
 * Create, modify and delete temporary session data.
 *
 */
public class TemporaryDataStorage extends AbstractJsonStorage {

    private static final String PREF_FOTOIN_TEMPORARY_DATA_STORAGE
            = "com.fentatix.storage.json.temp_user_data.TemporaryDataStorage.temp_data_storage";

    /**
     * A separate preferences file keeps temporary data apart from the default JSON storage. Every
     * read, write and erase in this class passes it explicitly. It is created when the class
     * loads, so getAppContext() must already return a context then.
     */
    private static final SharedPreferences temporaryDataPreferences = FotoInApplication.getAppContext()
            .getSharedPreferences(PREF_FOTOIN_TEMPORARY_DATA_STORAGE, Context.MODE_PRIVATE);

    private static final String PREF_TEMPORARY_METADATA
            = "com.fentatix.storage.json.temp_user_data.TemporaryDataStorage.temporary_metadata";

    private static final String PREF_TEMPORARY_PROJECT
            = "com.fentatix.storage.json.temp_user_data.TemporaryDataStorage.temporary_project";

    private static boolean hasExpired(TemporaryData temp) {
        // The value is still valid exactly at the boundary. Example: with a creation time T and 30
        // minutes (1,800,000 ms), it expires once now > T + 1,800,000.
        return (temp.creationTimestamp + temp.validityInterval) < new Date().getTime();
    }

    private static final long ONE_SECOND = 1000;
    private static final long ONE_MINUTE = 60 * ONE_SECOND;

    // Holds a temporary value together with its creation time and validity interval. Not exposed by this class.
    private static class TemporaryData<T> {
        /**
         * Both times are 0, so this fallback always counts as expired and holds null data.
         */
        public static final TemporaryData EXPIRED = new TemporaryData();
        public T data;
        public long creationTimestamp = 0L;
        public long validityInterval = 0L;
    }

    public static void saveTemporaryPhotoMetadata(final PhotoMetadata tempMetadata) {
        SaveJsonDataTask saveJsonDataTask = new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return tempMetadata;
            }

            @Override
            public String getKey() {
                return PREF_TEMPORARY_METADATA;
            }
        }, temporaryDataPreferences);
        saveJsonDataTask.execute();
    }

    public static PhotoMetadata getTemporaryPhotoMetadata() {
        // Null when no metadata is stored.
        return getObject(temporaryDataPreferences, PREF_TEMPORARY_METADATA, PhotoMetadata.class, null);
    }

    public static void clearTemporaryMetadata() {
        erase(temporaryDataPreferences, PREF_TEMPORARY_METADATA);
    }

    /**
     * Used to store the project that will be automatically shown as the selected project to be used in the next
     * project selection UI (project list, e.g)anytime the user enters the app within a period of time.
     *
     * @param projectInfo the project to be saved.
     */
    public static void setSelectedProject(final ProjectInfo projectInfo) {
        TemporaryData<String> tempProject = new TemporaryData<String>();
        // projectInfo must be non-null. Only the external id is stored, and it is matched against
        // the company projects when read.
        tempProject.data = projectInfo.getExternalId();
        tempProject.creationTimestamp = new Date().getTime();
        // 30 * 60,000 = 1,800,000 ms.
        tempProject.validityInterval = 30 * ONE_MINUTE;
        SharedPreferences.Editor editor = temporaryDataPreferences.edit();
        editor.putString(PREF_TEMPORARY_PROJECT, new Gson().toJson(tempProject));
        editor.apply();
        saveSelectedProject(tempProject);
    }

    private static TemporaryData<String> getTempProject() {
        // The TypeToken keeps the String type argument so Gson can deserialize the generic field.
        TypeToken<TemporaryData<String>> lProjectType = new TypeToken<TemporaryData<String>>() {
        };
        return getObject(temporaryDataPreferences, PREF_TEMPORARY_PROJECT, lProjectType, TemporaryData.EXPIRED);
    }

    /**
     * @return a UserDefaultProject wrapping the last selected project (null if it is not among the company
     * projects) and whether its selection has expired.
     */
    public static UserDefaultProject getSelectedProject() {
        TemporaryData<String> tempProject = getTempProject();
        ProjectInfo selectedProject = null;
        for (ProjectInfo projectInfo : ProjectSettingsStorage.getCompanyProjects()) {
            // Company project ids must be non-null. A missing selection has null data, which
            // matches nothing.
            if (projectInfo.getExternalId().equals(tempProject.data)) {
                selectedProject = projectInfo;
                break;
            }
        }
        UserDefaultProject userDefaultProject = new UserDefaultProject(
                selectedProject, hasExpired(tempProject));

        return userDefaultProject;
    }

    /**
     * Extends the 'expiration time' of the current selected project.
     */
    public static void extendSelectedProjectExpiration() {
        TemporaryData<String> tempProject = getTempProject();
        if (tempProject != null) {
            // Only the start time is reset. The stored interval and project id stay the same, so
            // validity runs for another full interval from now.
            tempProject.creationTimestamp = new Date().getTime();
            saveSelectedProject(tempProject);
        }
    }

    private static void saveSelectedProject(final TemporaryData<String> selectedProject) {
        SaveJsonDataTask saveJsonDataTask = new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return selectedProject;
            }

            @Override
            public String getKey() {
                return PREF_TEMPORARY_PROJECT;
            }
        }, temporaryDataPreferences);
        saveJsonDataTask.execute();
    }

    /**
     * Clears the previous selected project.
     */
    public static void clearSelectedProject() {
        // Afterwards getSelectedProject() reports no project and expired.
        erase(temporaryDataPreferences, PREF_TEMPORARY_PROJECT);
    }

}
