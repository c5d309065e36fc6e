/*
 * Converts storage-connection settings between domain objects and their JSON entity forms for
 * three providers: MS Graph tenant data, S3 identity and bucket data, and WebDAV connection data.
 * Overloads of map choose the direction by argument type and return null for a null top-level
 * argument. The WebDAV mapping hands each nested section to its own private helper, and each
 * helper has a mirror for the other direction, so a field added to a section must be copied in
 * both helpers to survive a round trip. Null handling differs by section: most become empty
 * objects or lists, the Sharepoint section stays null, and several lists are looped over without
 * null checks.
 */
package com.fentatix.common.domain.json.mapper;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataCredentials;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataForm;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataFormCookie;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataFormFields;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataFormSessionCookie;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataOktaConfiguration;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataRequestHeader;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataSharepoint;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataSharepointMetadata;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataSharepointMetadataValue;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText.WebDavAuthType;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataUriData;
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataText;
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataTextJson;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataText;
import com.fentatix.common.domain.json.entity.s3_storage_data_text.S3StorageDataTextJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataCredentialsJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataFormCookiesJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataFormFieldsJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataFormJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataFormSessionCookiesJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataOktaConfigurationJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataRequestHeadersJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataSharePointMetadataValueJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataSharepointJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataSharepointMetadataJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataTextJson;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataUriDataJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no state and every method is static, so callers use it without an instance.
 */
public class StorageDataTextMapper {

    /**
     * Copies tenant id and tenant domain into a new domain object, and the overload below copies
     * the same two fields back the other way.
     */
    public static MsGraphStorageDataText map(MsGraphStorageDataTextJson json) {
        if (json == null) {
            return null;
        }
        MsGraphStorageDataText textDomain = new MsGraphStorageDataText();
        textDomain.setTenantId(json.getTenantId());
        textDomain.setTenantDomain(json.getTenantDomain());
        return textDomain;
    }

    public static MsGraphStorageDataTextJson map(MsGraphStorageDataText domain) {
        if (domain == null) {
            return null;
        }
        MsGraphStorageDataTextJson textJson = new MsGraphStorageDataTextJson();
        textJson.setTenantId(domain.getTenantId());
        textJson.setTenantDomain(domain.getTenantDomain());
        return textJson;
    }

    /**
     * Copies the five S3 settings field by field, and the reverse overload below mirrors the same
     * five, so both must change together when a setting is added.
     */
    public static S3StorageDataText map(S3StorageDataTextJson json) {
        if (json == null) {
            return null;
        }
        S3StorageDataText domain = new S3StorageDataText();
        domain.setAwsAccountId(json.getAwsAccountId());
        domain.setDefaultIdentityId(json.getDefaultIdentityId());
        domain.setIdentityPoolId(json.getIdentityPoolId());
        domain.setDeveloperProviderName(json.getDeveloperProviderName());
        domain.setS3Bucket(json.getS3Bucket());
        return domain;
    }

    public static S3StorageDataTextJson map(S3StorageDataText domain) {
        if (domain == null) {
            return null;
        }
        S3StorageDataTextJson json = new S3StorageDataTextJson();
        json.setAwsAccountId(domain.getAwsAccountId());
        json.setDefaultIdentityId(domain.getDefaultIdentityId());
        json.setIdentityPoolId(domain.getIdentityPoolId());
        json.setDeveloperProviderName(domain.getDeveloperProviderName());
        json.setS3Bucket(domain.getS3Bucket());
        return json;
    }

    /**
     * Builds the JSON form section by section. Every section helper except the Sharepoint one
     * returns a new empty entity for a null domain section, so the JSON always carries
     * credentials, URI data, form, request headers and Okta configuration, even when the domain
     * object has none.
     */
    public static WebDavStorageDataTextJson map(WebDavStorageDataText domain) {
        if (domain == null) {
            return null;
        }
        WebDavStorageDataTextJson webDavStorageDataTextJson = new WebDavStorageDataTextJson();
        // A null auth type throws NullPointerException when it is switched on, so the domain
        // object must have its auth type set before mapping.
        webDavStorageDataTextJson.setAuthType(getStorageDataAuthType(domain.getAuthType()));
        webDavStorageDataTextJson.setServerDescription(domain.getServerDescription());
        webDavStorageDataTextJson.setCredentials(mapStorageDataTextCredentials(domain.getCredentials()));
        webDavStorageDataTextJson.setUriData(mapStorageDataUriData(domain.getUriData()));
        webDavStorageDataTextJson.setForm(mapStorageDataForm(domain.getForm()));
        webDavStorageDataTextJson.setRequestHeaders(mapStorageDataRequestHeaders(domain.getRequestHeaders()));
        webDavStorageDataTextJson.setOktaConfiguration(mapStorageDataOktaConfiguration(domain.getOktaConfiguration()));
        webDavStorageDataTextJson.setSharePoint(mapSharepointConfiguration(domain.getSharePoint()));
        webDavStorageDataTextJson.setAuthenticationCheckPath(domain.getAuthenticationCheckPath());
        return webDavStorageDataTextJson;
    }

    /**
     * Reverse of the overload above. Null sections other than Sharepoint again come back as empty
     * domain objects or lists, so after a round trip a null section reads as empty rather than
     * null.
     */
    public static WebDavStorageDataText map(WebDavStorageDataTextJson json) {
        if (json == null) {
            return null;
        }
        WebDavStorageDataText webDavStorageDataText = new WebDavStorageDataText();
        // Passes the whole JSON object, not just its auth type string, to the string-to-enum
        // helper, which can throw IllegalArgumentException for a name it does not recognise.
        webDavStorageDataText.setAuthType(getStorageDataAuthType(json));
        webDavStorageDataText.setServerDescription(json.getServerDescription());
        webDavStorageDataText.setCredentials(mapWebDavStorageDataTextCredentials(json.getCredentials()));
        webDavStorageDataText.setUriData(mapWebDavStorageDataUriData(json.getUriData()));
        webDavStorageDataText.setForm(mapWebDavStorageDataForm(json.getForm()));
        webDavStorageDataText.setRequestHeaders(mapWebDavStorageDataRequestHeaders(json.getRequestHeaders()));
        webDavStorageDataText.setOktaConfiguration(mapWebDavStorageDataOktaConfiguration(json.getOktaConfiguration()));
        webDavStorageDataText.setSharePoint(mapWebDavStorageDataSharepointConfiguration(json.getSharePoint()));
        webDavStorageDataText.setAuthenticationCheckPath(json.getAuthenticationCheckPath());
        return webDavStorageDataText;
    }

    /**
     * A null form section gives a form with no values set. Otherwise the cookie, session cookie
     * and header lists must be non-null because their helpers loop over them directly, while a
     * null field list becomes an empty one.
     */
    private static WebDavStorageDataForm mapWebDavStorageDataForm(WebDavStorageDataFormJson json) {
        WebDavStorageDataForm domain = new WebDavStorageDataForm();
        if (json != null) {
            domain.setAuthenticationUrl(json.getAuthenticationUrl());
            domain.setPreAuthenticationUrl(json.getPreAuthenticationUrl());
            domain.setCookies(getWebDavStorageDataFormCookie(json.getCookies()));
            domain.setSessionCookies(getWebDavStorageDataFormSessionCookie(json.getSessionCookies()));
            domain.setHeaders(getWebDavStorageDataFormHeader(json.getHeaders()));
            // The field helper receives the whole form entity and checks the field list for null
            // itself.
            domain.setFields(mapWebDavStorageDataFormFields(json));
        }
        return domain;
    }

    /**
     * Mirror of mapWebDavStorageDataForm with the same preconditions: when the domain form is
     * present, its cookies, session cookies and headers must be non-null lists.
     */
    private static WebDavStorageDataFormJson mapStorageDataForm(WebDavStorageDataForm domain) {
        WebDavStorageDataFormJson json = new WebDavStorageDataFormJson();
        if (domain != null) {
            json.setAuthenticationUrl(domain.getAuthenticationUrl());
            json.setPreAuthenticationUrl(domain.getPreAuthenticationUrl());
            json.setCookies(getStorageDataFormCookie(domain.getCookies()));
            json.setHeaders(getStorageDataFormHeader(domain.getHeaders()));
            json.setSessionCookies(getStorageDataFormSessionCookie(domain.getSessionCookies()));
            json.setFields(mapStorageDataFormFields(domain));
        }
        return json;
    }

    /**
     * Creates one JSON session cookie per element, passing name, value, path, domain and expiry
     * date positionally and keeping the list order. An empty list gives an empty list.
     */
    private static List<WebDavStorageDataFormSessionCookiesJson> getStorageDataFormSessionCookie(List<WebDavStorageDataFormSessionCookie> cookies) {
        List<WebDavStorageDataFormSessionCookiesJson> formSessionCookiesJsons = new ArrayList<>();
        for (WebDavStorageDataFormSessionCookie cookie : cookies) {
            formSessionCookiesJsons.add(new WebDavStorageDataFormSessionCookiesJson(cookie.getName(),
                    cookie.getValue(),
                    cookie.getPath(),
                    cookie.getDomain(),
                    cookie.getExpiryDate()));
        }
        return formSessionCookiesJsons;
    }

    /**
     * Inverse of getStorageDataFormSessionCookie. The same five values go into the constructor in
     * the same positional order, so a change to either constructor's parameter order must be
     * matched here.
     */
    private static List<WebDavStorageDataFormSessionCookie> getWebDavStorageDataFormSessionCookie(List<WebDavStorageDataFormSessionCookiesJson> cookies) {
        List<WebDavStorageDataFormSessionCookie> webDavStorageDataFormSessionCookies = new ArrayList<>();
        for (WebDavStorageDataFormSessionCookiesJson cookie : cookies) {
            webDavStorageDataFormSessionCookies.add(new WebDavStorageDataFormSessionCookie(cookie.getName(),
                    cookie.getValue(),
                    cookie.getPath(),
                    cookie.getDomain(),
                    cookie.getExpiryDate()));
        }
        return webDavStorageDataFormSessionCookies;
    }

    /**
     * Form cookies carry an order index besides name and value. The index is copied unchanged, and
     * the output keeps the input list order instead of sorting by it.
     */
    private static List<WebDavStorageDataFormCookie> getWebDavStorageDataFormCookie(List<WebDavStorageDataFormCookiesJson> cookies) {
        List<WebDavStorageDataFormCookie> webDavStorageDataFormCookies = new ArrayList<>();
        for (WebDavStorageDataFormCookiesJson cookie : cookies) {
            webDavStorageDataFormCookies.add(new WebDavStorageDataFormCookie(cookie.getOrderIndex(),
                    cookie.getName(),
                    cookie.getValue()));
        }
        return webDavStorageDataFormCookies;
    }

    /**
     * Mirror of getWebDavStorageDataFormCookie, copying order index, name and value. The input
     * list must not be null.
     */
    private static List<WebDavStorageDataFormCookiesJson> getStorageDataFormCookie(List<WebDavStorageDataFormCookie> cookies) {
        List<WebDavStorageDataFormCookiesJson> cookiesJsons = new ArrayList<>();
        for (WebDavStorageDataFormCookie cookie : cookies) {
            WebDavStorageDataFormCookiesJson cookiesJson = new WebDavStorageDataFormCookiesJson(cookie.getOrderIndex(),
                    cookie.getName(),
                    cookie.getValue());
            cookiesJsons.add(cookiesJson);
        }
        return cookiesJsons;
    }

    /**
     * Converts form headers into the same request-header domain type that is used for the
     * top-level request headers. Unlike mapWebDavStorageDataRequestHeaders, it has no null guard.
     */
    private static List<WebDavStorageDataRequestHeader> getWebDavStorageDataFormHeader(List<WebDavStorageDataRequestHeadersJson> headers) {
        List<WebDavStorageDataRequestHeader> webDavStorageDataRequestHeaders = new ArrayList<>();
        for (WebDavStorageDataRequestHeadersJson header : headers) {
            WebDavStorageDataRequestHeader sharepointMetadata = new WebDavStorageDataRequestHeader(header.getOrderIndex(),
                    header.getName(),
                    header.getValue());
            webDavStorageDataRequestHeaders.add(sharepointMetadata);
        }
        return webDavStorageDataRequestHeaders;
    }

    /**
     * Form-header counterpart of mapStorageDataRequestHeaders, also without a null guard, so the
     * domain form's header list must be set.
     */
    private static List<WebDavStorageDataRequestHeadersJson> getStorageDataFormHeader(List<WebDavStorageDataRequestHeader> headers) {
        List<WebDavStorageDataRequestHeadersJson> webDavStorageDataRequestHeaderJson = new ArrayList<>();
        for (WebDavStorageDataRequestHeader requestHeader : headers) {
            WebDavStorageDataRequestHeadersJson requestHeadersJson = new WebDavStorageDataRequestHeadersJson(requestHeader.getOrderIndex(),
                    requestHeader.getName(),
                    requestHeader.getValue());
            webDavStorageDataRequestHeaderJson.add(requestHeadersJson);
        }
        return webDavStorageDataRequestHeaderJson;
    }

    /**
     * Reads the field list from the form entity. A null list gives an empty list, and each field's
     * name, order index and value are copied through setters.
     */
    private static List<WebDavStorageDataFormFields> mapWebDavStorageDataFormFields(WebDavStorageDataFormJson json) {
        List<WebDavStorageDataFormFields> storageDataFormFieldsList = new ArrayList<>();
        List<WebDavStorageDataFormFieldsJson> formFieldsJsons = json.getFields();

        if (formFieldsJsons != null) {
            for (WebDavStorageDataFormFieldsJson fieldsJson : formFieldsJsons) {
                WebDavStorageDataFormFields formFields = new WebDavStorageDataFormFields();
                formFields.setName(fieldsJson.getName());
                formFields.setOrderIndex(fieldsJson.getOrderIndex());
                formFields.setValue(fieldsJson.getValue());
                storageDataFormFieldsList.add(formFields);
            }
        }
        return storageDataFormFieldsList;
    }

    /**
     * Same copy in the other direction. A null domain field list becomes an empty JSON list, so
     * the JSON form always holds a list.
     */
    private static List<WebDavStorageDataFormFieldsJson> mapStorageDataFormFields(WebDavStorageDataForm domain) {
        List<WebDavStorageDataFormFieldsJson> formFieldsJsons = new ArrayList<>();
        List<WebDavStorageDataFormFields> forms = domain.getFields();

        if (forms != null) {
            for (WebDavStorageDataFormFields fields : forms) {
                WebDavStorageDataFormFieldsJson json = new WebDavStorageDataFormFieldsJson();
                json.setName(fields.getName());
                json.setOrderIndex(fields.getOrderIndex());
                json.setValue(fields.getValue());
                formFieldsJsons.add(json);
            }
        }
        return formFieldsJsons;
    }

    /**
     * Copies port, scheme, path and host. A null section gives a URI data object with none of them
     * set, not null.
     */
    private static WebDavStorageDataUriData mapWebDavStorageDataUriData(WebDavStorageDataUriDataJson json) {
        WebDavStorageDataUriData data = new WebDavStorageDataUriData();
        if (json != null) {
            data.setPort(json.getPort());
            data.setScheme(json.getScheme());
            data.setPath(json.getPath());
            data.setHost(json.getHost());
        }
        return data;
    }

    /**
     * Mirror of mapWebDavStorageDataUriData, with the same four fields and the same empty result
     * for null input.
     */
    private static WebDavStorageDataUriDataJson mapStorageDataUriData(WebDavStorageDataUriData domain) {
        WebDavStorageDataUriDataJson dataJson = new WebDavStorageDataUriDataJson();
        if (domain != null) {
            dataJson.setPort(domain.getPort());
            dataJson.setScheme(domain.getScheme());
            dataJson.setPath(domain.getPath());
            dataJson.setHost(domain.getHost());
        }
        return dataJson;
    }

    /**
     * Copies user name, password, domain and the domain-editable flag, which the JSON entity
     * exposes as isDomainIsEditable. A null section gives empty credentials rather than null.
     */
    private static WebDavStorageDataCredentials mapWebDavStorageDataTextCredentials(WebDavStorageDataCredentialsJson json) {
        WebDavStorageDataCredentials webDavStorageDataCredentials = new WebDavStorageDataCredentials();
        if (json != null) {
            webDavStorageDataCredentials.setUserName(json.getUserName());
            webDavStorageDataCredentials.setPassword(json.getPassword());
            webDavStorageDataCredentials.setDomain(json.getDomain());
            webDavStorageDataCredentials.setDomainEditable(json.isDomainIsEditable());
        }
        return webDavStorageDataCredentials;
    }

    /**
     * Writes user name, password, domain and the domain-editable flag read in the reverse
     * mapping, so the flag survives a round trip.
     */
    private static WebDavStorageDataCredentialsJson mapStorageDataTextCredentials(WebDavStorageDataCredentials domain) {
        WebDavStorageDataCredentialsJson json = new WebDavStorageDataCredentialsJson();
        // A null domain section produces an empty JSON credentials object, matching the empty
        // domain object the reverse mapping produces.
        if (domain != null) {
            json.setUserName(domain.getUserName());
            json.setPassword(domain.getPassword());
            json.setDomain(domain.getDomain());
            json.setDomainIsEditable(domain.isDomainEditable());
        }
        return json;
    }

    /**
     * Matches BASIC without regard to case against its value string. Any other non-empty text must
     * equal an enum constant name exactly, case included, or valueOf throws
     * IllegalArgumentException. For example, basic gives BASIC, an empty string gives UNKNOWN, and
     * ntlm throws.
     */
    private static WebDavAuthType getStorageDataAuthType(WebDavStorageDataTextJson json) {
        if (WebDavAuthType.BASIC.getValue().equalsIgnoreCase(json.getAuthType())) {
            return WebDavAuthType.BASIC;
        } else {
            // Checks for empty auth text with StringUtils.isEmpty first, so that case maps to
            // UNKNOWN before valueOf is tried.
            return StringUtils.isEmpty(json.getAuthType()) ? WebDavAuthType.UNKNOWN : WebDavAuthType.valueOf(json.getAuthType());
        }
    }

    /**
     * Writes each known type's value string, except BASIC, which is written as the literal BASIC.
     * That literal reads back as BASIC in the other direction either through the case-insensitive
     * value match or through valueOf on the constant name.
     */
    private static String getStorageDataAuthType(WebDavAuthType domain) {
        String authType;
        switch (domain) {
            case BASIC:
                authType = "BASIC";
                break;
            case NTLM:
                authType = WebDavAuthType.NTLM.getValue();
                break;
            case FORMS:
                authType = WebDavAuthType.FORMS.getValue();
                break;
            case OKTA:
                authType = WebDavAuthType.OKTA.getValue();
                break;
            case MSONLINE:
                authType = WebDavAuthType.MSONLINE.getValue();
                break;
            // UNKNOWN and any constant not listed above land here and are written as UNKNOWN's
            // value string.
            default:
                authType = WebDavAuthType.UNKNOWN.getValue();
                break;
        }
        return authType;
    }

    /**
     * Maps the top-level request headers. A null list becomes empty, and each header's order
     * index, name and value go positionally into a new domain header.
     */
    private static List<WebDavStorageDataRequestHeader> mapWebDavStorageDataRequestHeaders(List<WebDavStorageDataRequestHeadersJson> headers) {
        List<WebDavStorageDataRequestHeader> webDavStorageDataRequestHeaders = new ArrayList<>();
        if (headers != null) {
            for (WebDavStorageDataRequestHeadersJson header : headers) {
                WebDavStorageDataRequestHeader sharepointMetadata = new WebDavStorageDataRequestHeader(header.getOrderIndex(),
                        header.getName(),
                        header.getValue());
                webDavStorageDataRequestHeaders.add(sharepointMetadata);
            }
        }
        return webDavStorageDataRequestHeaders;
    }

    /**
     * Mirror of mapWebDavStorageDataRequestHeaders with the same null-to-empty rule and the same
     * positional order of index, name and value.
     */
    private static List<WebDavStorageDataRequestHeadersJson> mapStorageDataRequestHeaders(List<WebDavStorageDataRequestHeader> headers) {
        List<WebDavStorageDataRequestHeadersJson> webDavStorageDataRequestHeaderJson = new ArrayList<>();
        if (headers != null) {
            for (WebDavStorageDataRequestHeader requestHeader : headers) {
                WebDavStorageDataRequestHeadersJson headersJson = new WebDavStorageDataRequestHeadersJson(requestHeader.getOrderIndex(),
                        requestHeader.getName(),
                        requestHeader.getValue());
                webDavStorageDataRequestHeaderJson.add(headersJson);
            }
        }
        return webDavStorageDataRequestHeaderJson;
    }

    /**
     * Copies sub-domain, session cookie name, redirect URL and authentication redirect URL. A null
     * section gives an empty JSON object.
     */
    private static WebDavStorageDataOktaConfigurationJson mapStorageDataOktaConfiguration(WebDavStorageDataOktaConfiguration oktaConfiguration) {
        WebDavStorageDataOktaConfigurationJson json = new WebDavStorageDataOktaConfigurationJson();
        if (oktaConfiguration != null) {
            json.setSubDomain(oktaConfiguration.getSubdomain());
            json.setSessionCookieName(oktaConfiguration.getSessionCookieName());
            json.setRedirectUrl(oktaConfiguration.getRedirectUrl());
            json.setAuthenticationRedirectUrl(oktaConfiguration.getAuthenticationRedirectUrl());
        }
        return json;
    }

    /**
     * Inverse of mapStorageDataOktaConfiguration with the same four fields. A null section gives
     * an empty domain object.
     */
    private static WebDavStorageDataOktaConfiguration mapWebDavStorageDataOktaConfiguration(WebDavStorageDataOktaConfigurationJson json) {
        WebDavStorageDataOktaConfiguration oktaConfiguration = new WebDavStorageDataOktaConfiguration();
        if (json != null) {
            oktaConfiguration.setSubdomain(json.getSubDomain());
            oktaConfiguration.setSessionCookieName(json.getSessionCookieName());
            oktaConfiguration.setRedirectUrl(json.getRedirectUrl());
            oktaConfiguration.setAuthenticationRedirectUrl(json.getAuthenticationRedirectUrl());
        }
        return oktaConfiguration;
    }

    /**
     * Unlike the other sections, a null Sharepoint section stays null in both directions. When the
     * section is present, its metadata list must be non-null because the entries are rebuilt in a
     * loop.
     */
    private static WebDavStorageDataSharepointJson mapSharepointConfiguration(WebDavStorageDataSharepoint sharepoint) {
        if (sharepoint == null) {
            return null;
        }
        WebDavStorageDataSharepointJson json = new WebDavStorageDataSharepointJson();
        json.setVersion(sharepoint.getVersion());
        json.setSubSitePaths(sharepoint.getSubSitePaths());
        json.setMetadata(getWebDavStorageDataSharepointMetadataJson(sharepoint.getMetadata()));
        return json;
    }

    /**
     * Builds one JSON entry per metadata item, holding its name and converted value. The list
     * itself must not be null.
     */
    private static List<WebDavStorageDataSharepointMetadataJson> getWebDavStorageDataSharepointMetadataJson(List<WebDavStorageDataSharepointMetadata> metadata) {
        List<WebDavStorageDataSharepointMetadataJson> metadataJsons = new ArrayList<>();
        for (WebDavStorageDataSharepointMetadata sharepointMetadata : metadata) {
            WebDavStorageDataSharepointMetadataJson json = new WebDavStorageDataSharepointMetadataJson();
            json.setName(sharepointMetadata.getName());
            json.setValue(getWebDavStorageDataSharepointMetadataValueJson(sharepointMetadata.getValue()));
            metadataJsons.add(json);
        }
        return metadataJsons;
    }

    /**
     * A null value stays null. Otherwise the source enum is stored by its constant name, which the
     * reverse mapper reads back with valueOf, so the source must be set.
     */
    private static WebDavStorageDataSharePointMetadataValueJson getWebDavStorageDataSharepointMetadataValueJson(WebDavStorageDataSharepointMetadataValue value) {
        if (value == null) {
            return null;
        }
        WebDavStorageDataSharePointMetadataValueJson json = new WebDavStorageDataSharePointMetadataValueJson();
        json.setSource(value.getSource().name());
        json.setText(value.getText());
        return json;
    }

    /**
     * Reverse of mapSharepointConfiguration. A null section stays null and the metadata list must
     * be non-null.
     */
    private static WebDavStorageDataSharepoint mapWebDavStorageDataSharepointConfiguration(WebDavStorageDataSharepointJson json) {
        if (json == null) {
            return null;
        }
        WebDavStorageDataSharepoint sharepoint = new WebDavStorageDataSharepoint();
        sharepoint.setVersion(json.getVersion());
        sharepoint.setSubSitePaths(json.getSubSitePaths());
        sharepoint.setMetadata(getWebDavStorageDataSharepointMetadata(json.getMetadata()));
        return sharepoint;
    }

    /**
     * Rebuilds each metadata entry with its name and converted value and keeps the input list
     * order.
     */
    private static List<WebDavStorageDataSharepointMetadata> getWebDavStorageDataSharepointMetadata(List<WebDavStorageDataSharepointMetadataJson> metadata) {
        List<WebDavStorageDataSharepointMetadata> sharepointMetadatas = new ArrayList<>();
        for (WebDavStorageDataSharepointMetadataJson sharepointMetadata : metadata) {
            WebDavStorageDataSharepointMetadata sharepointMetadataList = new WebDavStorageDataSharepointMetadata();
            sharepointMetadataList.setName(sharepointMetadata.getName());
            sharepointMetadataList.setValue(getWebDavStorageDataSharepointMetadataValue(sharepointMetadata.getValue()));
            sharepointMetadatas.add(sharepointMetadataList);
        }
        return sharepointMetadatas;
    }

    private static WebDavStorageDataSharepointMetadataValue getWebDavStorageDataSharepointMetadataValue(WebDavStorageDataSharePointMetadataValueJson value) {
        if (value == null) {
            return null;
        }
        WebDavStorageDataSharepointMetadataValue sharepointMetadataValue = new WebDavStorageDataSharepointMetadataValue();
        sharepointMetadataValue.setText(value.getText());
        // The source text must be an exact constant name, as written by name() in the other
        // direction. A null source throws NullPointerException and an unknown name throws
        // IllegalArgumentException from valueOf.
        sharepointMetadataValue.setSource(WebDavStorageDataSharepointMetadataValue.WebDavStorageDataSharePointMetadataValueSource.valueOf(value.getSource()));
        return sharepointMetadataValue;
    }

}
