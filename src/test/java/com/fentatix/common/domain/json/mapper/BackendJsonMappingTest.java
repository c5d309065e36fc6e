/*
 * Parses backend JSON with a plain Gson into the JSON entity classes and passes them through the
 * app's mappers to domain objects. The metadata configuration is also mapped back to JSON and to
 * the domain again. isMultiValued travels as a string in both directions, which the round trip
 * checks.
 */
package com.fentatix.common.domain.json.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig;
import com.fentatix.common.domain.json.entity.cloud_provider_metadata.CloudProviderMetadataConfigJson;
import com.fentatix.common.domain.json.entity.logging.LoggingCredentialsJson;
import com.fentatix.common.domain.logging.LoggingCredentials;
import com.google.gson.Gson;

import org.junit.Test;

/**
 * Backend payloads read with Gson and mapped by the app's own mappers.
 */
public class BackendJsonMappingTest {

    private final Gson gson = new Gson();

    @Test
    public void cloudProviderMetadataConfigRoundTrip() {
        // isMultiValued is a string here: "true" for the first item and "TRUE" for the second.
        // Only the second item has a valueSourceText.
        String json = "{\"items\":["
                + "{\"cloudProviderFieldName\":\"Project\",\"valueSource\":\"PROJECT_NAME\",\"valueFormat\":\"%s\",\"isMultiValued\":\"true\"},"
                + "{\"cloudProviderFieldName\":\"Tags\",\"valueSource\":\"TAGS\",\"valueSourceText\":\"t\",\"isMultiValued\":\"TRUE\"}]}";

        CloudProviderMetadataConfig config = CloudProviderMetadataConfigMapper.map(gson.fromJson(json, CloudProviderMetadataConfigJson.class));

        CloudProviderMetadataConfig.CloudProviderMetadataConfigItem project = config.getItems().get(0);
        assertEquals("Project", project.getCloudProviderFieldName());
        assertEquals("PROJECT_NAME", project.getValueSource());
        assertEquals("%s", project.getValueFormat());
        assertTrue(project.isMultiValued());
        // Only the exact lowercase "true" counts.
        assertFalse(config.getItems().get(1).isMultiValued());

        // Maps the domain config back to the JSON entity and serializes it, writing the false flag
        // as the string "false".
        String back = gson.toJson(CloudProviderMetadataConfigMapper.map(config));
        CloudProviderMetadataConfig again = CloudProviderMetadataConfigMapper.map(gson.fromJson(back, CloudProviderMetadataConfigJson.class));
        assertTrue(back.contains("\"isMultiValued\":\"false\""));
        assertEquals("t", again.getItems().get(1).getValueSourceText());
        // After the second trip the first item is still multi-valued and the second keeps its
        // valueSourceText, so nothing is lost going from domain to JSON.
        assertTrue(again.getItems().get(0).isMultiValued());
    }

    @Test
    public void loggingCredentialsAreTakenByName() {
        // timeStamp is larger than an int can hold, and the assertion expects it back as a Long.
        // Every other field maps by its JSON name.
        String json = "{\"policy\":\"p\",\"scope\":\"s\",\"signature\":\"sig\",\"timeStamp\":1700000000000,\"bucket\":\"logs\"}";

        LoggingCredentials credentials = LoggingCredentialsJsonMapper.map(gson.fromJson(json, LoggingCredentialsJson.class));

        assertEquals("p", credentials.getPolicy());
        assertEquals("s", credentials.getScope());
        assertEquals("sig", credentials.getSignature());
        assertEquals(Long.valueOf(1700000000000L), credentials.getTimeStamp());
        assertEquals("logs", credentials.getBucket());
    }
}
