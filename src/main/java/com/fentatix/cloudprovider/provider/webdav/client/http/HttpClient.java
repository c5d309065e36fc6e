/*
 * Turns one WebDavRequest into a call through the httpclientandroidlib client and carries session
 * cookies from one call to the next. The constructor fills a cookie store for this instance from
 * the saved auth or form data, chosen by auth type, then builds a client with credentials,
 * timeouts and a redirect policy. send builds the method object, headers, form fields, body and
 * upload file, executes it in localContext, and copies cookies the server set back into the auth
 * data or storage data so later instances can reuse them. The returned response is unread; callers
 * read it and then call close.
 */
package com.fentatix.cloudprovider.provider.webdav.client.http;

import com.belladati.httpclientandroidlib.HttpEntityEnclosingRequest;
import com.belladati.httpclientandroidlib.HttpResponse;
import com.belladati.httpclientandroidlib.NameValuePair;
import com.belladati.httpclientandroidlib.auth.AuthScope;
import com.belladati.httpclientandroidlib.auth.NTCredentials;
import com.belladati.httpclientandroidlib.auth.UsernamePasswordCredentials;
import com.belladati.httpclientandroidlib.client.CookieStore;
import com.belladati.httpclientandroidlib.client.CredentialsProvider;
import com.belladati.httpclientandroidlib.client.config.RequestConfig;
import com.belladati.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import com.belladati.httpclientandroidlib.client.methods.CloseableHttpResponse;
import com.belladati.httpclientandroidlib.client.methods.HttpDelete;
import com.belladati.httpclientandroidlib.client.methods.HttpGet;
import com.belladati.httpclientandroidlib.client.methods.HttpHead;
import com.belladati.httpclientandroidlib.client.methods.HttpPatch;
import com.belladati.httpclientandroidlib.client.methods.HttpPost;
import com.belladati.httpclientandroidlib.client.methods.HttpPut;
import com.belladati.httpclientandroidlib.client.methods.HttpUriRequest;
import com.belladati.httpclientandroidlib.client.protocol.HttpClientContext;
import com.belladati.httpclientandroidlib.cookie.Cookie;
import com.belladati.httpclientandroidlib.entity.FileEntity;
import com.belladati.httpclientandroidlib.entity.StringEntity;
import com.belladati.httpclientandroidlib.impl.client.BasicCookieStore;
import com.belladati.httpclientandroidlib.impl.client.BasicCredentialsProvider;
import com.belladati.httpclientandroidlib.impl.client.CloseableHttpClient;
import com.belladati.httpclientandroidlib.impl.client.HttpClientBuilder;
import com.belladati.httpclientandroidlib.impl.client.HttpClients;
import com.belladati.httpclientandroidlib.impl.cookie.BasicClientCookie;
import com.belladati.httpclientandroidlib.message.BasicNameValuePair;
import com.fentatix.cloudprovider.client.request.CloudProviderUploadRequest;
import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.exception.rest.CloudProviderRequestSendException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderStorageDataMissingException;
import com.fentatix.cloudprovider.provider.webdav.client.http.method.HttpMkcol;
import com.fentatix.cloudprovider.provider.webdav.client.http.method.HttpMove;
import com.fentatix.cloudprovider.provider.webdav.client.http.method.HttpPropfind;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavFormLoginRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavFormPreLoginRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavRootFolderAccessibleRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataFormCookie;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataFormFields;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataFormSessionCookie;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.request.SharePointOnlineAccessTokenRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient {
    private final Logger log = LoggerFactory.getLogger(HttpClient.class);

    /**
     * Protected so subclasses can pass the same request to response mapping after send.
     */
    protected final WebDavRequest request;
    private final CloseableHttpClient httpclient;
    /**
     * Holds the cookie store used by execute; setHeaders and the store methods read the same
     * store, so cookies the server sets during send are visible to them afterwards.
     */
    private HttpClientContext localContext;

    public HttpClient(WebDavRequest request) {
        // Every later step dereferences storage data, so a missing one fails here with an
        // unchecked exception before any field is set.
        if (request.getStorageDataText() == null) {
            throw new CloudProviderStorageDataMissingException("Storage data text is NULL! To make a network request storage data must be non NULL!");
        }

        this.request = request;

        // A new instance has no context yet, so each HttpClient fills a fresh cookie store from
        // the saved state.
        if (localContext == null) {
            CookieStore cookieStore = new BasicCookieStore();

            // For MSONLINE the cookies come from the auth data's name-to-value map, which
            // storeSharePointOnlineCookies fills after a token request; they are added with no
            // path, domain or expiry.
            if (request.getStorageDataText().getAuthType().equals(WebDavStorageDataText.WebDavAuthType.MSONLINE)) {
                if (request.getStorageDataText() != null && request.getAuthData().getSessionCookieValues() != null) {
                    for (String name : request.getAuthData().getSessionCookieValues().keySet()) {
                        String value = request.getAuthData().getSessionCookieValues().get(name);
                        BasicClientCookie cookie = new BasicClientCookie(name, value);
                        cookieStore.addCookie(cookie);
                    }
                }

            } else {
                /*
                 * Set the cookies that collected during login request
                 */
                for (WebDavStorageDataFormSessionCookie formSessionCookie : request.getStorageDataText().getForm().getSessionCookies()) {
                    // These were captured by storeFormBasedCookie after a login or pre-login
                    // request, and they keep their path, domain and expiry so the store matches
                    // them to requests as the server set them.
                    BasicClientCookie clientCookie = new BasicClientCookie(formSessionCookie.getName(), formSessionCookie.getValue());
                    clientCookie.setPath(formSessionCookie.getPath());
                    clientCookie.setDomain(formSessionCookie.getDomain());
                    clientCookie.setExpiryDate(formSessionCookie.getExpiryDate());
                    cookieStore.addCookie(clientCookie);
                }

                List<WebDavStorageDataFormCookie> cookies = request.getStorageDataText().getForm().getCookies();
                if (cookies != null && !cookies.isEmpty()) {
                    // Sorts the stored list in place by the cookies' natural order;
                    // BasicCookieStore replaces a cookie with the same name, domain and path, so
                    // the later of two same-named entries wins.
                    Collections.sort(cookies);

                    for (WebDavStorageDataFormCookie cookie : cookies) {
                        BasicClientCookie clientCookie = new BasicClientCookie(cookie.getName(), cookie.getValue());
                        cookieStore.addCookie(clientCookie);
                    }
                }

                // The OKTA session cookie is added only when the auth data holds a non-empty
                // value; its name comes from the OKTA configuration, and path "/" with the storage
                // host as domain sends it on every path of that host.
                if (WebDavStorageDataText.WebDavAuthType.OKTA.equals(request.getStorageDataText().getAuthType())
                        && !StringUtils.isEmpty(request.getAuthData().getOktaSessionCookie())) {
                    String sessionCookieName = request.getStorageDataText().getOktaConfiguration().getSessionCookieName();
                    String oktaSessionCookie = request.getAuthData().getOktaSessionCookie();
                    BasicClientCookie clientCookie = new BasicClientCookie(sessionCookieName, oktaSessionCookie);
                    clientCookie.setPath("/");
                    clientCookie.setDomain(request.getStorageDataText().getUriData().getHost());
                    cookieStore.addCookie(clientCookie);
                }
            }
            // The context is created after the store is filled, so the first request already
            // carries every seeded cookie.
            localContext = HttpClientContext.create();
            localContext.setCookieStore(cookieStore);
        }

        // Built last because getCredentialsProvider and getRequestConfig read the request assigned
        // above.
        httpclient = getClient();
    }


    /**
     * Any failure, from building the request through executing it and storing cookies, is wrapped
     * in CloudProviderRequestSendException. The response body is left open for the caller.
     */
    public HttpResponse send(){
        try {
            HttpUriRequest httpUriRequest = buildRequest();
            log.info("Executing {} for {} request", httpUriRequest, this.request);
            CloseableHttpResponse closeableHttpResponse = httpclient.execute(httpUriRequest, localContext);

            // Runs after execute because only then does the store hold the cookies set by the
            // response and by any redirects that were followed.
            if (request instanceof SharePointOnlineAccessTokenRequest) {
                storeSharePointOnlineCookies();
            } else if (request instanceof WebDavFormLoginRequest || request instanceof WebDavFormPreLoginRequest) {
                storeFormBasedCookie();
            }
            return closeableHttpResponse;
        } catch (Exception e) {
            throw new CloudProviderRequestSendException("Error executing request!", e);
        }
    }

    /**
     * Closes the client built for this request, and its connection pool, once the response is
     * read. A failure to close is ignored.
     */
    public void close() {
        try {
            httpclient.close();
        } catch (IOException ignore) {
        }
    }

    /**
     * Keeps only the rtFa and FedAuth cookies; the new map replaces whatever the auth data held,
     * so if the store has neither, the saved map becomes empty.
     */
    private void storeSharePointOnlineCookies() {
        Map<String, String> sessionCookieValues = new HashMap<>();

        List<Cookie> cookies = localContext.getCookieStore().getCookies();
        for (Cookie cookie : cookies) {
            String cookieName = cookie.getName();

            if ("rtFa".equals(cookieName)) {
                sessionCookieValues.put(cookieName, cookie.getValue());

            } else if ("FedAuth".equals(cookieName)) {
                sessionCookieValues.put(cookieName, cookie.getValue());
            }
        }

        request.getAuthData().setSessionCookieValues(sessionCookieValues);
    }

    /**
     * Copies every cookie in the store, including those seeded by the constructor, and replaces
     * the form's session cookie list with the copies.
     */
    private void storeFormBasedCookie() {
        List<WebDavStorageDataFormSessionCookie> sessionCookies = new ArrayList<>();
        List<Cookie> cookies = localContext.getCookieStore().getCookies();

        for (Cookie cookie : cookies) {
            WebDavStorageDataFormSessionCookie sessionCookie = new WebDavStorageDataFormSessionCookie(
                    cookie.getName(),
                    cookie.getValue(),
                    cookie.getPath(),
                    cookie.getDomain(),
                    cookie.getExpiryDate()
            );
            sessionCookies.add(sessionCookie);
        }

        request.getStorageDataText().getForm().setSessionCookies(sessionCookies);
    }


    /**
     * Order matters: uploadFile runs last, so on a PUT its file entity replaces any string body
     * set by sendRequestBody.
     */
    private HttpUriRequest buildRequest(){
        HttpUriRequest httpRequest = getRequest();
        setHeaders(httpRequest);
        setFormValues(httpRequest);
        sendRequestBody(httpRequest);

        // The cast requires upload requests to use PUT; any other method throws, and send wraps
        // the error.
        if (request instanceof CloudProviderUploadRequest) {
            uploadFile(httpRequest, (CloudProviderUploadRequest) request);
        }
        return httpRequest;
    }


    private void setFormValues(HttpUriRequest httpRequest) {
        // Only form login requests get form fields, and the cast below means they must use POST.
        if (request instanceof WebDavFormLoginRequest) {
            WebDavStorageDataText storageDataText = request.getStorageDataText();
            WebDavAuth authData = request.getAuthData();

            List<WebDavStorageDataFormFields> fields = storageDataText.getForm().getFields();
            // Sorts the stored field list in place, so fields are sent in their natural order.
            Collections.sort(fields);

            List<NameValuePair> params = new ArrayList<>();
            for (WebDavStorageDataFormFields field : fields) {
                String name = field.getName();
                String value;

                // Placeholder values are replaced: a field whose value is "$userName" is sent with
                // the username, one with "$password" with the password, and any other value is
                // sent as stored.
                if ("$userName".equals(field.getValue())) {
                    value = authData.getUsername();

                } else if ("$password".equals(field.getValue())) {
                    value = authData.getPassword();

                } else {
                    value = field.getValue();
                }

                params.add(new BasicNameValuePair(name, value));
            }

            // UrlEncodedFormEntity sends the pairs as application/x-www-form-urlencoded, so a
            // value of "a b" for a field named user goes out as user=a+b.
            try {
                ((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e) {
                throw new CloudProviderRequestSendException("Unsupported encoding exception in form values!", e);
            }
        }
    }

    private void uploadFile(HttpUriRequest httpRequest, CloudProviderUploadRequest cloudProviderUploadRequest) {
        FileEntity fileEntity = new FileEntity(cloudProviderUploadRequest.getFile());
        ((HttpPut) httpRequest).setEntity(fileEntity);
    }

    private void sendRequestBody(HttpUriRequest httpRequest){
        // Methods that cannot carry an entity skip the body without error.
        if (httpRequest instanceof HttpEntityEnclosingRequest) {
            setRequestBody((HttpEntityEnclosingRequest) httpRequest);
        }
    }

    private CloseableHttpClient getClient() {
        HttpClientBuilder builder = HttpClients.custom();
        getCredentialsProvider(builder);
        builder.setDefaultRequestConfig(getRequestConfig());
        CloseableHttpClient httpClient = builder.build();

        return httpClient;
    }

    /**
     * Only NTLM and BASIC register credentials, offered to any host and realm through
     * AuthScope.ANY; other auth types rely on the cookies seeded in the constructor. For NTLM the
     * request URI is passed as the workstation argument.
     */
    private void getCredentialsProvider(HttpClientBuilder builder) {
        WebDavStorageDataText storageDataText = request.getStorageDataText();
        WebDavAuth authData = request.getAuthData();
        CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
        WebDavStorageDataText.WebDavAuthType authType = storageDataText.getAuthType();

        if (WebDavStorageDataText.WebDavAuthType.NTLM.equals(authType)) {
            String username = authData.getUsername();
            String password = authData.getPassword();
            String domain = authData.getDomain();

            credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY), new NTCredentials(username, password, request.getUri(), domain));
            builder.setDefaultCredentialsProvider(credentialsProvider);

        } else if (WebDavStorageDataText.WebDavAuthType.BASIC.equals(authType)) {
            String username = authData.getUsername();
            String password = authData.getPassword();
            credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY), new UsernamePasswordCredentials(username, password));
            builder.setDefaultCredentialsProvider(credentialsProvider);
        }
    }


    /**
     * Maps the request's method to a method object; any value not listed, GET included, falls
     * through to HttpGet.
     */
    private HttpUriRequest getRequest() {
        HttpUriRequest httpUriRequest;

        URI requestUri = request.getRequestUri();
        switch (request.getRequestMethod()) {
            case POST:
                httpUriRequest = new HttpPost(requestUri);
                break;
            case PUT:
                httpUriRequest = new HttpPut(requestUri);
                break;
            case DELETE:
                httpUriRequest = new HttpDelete(requestUri);
                break;
            case HEAD:
                httpUriRequest = new HttpHead(requestUri);
                break;
            case PATCH:
                httpUriRequest = new HttpPatch(requestUri);
                break;
            case MOVE: {
                // MOVE takes its target from the Destination entry of the request's header map;
                // setHeaders later copies that entry onto the request as well.
                String destinationUri = request.getRequestHeader().get("Destination");
                httpUriRequest = new HttpMove(requestUri, destinationUri);
                break;
            }
            case PROPFIND:
                httpUriRequest = new HttpPropfind(requestUri);
                break;
            case MKCOL:
                httpUriRequest = new HttpMkcol(requestUri);
                break;
            default:
                httpUriRequest = new HttpGet(requestUri);
                break;
        }

        return httpUriRequest;
    }

    private void setHeaders(HttpUriRequest httpRequest){
        String contentType = request.getContentType();

        // A null content type leaves the header unset.
        if (contentType != null) {
            httpRequest.setHeader("Content-Type", contentType);
        }

        if (RequestMethod.HEAD.equals(request.getRequestMethod())) {
            // HEAD requests send an empty Accept-Encoding header.
            httpRequest.setHeader("Accept-Encoding", "");
        }

        if (WebDavStorageDataText.WebDavAuthType.MSONLINE.equals(request.getStorageDataText().getAuthType())) {

            // The Cookie header for SharePoint Online is built by hand from the stored session cookies
            String rtFaCookieValue = null;
            String fedAuthCookieValue = null;

            List<Cookie> cookies = localContext.getCookieStore().getCookies();
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals("rtFa")) {
                    rtFaCookieValue = cookie.getName() + "=" + cookie.getValue() + ";domain=sharepoint.com;";

                } else if (cookie.getName().equals("FedAuth")) {
                    fedAuthCookieValue = cookie.getName() + "=" + cookie.getValue() + ";path=/;secure;HttpOnly:";
                }
            }

            // Missing parts become empty strings: with only FedAuth stored, the header holds just
            // the FedAuth part, and with neither it is sent empty.
            String cookieHeaderValue = (rtFaCookieValue != null ? rtFaCookieValue : "") + (fedAuthCookieValue != null ? fedAuthCookieValue : "");

            httpRequest.setHeader("Cookie", cookieHeaderValue);

            Map<String, String> requestHeader = request.getRequestHeader();
            // addHeader keeps these next to headers already set, while the other branch uses
            // setHeader, so there a map entry such as Content-Type replaces the value set above.
            for (Map.Entry<String, String> entry : requestHeader.entrySet()) {
                httpRequest.addHeader(entry.getKey(), entry.getValue());
            }

        } else {
            for(Map.Entry<String, String> header : request.getRequestHeader().entrySet()){
                httpRequest.setHeader(header.getKey(), header.getValue());
            }
        }

        if (WebDavStorageDataText.WebDavAuthType.FORMS.equals(request.getStorageDataText().getAuthType())
                || WebDavStorageDataText.WebDavAuthType.OKTA.equals(request.getStorageDataText().getAuthType())) {
            // Set after the header map is applied, so for FORMS and OKTA this value wins over a
            // map entry with the same name.
            httpRequest.setHeader("X-FORMS_BASED_AUTH_ACCEPTED", "f");
        }
    }


    private void setRequestBody(HttpEntityEnclosingRequest entityRequest){
        // The body goes out as a UTF-8 text/plain string entity, and only when the request reports
        // that it has one.
        if (request.hasRequestBody()) {
            try {
                entityRequest.setEntity(new StringEntity(request.getRequestBody(), "text/plain", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private RequestConfig getRequestConfig() {
        // Each timeout is 60 * 1000 milliseconds, that is 60 seconds, for leasing a connection,
        // connecting and waiting for data. Redirects are off, so a 3xx response reaches the caller
        // as is.
        RequestConfig.Builder builder = RequestConfig.custom()
                .setConnectionRequestTimeout(60 * 1000)
                .setConnectTimeout(60 * 1000)
                .setSocketTimeout(60 * 1000)
                .setRedirectsEnabled(false);

        // Only the root-folder check under OKTA or MSONLINE follows redirects, so its final status
        // comes from the redirect target and cookies set along the way land in the store.
        if ((WebDavStorageDataText.WebDavAuthType.OKTA.equals(request.getStorageDataText().getAuthType())
                || WebDavStorageDataText.WebDavAuthType.MSONLINE.equals(request.getStorageDataText().getAuthType()))
                && request instanceof WebDavRootFolderAccessibleRequest) {
            builder.setRedirectsEnabled(true);
        }

        return builder.build();
    }
}
