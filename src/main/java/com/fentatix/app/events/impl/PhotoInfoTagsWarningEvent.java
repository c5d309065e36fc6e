/*
 * Event holding a project. The constructor is private, so instances come only from the static
 * POSITIVE factory.
 */
package com.fentatix.app.events.impl;

import com.fentatix.common.domain.project.ProjectInfo;

public class PhotoInfoTagsWarningEvent {
    private ProjectInfo project;

    private PhotoInfoTagsWarningEvent( final ProjectInfo project ) {
        this.project = project;
    }

    public ProjectInfo getProject() {
        return this.project;
    }

    /**
     * Each call builds a new event and stores the project as passed, null included.
     */
    public static final PhotoInfoTagsWarningEvent POSITIVE( final ProjectInfo project ) {
        return new PhotoInfoTagsWarningEvent( project );
    }
}
