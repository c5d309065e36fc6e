package com.fentatix.common.domain.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentatix.common.domain.application_settings.ProjectConfigurationFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A project photos and reports are filed under: a company project from the server (id and external
 * id set there) or a project created on the device (id 0, a generated external id, the default
 * project configuration). Stored as JSON by ProjectSettingsStorage and passed in intents and
 * bundles.
 */
public class ProjectInfo implements Parcelable {

    /**
     * Key of projects created on the device, which have none; FilePathCreator puts its default
     * value in the path instead.
     */
    public static final String DEFAULT_PROJECT_KEY_VALUE = "";

    /**
     * No project chosen: id 0, empty name and external id, one location at 0/0 and no
     * configuration. Compared with equals by the screens.
     */
    public static final ProjectInfo UNKNOWN = new ProjectInfo(0L, "", DEFAULT_PROJECT_KEY_VALUE, "",
            new ArrayList<ProjectLocation>(java.util.Collections.singletonList(new ProjectLocation(0d, 0d))),
            "", 0L, new ArrayList<PlanInfo>());

    private long id;
    private String name;
    private String projectKey;
    private String address;
    private List<ProjectLocation> projectLocations;
    private String externalId;
    private long configurationId;
    private List<PlanInfo> plans;

    public static final Parcelable.Creator<ProjectInfo> CREATOR = new Creator<ProjectInfo>() {
        @Override
        public ProjectInfo createFromParcel(Parcel source) {
            return new ProjectInfo(source);
        }

        @Override
        public ProjectInfo[] newArray(int size) {
            return new ProjectInfo[size];
        }
    };

    public ProjectInfo(long id, String name, String projectKey, String address, List<ProjectLocation> projectLocations,
                       String externalId, long configurationId, List<PlanInfo> plans) {
        this.id = id;
        this.name = name;
        this.projectKey = projectKey;
        this.address = address;
        this.projectLocations = projectLocations;
        this.externalId = externalId;
        this.configurationId = configurationId;
        this.plans = plans;
    }

    /**
     * A device project with the given external id and the default project configuration.
     */
    public ProjectInfo(long id, String name, String projectKey, String address, List<ProjectLocation> projectLocations,
                       String externalId, List<PlanInfo> plans) {
        this(id, name, projectKey, address, projectLocations, externalId,
                ProjectConfigurationFinder.getDefaultConfigurationId(), plans);
    }

    /**
     * A new device project: a generated external id and the default project configuration.
     */
    public ProjectInfo(long id, String name, String projectKey, String address, List<ProjectLocation> projectLocations,
                       List<PlanInfo> plans) {
        this(id, name, projectKey, address, projectLocations, UUID.randomUUID().toString(), plans);
    }

    private ProjectInfo(Parcel source) {
        this.id = source.readLong();
        this.name = source.readString();
        this.projectKey = source.readString();
        this.address = source.readString();
        this.projectLocations = source.createTypedArrayList(ProjectLocation.CREATOR);
        this.externalId = source.readString();
        this.configurationId = source.readLong();
        this.plans = source.createTypedArrayList(PlanInfo.CREATOR);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getProjectKey() {
        return projectKey;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Never null; a project stored without locations has an empty list.
     */
    public List<ProjectLocation> getProjectLocations() {
        if (projectLocations == null) {
            projectLocations = new ArrayList<>();
        }
        return projectLocations;
    }

    public String getExternalId() {
        return externalId;
    }

    public long getConfigurationId() {
        return configurationId;
    }

    /**
     * Points the project at the current default project configuration.
     */
    public void setDefaultConfiguration() {
        this.configurationId = ProjectConfigurationFinder.getDefaultConfigurationId();
    }

    /**
     * Never null; an ArrayList, which callers that need one cast to.
     */
    public List<PlanInfo> getPlans() {
        if (plans == null) {
            plans = new ArrayList<>();
        } else if (!(plans instanceof ArrayList)) {
            plans = new ArrayList<>(plans);
        }
        return plans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(projectKey);
        dest.writeString(address);
        dest.writeTypedList(projectLocations);
        dest.writeString(externalId);
        dest.writeLong(configurationId);
        dest.writeTypedList(plans);
    }

    /**
     * The name is what adapters show.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProjectInfo)) return false;

        ProjectInfo that = (ProjectInfo) o;

        if (id != that.id) return false;
        if (configurationId != that.configurationId) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (projectKey != null ? !projectKey.equals(that.projectKey) : that.projectKey != null) return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (!getProjectLocations().equals(that.getProjectLocations())) return false;
        if (externalId != null ? !externalId.equals(that.externalId) : that.externalId != null) return false;
        return getPlans().equals(that.getPlans());
    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (projectKey != null ? projectKey.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + getProjectLocations().hashCode();
        result = 31 * result + (externalId != null ? externalId.hashCode() : 0);
        result = 31 * result + (int) (configurationId ^ (configurationId >>> 32));
        result = 31 * result + getPlans().hashCode();
        return result;
    }
}
