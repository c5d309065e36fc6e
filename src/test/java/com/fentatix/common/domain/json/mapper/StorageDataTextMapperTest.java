/*
 * Parses WebDAV, S3 and MS Graph storage data with Gson, maps it to domain objects, and for WebDAV
 * maps it back to JSON entities. One WebDAV FORMS sample exercises credentials, URI, form cookies,
 * fields, headers, SharePoint metadata and the check path. Short samples then cover auth type
 * parsing, a missing SharePoint part, and the completeness rule behind isValid for S3 and MS
 * Graph.
 */
package com.fentatix.common.domain.json.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataSharepointMetadataValue.WebDavStorageDataSharePointMetadataValueSource;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText.WebDavAuthType;
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataTextJson;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataText;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataTextJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataTextJson;
import com.google.gson.Gson;

import org.junit.Test;

/**
 * Storage data as the backend sends it, read with Gson, mapped to the domain and back.
 */
public class StorageDataTextMapperTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own Gson.
     */
    private final Gson gson = new Gson();

    /**
     * The cookies are listed with orderIndex 2 before 1, and the assertions expect "b" first.
     * Mapping therefore keeps the JSON order and does not sort by orderIndex. The port is a JSON
     * string, and it stays a string in the domain.
     */
    private static final String WEBDAV_FORMS = "{\"authType\":\"FORMS\",\"serverDescription\":\"Intranet\","
            + "\"credentials\":{\"userName\":\"u\",\"password\":\"p\",\"domain\":\"CORP\",\"domainIsEditable\":true},"
            + "\"uriData\":{\"scheme\":\"https\",\"host\":\"dav.example.com\",\"port\":\"8443\",\"path\":\"/files\"},"
            + "\"form\":{\"authenticationUrl\":\"/login\",\"preAuthenticationUrl\":\"/pre\","
            + "\"cookies\":[{\"orderIndex\":2,\"name\":\"b\",\"value\":\"2\"},{\"orderIndex\":1,\"name\":\"a\",\"value\":\"1\"}],"
            + "\"sessionCookies\":[{\"name\":\"sid\",\"value\":\"x\",\"path\":\"/\",\"domain\":\"dav.example.com\"}],"
            + "\"headers\":[],\"fields\":[{\"name\":\"user\",\"orderIndex\":1,\"value\":\"{user}\"}]},"
            + "\"requestHeaders\":[{\"orderIndex\":1,\"name\":\"X-App\",\"value\":\"fotoin\"}],"
            + "\"sharePoint\":{\"version\":\"2013\",\"subSitePaths\":[\"sites/a\"],"
            + "\"metadata\":[{\"name\":\"Project\",\"value\":{\"source\":\"PROJECT_NAME\"}}]},"
            + "\"authenticationCheckPath\":\"/files/check\"}";

    @Test
    public void webDavFormsDataRoundTrip() {
        WebDavStorageDataText domain = StorageDataTextMapper.map(gson.fromJson(WEBDAV_FORMS, WebDavStorageDataTextJson.class));

        assertEquals(WebDavAuthType.FORMS, domain.getAuthType());
        assertEquals("dav.example.com", domain.getUriData().getHost());
        assertEquals("8443", domain.getUriData().getPort());
        // The JSON key domainIsEditable becomes the domain's isDomainEditable flag.
        assertTrue(domain.getCredentials().isDomainEditable());
        assertEquals("b", domain.getForm().getCookies().get(0).getName());
        assertEquals(2, domain.getForm().getCookies().get(0).getOrderIndex());
        assertEquals("sid", domain.getForm().getSessionCookies().get(0).getName());
        assertEquals("{user}", domain.getForm().getFields().get(0).getValue());
        assertEquals("X-App", domain.getRequestHeaders().get(0).getName());
        // The metadata value source arrives as the string "PROJECT_NAME" and is mapped to the enum
        // constant of that name.
        assertEquals(WebDavStorageDataSharePointMetadataValueSource.PROJECT_NAME,
                domain.getSharePoint().getMetadata().get(0).getValue().getSource());
        // No Okta part in the JSON still gives an (empty) Okta configuration.
        assertNull(domain.getOktaConfiguration().getSubdomain());

        // The domain object is mapped to an entity, serialized and parsed again, so the assertions
        // cover what Gson actually writes, not only the entity's fields.
        WebDavStorageDataTextJson back = gson.fromJson(gson.toJson(StorageDataTextMapper.map(domain)), WebDavStorageDataTextJson.class);
        // The auth type is written back as the enum constant's name.
        assertEquals("FORMS", back.getAuthType());
        assertEquals("Intranet", back.getServerDescription());
        assertEquals("CORP", back.getCredentials().getDomain());
        // The domain-editable flag is written back.
        assertTrue(back.getCredentials().isDomainIsEditable());
        assertEquals("/files/check", back.getAuthenticationCheckPath());
        assertEquals("sites/a", back.getSharePoint().getSubSitePaths().get(0));
        assertEquals("PROJECT_NAME", back.getSharePoint().getMetadata().get(0).getValue().getSource());
    }

    @Test
    public void authTypeIsReadByNameAndBasicInAnyCase() {
        // Lower-case "basic" still yields BASIC. An object with no authType at all yields UNKNOWN
        // rather than null.
        assertEquals(WebDavAuthType.BASIC, StorageDataTextMapper.map(gson.fromJson("{\"authType\":\"basic\"}", WebDavStorageDataTextJson.class)).getAuthType());
        assertEquals(WebDavAuthType.UNKNOWN, StorageDataTextMapper.map(gson.fromJson("{}", WebDavStorageDataTextJson.class)).getAuthType());
        // Data without a form (as the backend sends for BASIC) maps to the domain and back.
        assertEquals("BASIC", StorageDataTextMapper.map(StorageDataTextMapper.map(gson.fromJson("{\"authType\":\"Basic\"}", WebDavStorageDataTextJson.class))).getAuthType());
        // A missing SharePoint part stays missing.
        assertNull(StorageDataTextMapper.map(gson.fromJson("{\"authType\":\"NTLM\"}", WebDavStorageDataTextJson.class)).getSharePoint());
    }

    @Test
    public void s3AndMsGraphDataAreValidOnlyWhenComplete() {
        // All five S3 fields are present, so the data counts as valid.
        String s3 = "{\"awsAccountId\":\"1\",\"defaultIdentityId\":\"2\",\"identityPoolId\":\"3\",\"developerProviderName\":\"4\",\"s3Bucket\":\"photos\"}";
        S3StorageDataText s3Domain = StorageDataTextMapper.map(gson.fromJson(s3, S3StorageDataTextJson.class));
        assertTrue(s3Domain.isValid());
        assertEquals("photos", StorageDataTextMapper.map(s3Domain).getS3Bucket());
        // An empty bucket makes the data invalid, so isValid rejects empty strings and not only
        // missing values.
        s3Domain.setS3Bucket("");
        assertFalse(s3Domain.isValid());

        // MS Graph data needs both tenantId and tenantDomain; with tenantId alone it is invalid.
        assertTrue(StorageDataTextMapper.map(gson.fromJson("{\"tenantId\":\"t\",\"tenantDomain\":\"d\"}", MsGraphStorageDataTextJson.class)).isValid());
        assertFalse(StorageDataTextMapper.map(gson.fromJson("{\"tenantId\":\"t\"}", MsGraphStorageDataTextJson.class)).isValid());
        // The cast picks the MS Graph overload of the overloaded map. A null input yields null
        // instead of throwing.
        assertNull(StorageDataTextMapper.map((MsGraphStorageDataTextJson) null));
    }
}
