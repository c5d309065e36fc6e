/*
 * Builds an ApplicationSettings object from the device permissions-and-settings JSON. Most fields
 * are copied directly. Project configurations are built by ProjectConfigurationMapper from the
 * same JSON. The OAuth token is assembled from the access token, its expires-in value and a
 * computed expiration timestamp. A null json argument causes a NullPointerException on the first
 * getter.
 */
package com.fentatix.common.mapper;

import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.common.domain.application_settings.ApplicationSettings;
import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson;
import com.fentatix.common.domain.json.mapper.ProjectConfigurationMapper;

public class ApplicationSettingsMapper {
    
    public static ApplicationSettings map(DevicePermissionsAndSettingsJson json) {
        ApplicationSettings applicationSettings = new ApplicationSettings();
        
        applicationSettings.setAllowAnnotations(json.isAllowAnnotations());
        applicationSettings.setAllowComments(json.isAllowComments());
        applicationSettings.setLogoUrl(json.getLogo());
        applicationSettings.setVersion(json.getVersion());
        // The whole JSON object is passed in, not a single field, so ProjectConfigurationMapper
        // can read whatever parts it needs.
        applicationSettings.setProjectConfigurations(ProjectConfigurationMapper.map(json));
        applicationSettings.setProjectLabel(json.getProjectLabel());
        applicationSettings.setDefaultProjectConfigurationId(json.getDefaultProjectConfigurationId());
        applicationSettings.setDefaultProjectRadius(json.getDefaultProjectRadius());
        mapOAuthToken(json, applicationSettings);
        mapCustomTags(json, applicationSettings);
        mapMyDevices(json, applicationSettings);

        return applicationSettings;
    }
    
    private static void mapOAuthToken(DevicePermissionsAndSettingsJson json, ApplicationSettings applicationSettings) {
        // The expiration timestamp is derived from the expires-in value by
        // OAuthToken.countTimestampOfExpiration. Both the raw value and the derived one are stored
        // in the token.
        double tokenExpirationTimestamp = OAuthToken.countTimestampOfExpiration(json.getAccessTokenExpiresIn());
        OAuthToken oAuthToken = new OAuthToken(json.getAccessToken(), json.getAccessTokenExpiresIn(), tokenExpirationTimestamp);
        applicationSettings.setOAuthToken(oAuthToken);
    }

    private static void mapMyDevices(DevicePermissionsAndSettingsJson json, ApplicationSettings applicationSettings) {
        // The list is handed over as the same reference the JSON object returns.
        applicationSettings.setMyDevices(json.getMyDevices());
    }

    private static void mapCustomTags(DevicePermissionsAndSettingsJson json, ApplicationSettings applicationSettings){
        applicationSettings.setTags(json.getTags());
    }
}
