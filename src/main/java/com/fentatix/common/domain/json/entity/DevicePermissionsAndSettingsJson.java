/*
 * Carries the permissions, limits, project data, access token and settings sent to a device, as a
 * mutable bean whose getters and setters do nothing beyond reading or storing one field. Three
 * shared constants mark special replies instead of data: EMPTY is built with isEmptyJson true,
 * while DISABLED_DEVICE and DEVICE_WITH_OLD_VERSION carry errorCode 1 and 2. Those two final
 * markers take part in equals, hashCode and toString, so a marker never equals an ordinary
 * instance from the no-argument constructor, even when every other field matches. equals and
 * hashCode walk the same fields, and for the nested LimitsJson and DeviceSettingsJson the result
 * rests on those classes' own equality.
 */
package com.fentatix.common.domain.json.entity;

import com.fentatix.common.domain.json.entity.cloud_provider_metadata.CloudProviderMetadataConfigJson;
import com.fentatix.common.domain.tag.CompanyTagFullDetails;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DevicePermissionsAndSettingsJson {

    /**
     * Each marker is one shared instance whose non-final fields still have setters, so a setter
     * called through a constant changes it for all code holding that constant. equals tells the
     * markers apart by isEmptyJson and errorCode; a fresh new DevicePermissionsAndSettingsJson(1)
     * with no setter called equals DISABLED_DEVICE.
     */
    public static final DevicePermissionsAndSettingsJson EMPTY = new DevicePermissionsAndSettingsJson(true);
    public static final DevicePermissionsAndSettingsJson DISABLED_DEVICE = new DevicePermissionsAndSettingsJson(1);
    public static final DevicePermissionsAndSettingsJson DEVICE_WITH_OLD_VERSION = new DevicePermissionsAndSettingsJson(2);

    /**
     * Starts at -1 rather than the default 0, so an unset company id is not confused with id 0.
     */
    private long companyId = -1L;
    private boolean allowAnnotations, allowComments;
    private String logo;
    private String version;
    private String deviceName;
    private String accessToken;
    private double accessTokenExpiresIn;
    private LimitsJson limits;
    private String loggingLevel;
    /**
     * The lists start empty rather than null, but their setters store whatever reference they get,
     * null included; equals and hashCode treat null and empty as different, since an empty list
     * hashes to 1 and null counts as 0.
     */
    private List<CompanyTagFullDetails> tags = new ArrayList<>();
    private List<String> myDevices = new ArrayList<>();
    private List<ReportInfoJson> reports = new ArrayList<>();
    private List<ProjectInfoJson> projectsInfo = new ArrayList<>();
    private List<ProjectConfigurationsJson> projectConfigurations = new ArrayList<>();
    private String projectLabel;
    private String toastMessages;
    private DeviceSettingsJson deviceSettings;
    /**
     * Primitive, so an unset default configuration id reads as 0 and the radius below as 0.0, and
     * neither can be told apart from an explicit zero.
     */
    private long defaultProjectConfigurationId;
    private double defaultProjectRadius;
    /**
     * Boxed so it can stay null when no value was given, unlike the primitive flags beside it;
     * isAllowProjectCreation returns it as is, so unboxing the result into a boolean throws
     * NullPointerException while it is unset.
     */
    private Boolean allowProjectCreation;
    private boolean filterPhotosByProjectAccess;
    private String userName;
    /**
     * Kept as a raw Gson tree, so its contents are compared and hashed by JsonElement's own
     * equality rather than by any typed structure.
     */
    private JsonElement storageData;
    private CloudProviderMetadataConfigJson cloudProviderMetadata;

    /**
     * Fixed at construction by one of the three constructors; they set the marker constants apart
     * from ordinary data and, in this class, are read only by equals, hashCode and toString.
     */
    private final boolean isEmptyJson;
    private final int errorCode;


    /**
     * Builds an ordinary data object: not empty and with error code 0.
     */
    public DevicePermissionsAndSettingsJson() {
        isEmptyJson = false;
        errorCode = 0;
    }

    /**
     * Public, so callers can build an error object with any code; such an object equals
     * DISABLED_DEVICE or DEVICE_WITH_OLD_VERSION only when its code and every other field match.
     */
    public DevicePermissionsAndSettingsJson(final int errorCode) {
        isEmptyJson = false;
        this.errorCode = errorCode;
    }

    /**
     * Private, and called only for EMPTY with true, so EMPTY is the one shown instance carrying
     * the empty marker; errorCode is always 0 here.
     */
    private DevicePermissionsAndSettingsJson(final boolean isEmptyJson) {
        this.isEmptyJson = isEmptyJson;
        errorCode = 0;
    }

    public final boolean isAllowAnnotations() {
        return allowAnnotations;
    }

    public final void setAllowAnnotations(boolean allowAnnotations) {
        this.allowAnnotations = allowAnnotations;
    }

    public final boolean isAllowComments() {
        return allowComments;
    }

    public final void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    public final String getLogo() {
        return logo;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public String getProjectLabel() {
        return projectLabel;
    }

    public void setProjectLabel(String projectLabel) {
        this.projectLabel = projectLabel;
    }

    public String getToastMessages() {
        return toastMessages;
    }

    public void setToastMessages(String toastMessages) {
        this.toastMessages = toastMessages;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public double getAccessTokenExpiresIn() {
        return accessTokenExpiresIn;
    }

    public void setAccessTokenExpiresIn(double accessTokenExpiresIn) {
        this.accessTokenExpiresIn = accessTokenExpiresIn;
    }

    /**
     * Starts null; equals and hashCode accept that and otherwise defer to LimitsJson, where an
     * unset limit differs from one set to 0.
     */
    public LimitsJson getLimits() {
        return limits;
    }
    public void setLimits(LimitsJson limits) {
        this.limits = limits;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object and its hash.
     */
    public List<CompanyTagFullDetails> getTags() {
        return tags;
    }

    /**
     * Stores the given list itself; a null argument stays null rather than becoming an empty list.
     */
    public void setTags(List<CompanyTagFullDetails> tags) {
        this.tags = tags;
    }

    public final List<String> getMyDevices() {
        return myDevices;
    }

    public final void setMyDevices(List<String> myDevices) {
        this.myDevices = myDevices;
    }

    public final List<ReportInfoJson> getReports() {
        return reports;
    }

    public final void setReports(List<ReportInfoJson> reports) {
        this.reports = reports;
    }

    public final List<ProjectInfoJson> getProjectsInfo() {
        return projectsInfo;
    }

    public final void setProjectsInfo(List<ProjectInfoJson> projectsInfo) {
        this.projectsInfo = projectsInfo;
    }

    public List<ProjectConfigurationsJson> getProjectConfigurations() {
        return projectConfigurations;
    }

    public void setProjectConfigurations(List<ProjectConfigurationsJson> projectConfigurations) {
        this.projectConfigurations = projectConfigurations;
    }

    public final String getLoggingLevel() {
        return loggingLevel;
    }

    public final void setLoggingLevel(String loggingLevel) {
        this.loggingLevel = loggingLevel;
    }

    public DeviceSettingsJson getDeviceSettings() {
        return deviceSettings;
    }

    public void setDeviceSettings(DeviceSettingsJson deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    public long getDefaultProjectConfigurationId() {
        return defaultProjectConfigurationId;
    }

    public void setDefaultProjectConfigurationId(long defaultProjectConfigurationId) {
        this.defaultProjectConfigurationId = defaultProjectConfigurationId;
    }

    public double getDefaultProjectRadius() {
        return defaultProjectRadius;
    }

    public void setDefaultProjectRadius(double defaultProjectRadius) {
        this.defaultProjectRadius = defaultProjectRadius;
    }

    public Boolean isAllowProjectCreation() {
        return allowProjectCreation;
    }

    public void setAllowProjectCreation(Boolean allowProjectCreation) {
        this.allowProjectCreation = allowProjectCreation;
    }

    /**
     * Reads filterPhotosByProjectAccess, the field written by setFilterPhotosByProjectAccess.
     */
    public boolean isFilterByProjectAccess() {
        return filterPhotosByProjectAccess;
    }

    public void setFilterPhotosByProjectAccess(boolean filterPhotosByProjectAccess) {
        this.filterPhotosByProjectAccess = filterPhotosByProjectAccess;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    /**
     * Returns the stored tree itself, so changes made through the returned reference show up in
     * this object.
     */
    public JsonElement getStorageData() {
        return this.storageData;
    }

    public void setStorageData(final JsonElement storageData) {
        this.storageData = storageData;
    }

    public CloudProviderMetadataConfigJson getCloudProviderMetadata() {
        return cloudProviderMetadata;
    }

    public void setCloudProviderMetadata(CloudProviderMetadataConfigJson cloudProviderMetadata) {
        this.cloudProviderMetadata = cloudProviderMetadata;
    }

    @Override
    public String toString() {
        // Lists every field except cloudProviderMetadata, starting with the two marker fields so a
        // logged constant can be recognised by isEmptyJson or errorCode.
        return "DevicePermissionsAndSettingsJson{" +
                "isEmptyJson=" + isEmptyJson +
                ", errorCode=" + errorCode +
                ", companyId=" + companyId +
                ", allowAnnotations=" + allowAnnotations +
                ", allowComments=" + allowComments +
                ", logo='" + logo + '\'' +
                ", version='" + version + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", accessTokenExpiresIn=" + accessTokenExpiresIn +
                ", limits=" + limits +
                ", loggingLevel='" + loggingLevel + '\'' +
                ", tags=" + tags +
                ", myDevices=" + myDevices +
                ", reports=" + reports +
                ", projectsInfo=" + projectsInfo +
                ", projectConfigurations=" + projectConfigurations +
                ", projectLabel='" + projectLabel + '\'' +
                ", toastMessages='" + toastMessages + '\'' +
                ", deviceSettings=" + deviceSettings +
                ", defaultProjectConfigurationId=" + defaultProjectConfigurationId +
                ", defaultProjectRadius=" + defaultProjectRadius +
                ", allowProjectCreation=" + allowProjectCreation +
                ", filterPhotosByProjectAccess=" + filterPhotosByProjectAccess +
                ", userName='" + userName + '\'' +
                ", storageData=" + storageData +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof, so an instance of a subclass never
        // equals an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        DevicePermissionsAndSettingsJson that = (DevicePermissionsAndSettingsJson) o;

        // Markers are checked first: EMPTY and a default-built object differ here even when all
        // data fields match.
        if (isEmptyJson != that.isEmptyJson) return false;
        if (errorCode != that.errorCode) return false;
        if (companyId != that.companyId) return false;
        if (allowAnnotations != that.allowAnnotations) return false;
        if (allowComments != that.allowComments) return false;
        // Double.compare makes NaN equal NaN and 0.0 differ from -0.0, which matches the
        // doubleToLongBits hashing in hashCode.
        if (Double.compare(that.accessTokenExpiresIn, accessTokenExpiresIn) != 0) return false;
        if (defaultProjectConfigurationId != that.defaultProjectConfigurationId) return false;
        if (Double.compare(that.defaultProjectRadius, defaultProjectRadius) != 0) return false;
        if (filterPhotosByProjectAccess != that.filterPhotosByProjectAccess) return false;
        if (logo != null ? !logo.equals(that.logo) : that.logo != null) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (deviceName != null ? !deviceName.equals(that.deviceName) : that.deviceName != null)
            return false;
        if (accessToken != null ? !accessToken.equals(that.accessToken) : that.accessToken != null)
            return false;
        if (limits != null ? !limits.equals(that.limits) : that.limits != null) return false;
        if (loggingLevel != null ? !loggingLevel.equals(that.loggingLevel) : that.loggingLevel != null)
            return false;
        // Lists compare element by element in order, so the same tags in another order make two
        // objects unequal.
        if (tags != null ? !tags.equals(that.tags) : that.tags != null) return false;
        if (myDevices != null ? !myDevices.equals(that.myDevices) : that.myDevices != null)
            return false;
        if (reports != null ? !reports.equals(that.reports) : that.reports != null) return false;
        if (projectsInfo != null ? !projectsInfo.equals(that.projectsInfo) : that.projectsInfo != null)
            return false;
        if (projectConfigurations != null ? !projectConfigurations.equals(that.projectConfigurations) : that.projectConfigurations != null)
            return false;
        if (projectLabel != null ? !projectLabel.equals(that.projectLabel) : that.projectLabel != null)
            return false;
        if (toastMessages != null ? !toastMessages.equals(that.toastMessages) : that.toastMessages != null)
            return false;
        if (deviceSettings != null ? !deviceSettings.equals(that.deviceSettings) : that.deviceSettings != null)
            return false;
        if (allowProjectCreation != null ? !allowProjectCreation.equals(that.allowProjectCreation) : that.allowProjectCreation != null)
            return false;
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) return false;
        if (storageData != null ? !storageData.equals(that.storageData) : that.storageData != null)
            return false;
        // cloudProviderMetadata counts for equality and hashing even though toString leaves it
        // out.
        return cloudProviderMetadata != null ? cloudProviderMetadata.equals(that.cloudProviderMetadata) : that.cloudProviderMetadata == null;
    }

    @Override
    public int hashCode() {
        // Starts from the empty marker and errorCode, then folds each field in the order equals
        // checks them, multiplying by 31 at each step; null fields count as 0.
        int result = isEmptyJson ? 1 : 0;
        result = 31 * result + errorCode;
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves; for the default -1
        // the XOR leaves only the high 32 bits set, and the int cast drops them, giving 0.
        result = 31 * result + (int) (companyId ^ (companyId >>> 32));
        result = 31 * result + (allowAnnotations ? 1 : 0);
        result = 31 * result + (allowComments ? 1 : 0);
        result = 31 * result + (logo != null ? logo.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
        result = 31 * result + (accessToken != null ? accessToken.hashCode() : 0);
        long temp;
        // A double is hashed through its bit pattern, folded like a long, so values equal under
        // Double.compare hash alike; temp is reused for the radius below.
        temp = Double.doubleToLongBits(accessTokenExpiresIn);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (limits != null ? limits.hashCode() : 0);
        result = 31 * result + (loggingLevel != null ? loggingLevel.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (myDevices != null ? myDevices.hashCode() : 0);
        result = 31 * result + (reports != null ? reports.hashCode() : 0);
        result = 31 * result + (projectsInfo != null ? projectsInfo.hashCode() : 0);
        result = 31 * result + (projectConfigurations != null ? projectConfigurations.hashCode() : 0);
        result = 31 * result + (projectLabel != null ? projectLabel.hashCode() : 0);
        result = 31 * result + (toastMessages != null ? toastMessages.hashCode() : 0);
        result = 31 * result + (deviceSettings != null ? deviceSettings.hashCode() : 0);
        result = 31 * result + (int) (defaultProjectConfigurationId ^ (defaultProjectConfigurationId >>> 32));
        temp = Double.doubleToLongBits(defaultProjectRadius);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (allowProjectCreation != null ? allowProjectCreation.hashCode() : 0);
        result = 31 * result + (filterPhotosByProjectAccess ? 1 : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (storageData != null ? storageData.hashCode() : 0);
        result = 31 * result + (cloudProviderMetadata != null ? cloudProviderMetadata.hashCode() : 0);
        return result;
    }
}
