/*
 * Immutable base metadata record of five text fields, which BoxMetadataMapper.getJson serializes
 * with Gson as the start of the metadata JSON object. The constructor normalizes input once: empty
 * strings become null, so Gson leaves those keys out, and other values are cut to
 * BoxMetadata.VALUE_LENGTH characters. equals and hashCode compare all five fields null-safely.
 */
package com.fentatix.cloudprovider.provider.box.client.metadata;

public class BoxMetadataJson {
    private final String project;
    private final String device;
    private final String location;
    private final String comment;
    private final String orientation;

    /**
     * project, device, location and comment must be non-null, because isEmpty is called on each;
     * orientation is stored as given, neither nulled nor truncated. A 5000-character comment keeps
     * its first 4096 characters. If all four are empty and orientation is null, Gson writes {}, a
     * case getJson handles when it splices in more fields.
     */
    public BoxMetadataJson(String project, String device, String location, String comment, String orientation) {
        this.project = project.isEmpty() ? null : BoxMetadataMapper.shortenValueToMaxLength(project);
        this.device = device.isEmpty() ? null : BoxMetadataMapper.shortenValueToMaxLength(device);
        this.location = location.isEmpty() ? null : BoxMetadataMapper.shortenValueToMaxLength(location);
        this.comment = comment.isEmpty() ? null : BoxMetadataMapper.shortenValueToMaxLength(comment);
        this.orientation = orientation;
    }

    public final String getProject() {
        return project;
    }

    public final String getDevice() {
        return device;
    }

    public final String getLocation() {
        return location;
    }

    public final String getComment() {
        return comment;
    }

    public final String getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "BoxMetadataJson [project=" + project + ", device=" + device + ", location=" + location + ", comment="
                + comment + ", orientation=" + orientation + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Fields are combined in alphabetical order with the usual 31 multiplier; equals checks
        // the same five fields, so equal records always hash equally.
        result = prime * result + ((comment == null) ? 0 : comment.hashCode());
        result = prime * result + ((device == null) ? 0 : device.hashCode());
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((orientation == null) ? 0 : orientation.hashCode());
        result = prime * result + ((project == null) ? 0 : project.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BoxMetadataJson other = (BoxMetadataJson) obj;
        if (comment == null) {
            if (other.comment != null)
                return false;
        } else if (!comment.equals(other.comment))
            return false;
        if (device == null) {
            if (other.device != null)
                return false;
        } else if (!device.equals(other.device))
            return false;
        if (location == null) {
            if (other.location != null)
                return false;
        } else if (!location.equals(other.location))
            return false;
        if (orientation == null) {
            if (other.orientation != null)
                return false;
        } else if (!orientation.equals(other.orientation))
            return false;
        if (project == null) {
            if (other.project != null)
                return false;
        } else if (!project.equals(other.project))
            return false;
        return true;
    }
}
