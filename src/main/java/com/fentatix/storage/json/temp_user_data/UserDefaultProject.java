/*
 * Pairs a ProjectInfo, which may be null, with a flag telling whether its selection has expired.
 */
package com.fentatix.storage.json.temp_user_data;

import com.fentatix.common.domain.project.ProjectInfo;

public class UserDefaultProject {
    private ProjectInfo projectInfo;
    private boolean isExpired = false;

    public UserDefaultProject(ProjectInfo projectInfo, boolean isExpired) {
        this.projectInfo = projectInfo;
        this.isExpired = isExpired;
    }

    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    public boolean getIsExpired() {
        return isExpired;
    }

    public void reset() {
        // Clears only the project; isExpired keeps its value.
        projectInfo = null;
    }
}
