/*
 * Event carrying a selected project, with a nested empty CancelEvent marker type as its
 * counterpart.
 */
package com.fentatix.app.events.impl;

import com.fentatix.common.domain.project.ProjectInfo;

public class ProjectPickerResultEvent {
    private ProjectInfo selectedProject;

    public ProjectPickerResultEvent( final ProjectInfo selectedProject ) {
        this.selectedProject = selectedProject;
    }

    public ProjectInfo getSelectedProject() {
        return this.selectedProject;
    }

    /**
     * Delegates to ProjectInfo's own toString and prints null when the event was built with no
     * project.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "ProjectPickerResultEvent{" );
        sb.append( "selectedProject=" ).append( selectedProject );
        sb.append( '}' );
        return sb.toString();
    }

    public static class CancelEvent {

    }
}
