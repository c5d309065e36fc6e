/*
 * Holds a target chapter id, subchapter id and question position to expand when moving back a
 * chapter. The values are fixed at construction and exposed only through getters.
 */
package com.fentatix.report.custom.ui.edit.content;

public class MoveToPreviousChapter {
    private long chapterId;

    private long subchapterId;

    private int expandedPosition;

    public MoveToPreviousChapter(long chapterId, long subchapterId, int expandedPosition) {
        this.chapterId = chapterId;
        this.subchapterId = subchapterId;
        this.expandedPosition = expandedPosition;
    }

    public long getChapterId() {
        return chapterId;
    }

    public long getSubchapterId() {
        return subchapterId;
    }

    public int getExpandedPosition() {
        return expandedPosition;
    }
}
