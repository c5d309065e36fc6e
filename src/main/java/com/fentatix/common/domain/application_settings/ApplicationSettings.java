/*
 * Holds the application-wide settings object that ProjectConfigurationFinder reads through
 * ApplicationSettingsStorage. It carries feature switches, logo and version strings, the OAuth
 * token, company tags, device ids, the list of ProjectConfigurations, and the default
 * configuration id and radius. Getters and setters hand back and store the list references
 * themselves, so a caller that changes a returned list changes these settings. findTagById
 * searches the tag list. equals and hashCode cover every field, including skipShowcaseViews, which
 * neither constructor sets.
 */
package com.fentatix.common.domain.application_settings;

import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.common.domain.tag.CompanyTagFullDetails;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class ApplicationSettings {

    /**
     * These values build DEFAULT below. Each list constant is a single mutable instance, and
     * DEFAULT holds those same instances rather than copies.
     */
    public static final boolean DEFAULT_ALLOW_ANNOTATIONS = true;
    public static final boolean DEFAULT_ALLOW_COMMENTS = true;
    public static final String DEFAULT_LOGO_URL = "";
    public static final String DEFAULT_PROJECT_LABEL = "";
    public static final String DEFAULT_VERSION = "VERSION_DEFAULT";
    public static final List<CompanyTagFullDetails> DEFAULT_CUSTOM_TAGS = new ArrayList<CompanyTagFullDetails>();
    public static final List<String> DEFAULT_MY_DEVICES = new ArrayList<String>();
    public static final OAuthToken DEFAULT_OAUTH_TOKEN = null;
    public static final List<ProjectConfigurations> DEFAULT_PROJECT_CONFIGURATIONS = new ArrayList<ProjectConfigurations>();
    /**
     * ProjectConfigurationFinder.getDefaultConfigurationId treats a configuration id of 0, like
     * null, as no default being set.
     */
    public static final Long DEFAULT_PROJECT_CONFIGURATION_ID = new Long(0);
    public static final Double DEFAULT_PROJECT_RADIUS = new Double(100);

    /**
     * Shared instance built from the DEFAULT_* values. Because it keeps references to the default
     * lists, adding to its tags, devices or configurations also changes DEFAULT_CUSTOM_TAGS,
     * DEFAULT_MY_DEVICES or DEFAULT_PROJECT_CONFIGURATIONS.
     */
    public static final ApplicationSettings DEFAULT = new ApplicationSettings(DEFAULT_ALLOW_ANNOTATIONS,
            DEFAULT_ALLOW_COMMENTS,
            DEFAULT_PROJECT_CONFIGURATIONS,
            DEFAULT_LOGO_URL, DEFAULT_VERSION, DEFAULT_CUSTOM_TAGS, DEFAULT_MY_DEVICES,
            DEFAULT_OAUTH_TOKEN,
            DEFAULT_PROJECT_LABEL, DEFAULT_PROJECT_CONFIGURATION_ID, DEFAULT_PROJECT_RADIUS);

    private boolean allowAnnotations;
    private boolean allowComments;
    /**
     * Neither constructor sets this flag, so it starts as false and changes only through
     * setSkipShowcaseViews.
     */
    private boolean skipShowcaseViews;

    private String logoUrl;
    private String version;
    private OAuthToken oAuthToken;
    private String projectLabel;
    /**
     * These three lists start empty when the no-argument constructor is used. The full constructor
     * replaces them with whatever references it is given, null included.
     */
    private List<CompanyTagFullDetails> tags = new ArrayList<CompanyTagFullDetails>();
    private List<String> myDevices = new ArrayList<String>();
    private List<ProjectConfigurations> projectConfigurations = new ArrayList<ProjectConfigurations>();
    /**
     * Both boxed fields stay null after the no-argument constructor. getDefaultConfigurationId
     * checks for null before comparing with 0.
     */
    private Long defaultProjectConfigurationId;
    private Double defaultProjectRadius;

    public ApplicationSettings() {
    }

    /**
     * Argument order differs from field order: the configurations list comes third, after the two
     * flags, and tags and devices follow the version string. Lists are stored by reference, not
     * copied.
     */
    public ApplicationSettings(boolean allowAnnotations, boolean allowComments, List<ProjectConfigurations> pProjectConfigurations,
                               String logoUrl,
                               String version, List<CompanyTagFullDetails> tags, List<String> myDevices, OAuthToken oAuthToken,
                               String projectLabel, Long pDefaultProjectConfigurationId, Double pDefaultProjectRadius) {
        this.allowAnnotations = allowAnnotations;
        this.allowComments = allowComments;
        this.logoUrl = logoUrl;
        this.version = version;
        this.projectConfigurations = pProjectConfigurations;
        this.tags = tags;
        this.myDevices = myDevices;
        this.oAuthToken = oAuthToken;
        this.projectLabel = projectLabel;
        this.defaultProjectConfigurationId = pDefaultProjectConfigurationId;
        this.defaultProjectRadius = pDefaultProjectRadius;
    }

    public final boolean isAllowAnnotations() {
        return allowAnnotations;
    }

    public final void setAllowAnnotations(boolean allowAnnotations) {
        this.allowAnnotations = allowAnnotations;
    }

    public boolean isSkipShowcaseViews() {
        return skipShowcaseViews;
    }

    public void setSkipShowcaseViews(final boolean pSkipShowcaseViews) {
        skipShowcaseViews = pSkipShowcaseViews;
    }

    public final boolean isAllowComments() {
        return allowComments;
    }

    public final void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    public String getProjectLabel() {
        return projectLabel;
    }

    public void setProjectLabel(String projectLabel) {
        this.projectLabel = projectLabel;
    }

    public final String getLogoUrl() {
        return logoUrl;
    }

    public final void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public OAuthToken getoAuthToken() {
        return oAuthToken;
    }

    public void setOAuthToken(OAuthToken oAuthToken) {
        this.oAuthToken = oAuthToken;
    }

    public List<CompanyTagFullDetails> getTags() {
        return tags;
    }

    public void setTags(List<CompanyTagFullDetails> tags) {
        this.tags = tags;
    }

    public final List<String> getMyDevices() {
        return myDevices;
    }

    public final void setMyDevices(List<String> myDevices) {
        this.myDevices = myDevices;
    }

    public List<ProjectConfigurations> getProjectConfigurations() {
        return projectConfigurations;
    }

    public void setProjectConfigurations(List<ProjectConfigurations> pProjectConfigurations) {
        this.projectConfigurations = pProjectConfigurations;
    }

    public Long getDefaultProjectConfigurationId() {
        return defaultProjectConfigurationId;
    }

    public void setDefaultProjectConfigurationId(Long pDefaultProjectConfigurationId) {
        defaultProjectConfigurationId = pDefaultProjectConfigurationId;
    }

    public Double getDefaultProjectRadius() {
        return defaultProjectRadius;
    }

    public void setDefaultProjectRadius(Double pDefaultProjectRadius) {
        defaultProjectRadius = pDefaultProjectRadius;
    }

    /**
     * Scans linearly and compares each tag's boxed id by its long value, so when ids repeat the
     * first match wins. Returns null when no tag matches or the list is empty. Example: with tags
     * of ids 3 and 7, a tagId of 7 returns the second tag.
     */
    public CompanyTagFullDetails findTagById(long tagId) {
        for (CompanyTagFullDetails tag : tags) {
            if (tag.getId().longValue() == tagId) {
                return tag;
            }
        }
        return null;
    }

    @Override public String toString() {
        return "ApplicationSettings{" +
                "allowAnnotations=" + allowAnnotations +
                ", allowComments=" + allowComments +
                ", skipShowcaseViews=" + skipShowcaseViews +
                ", logoUrl='" + logoUrl + '\'' +
                ", version='" + version + '\'' +
                ", oAuthToken=" + oAuthToken +
                ", projectLabel='" + projectLabel + '\'' +
                ", tags=" + tags +
                ", myDevices=" + myDevices +
                ", projectConfigurations=" + projectConfigurations +
                ", defaultProjectConfigurationId=" + defaultProjectConfigurationId +
                ", defaultProjectRadius=" + defaultProjectRadius +
                '}';
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals an
        // ApplicationSettings, even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        final ApplicationSettings that = (ApplicationSettings) o;

        // Each reference field below is compared null-safely: two nulls match, while a null and a
        // non-null do not. Lists are compared element by element through List.equals.
        if (allowAnnotations != that.allowAnnotations) return false;
        if (allowComments != that.allowComments) return false;
        if (skipShowcaseViews != that.skipShowcaseViews) return false;
        if (logoUrl != null ? !logoUrl.equals(that.logoUrl) : that.logoUrl != null) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (oAuthToken != null ? !oAuthToken.equals(that.oAuthToken) : that.oAuthToken != null) return false;
        if (projectLabel != null ? !projectLabel.equals(that.projectLabel) : that.projectLabel != null) return false;
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) return false;
        if (myDevices != null ? !myDevices.equals(that.myDevices) : that.myDevices != null) return false;
        if (projectConfigurations != null ? !projectConfigurations.equals(that.projectConfigurations) : that.projectConfigurations != null) {
            return false;
        }
        if (defaultProjectConfigurationId != null ? !defaultProjectConfigurationId.equals(that.defaultProjectConfigurationId) : that.defaultProjectConfigurationId != null) {
            return false;
        }
        return defaultProjectRadius != null ? defaultProjectRadius.equals(that.defaultProjectRadius) : that.defaultProjectRadius == null;

    }

    /**
     * Combines the fields in the same order as equals, with null counted as 0, multiplying by 31
     * at each step, so equal objects get equal hashes. Example: with only allowAnnotations true
     * and every other field false or null, the result is 31 to the eleventh power, wrapped around
     * in int arithmetic.
     */
    @Override public int hashCode() {
        int result = (allowAnnotations ? 1 : 0);
        result = 31 * result + (allowComments ? 1 : 0);
        result = 31 * result + (skipShowcaseViews ? 1 : 0);
        result = 31 * result + (logoUrl != null ? logoUrl.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (oAuthToken != null ? oAuthToken.hashCode() : 0);
        result = 31 * result + (projectLabel != null ? projectLabel.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (myDevices != null ? myDevices.hashCode() : 0);
        result = 31 * result + (projectConfigurations != null ? projectConfigurations.hashCode() : 0);
        result = 31 * result + (defaultProjectConfigurationId != null ? defaultProjectConfigurationId.hashCode() : 0);
        result = 31 * result + (defaultProjectRadius != null ? defaultProjectRadius.hashCode() : 0);
        return result;
    }
}
