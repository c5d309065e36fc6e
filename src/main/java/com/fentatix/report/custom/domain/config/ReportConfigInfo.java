/*
 * Builds a flat snapshot of a ReportConfig: entity id, server id, version, company, in-use flag,
 * url and timestamp, created only through fromReportConfig or as EMPTY. An isEmpty flag separates
 * the placeholder from real snapshots. The seven-argument constructor always sets it to false, and
 * the eight-argument one takes it explicitly and is used here only for EMPTY. Equality and hashing
 * cover all fields, including isEmpty.
 */
package com.fentatix.report.custom.domain.config;

/**
 * A flat subset of the ReportConfig data, without the nested chapter object graph.
 */
public class ReportConfigInfo
{
    /**
     * Uses -1 for every number, "empty" as the url and isEmpty true; that flag keeps it unequal to
     * a snapshot that happens to carry the same values.
     */
    public static ReportConfigInfo EMPTY = new ReportConfigInfo(-1, -1, -1, -1, false, "empty", -1, true);

    private final long id;
    private final long idFromServer;
    private final long versionFromServer;
    private final long companyId;
    private final boolean isInUse;
    private final String url;
    private final long timestamp;

    /**
     * The initializer is overwritten by both constructors before any use.
     */
    private boolean isEmpty = true;

    private ReportConfigInfo(final long id, final long idFromServer, final long versionFromServer,
                             final long companyId, final boolean isInUse, final String url, final long timestamp)
    {
        this.id = id;
        this.idFromServer = idFromServer;
        this.versionFromServer = versionFromServer;
        this.companyId = companyId;
        this.isInUse = isInUse;
        this.url = url;
        this.timestamp = timestamp;
        isEmpty = false;
    }

    private ReportConfigInfo(final long id, final long idFromServer, final long versionFromServer,
                             final long companyId, final boolean isInUse, final String url, final long timestamp,
                             final boolean isEmpty)
    {
        this.id = id;
        this.idFromServer = idFromServer;
        this.versionFromServer = versionFromServer;
        this.companyId = companyId;
        this.isInUse = isInUse;
        this.url = url;
        this.timestamp = timestamp;
        this.isEmpty = isEmpty;
    }

    public static ReportConfigInfo fromReportConfig(final ReportConfig config)
    {
        // Maps the shared ReportConfig.EMPTY, or any config equal to it in every field, to this
        // class's EMPTY. A null config fails the equals check and then throws on getId.
        if (ReportConfig.EMPTY.equals(config))
        {
            return EMPTY;
        }
        else
        {
            // The id comes from the AbstractEntity id rather than reportConfigId, idFromServer
            // takes the report template id, and the boxed company id is unboxed.
            return new ReportConfigInfo(config.getId(), config.getReportTemplateId(), config.getVersionFromServer(),
                    config.getCompanyId(), config.isInUse(), config.getUrl(), config.getTimestamp());
        }
    }

    public final long getIdFromServer()
    {
        return idFromServer;
    }

    public final long getVersionFromServer()
    {
        return versionFromServer;
    }

    public final long getCompanyId()
    {
        return companyId;
    }

    public final boolean isInUse()
    {
        return isInUse;
    }

    public final String getUrl()
    {
        return url;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final long getId()
    {
        return id;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (companyId ^ (companyId >>> 32));
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + (int) (idFromServer ^ (idFromServer >>> 32));
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (isEmpty ? 1231 : 1237);
        result = prime * result + (isInUse ? 1231 : 1237);
        result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        result = prime * result + (int) (versionFromServer ^ (versionFromServer >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An instanceof test, so subclass instances can compare equal, unlike the getClass checks
        // in ReportConfig.
        if (!(obj instanceof ReportConfigInfo))
            return false;
        ReportConfigInfo other = (ReportConfigInfo) obj;
        if (companyId != other.companyId)
            return false;
        if (id != other.id)
            return false;
        if (idFromServer != other.idFromServer)
            return false;
        if (isEmpty != other.isEmpty)
            return false;
        if (isInUse != other.isInUse)
            return false;
        if (timestamp != other.timestamp)
            return false;
        if (url == null)
        {
            if (other.url != null)
                return false;
        }
        else if (!url.equals(other.url))
            return false;
        if (versionFromServer != other.versionFromServer)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        // isEmpty is not printed, so EMPTY looks like any snapshot with the same values.
        return "CustomReportConfigInfo [id=" + id + ", idFromServer=" + idFromServer
                + ", versionFromServer=" + versionFromServer + ", companyId=" + companyId + ", isInUse="
                + isInUse + ", url=" + url + ", timestamp=" + timestamp + "]";
    }
}
