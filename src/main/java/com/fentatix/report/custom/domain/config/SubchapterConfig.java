/*
 * Describes a subchapter by title and order, plus the id of its owning chapter, which is assigned
 * after construction. Equality and hashing start from the AbstractEntity state through super, then
 * add chapterConfigId, order and title, so the same subchapter compares differently before and
 * after setChapterConfigId.
 */
package com.fentatix.report.custom.domain.config;

import com.fentatix.report.custom.domain.AbstractEntity;

public class SubchapterConfig extends AbstractEntity
{
    private final String title;
    private final int order;
    /**
     * Reads 0 until setChapterConfigId is called.
     */
    private long chapterConfigId;

    public SubchapterConfig(final String title, final int order)
    {
        this.title = title;
        this.order = order;
    }

    public final int getOrder()
    {
        return order;
    }

    public final String getTitle()
    {
        return title;
    }

    public final long getChapterConfigId()
    {
        return chapterConfigId;
    }

    public final void setChapterConfigId(final long chapterConfigId)
    {
        this.chapterConfigId = chapterConfigId;
    }

    @Override
    public String toString()
    {
        return "SubchapterConfig [chapterConfigId=" + chapterConfigId + ", title=" + title
                + ", order=" + order + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Seeded with the AbstractEntity hash so it stays consistent with the super.equals check.
        int result = super.hashCode();
        result = prime * result + (int) (chapterConfigId ^ (chapterConfigId >>> 32));
        result = prime * result + order;
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // The AbstractEntity comparison runs before the type test, which then uses instanceof
        // rather than a class match.
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof SubchapterConfig))
            return false;
        SubchapterConfig other = (SubchapterConfig) obj;
        if (chapterConfigId != other.chapterConfigId)
            return false;
        if (order != other.order)
            return false;
        if (title == null)
        {
            if (other.title != null)
                return false;
        }
        else if (!title.equals(other.title))
            return false;
        return true;
    }
}
