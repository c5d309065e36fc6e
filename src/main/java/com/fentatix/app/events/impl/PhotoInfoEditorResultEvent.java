/*
 * Event carrying edited photo info: title, project, address, project external id and a tag list,
 * all set once in the constructor. The string getters return values exactly as given, null
 * included.
 */
package com.fentatix.app.events.impl;

import com.fentatix.common.domain.tag.PhotoTags;

import java.util.ArrayList;
import java.util.List;

public class PhotoInfoEditorResultEvent {
    private final String title;
    private final String project;
    private final String address;
    private final String projectExternalId;
    private final List<PhotoTags> tags;

    public PhotoInfoEditorResultEvent( final String title, final String project, final String address, final String projectExternalId, final List<PhotoTags> tags ) {
        this.title = title;
        this.project = project;
        this.address = address;
        this.projectExternalId = projectExternalId;
        this.tags = tags;
    }

    public String getAddress() {
        return this.address;
    }

    public String getProject() {
        return this.project;
    }

    public String getTitle() {
        return title;
    }

    public String getProjectExternalId() {
        return projectExternalId;
    }

    /**
     * A null tag list yields a new empty ArrayList on each call, so callers can iterate without a
     * null check. Items added to that empty list are not kept by the event; a non-null list is
     * returned as the same reference.
     */
    public List<PhotoTags> getTags() {
        return this.tags == null ? new ArrayList<>() : tags;
    }
}
