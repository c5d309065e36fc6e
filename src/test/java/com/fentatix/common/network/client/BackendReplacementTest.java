/*
 * Starts the in-process backend stub on a free port with seed data before each test, and stops it
 * after. It drives the app's Retrofit APIs and Kotlin clients over real HTTP. Calls share the
 * token field: the interceptor built by api reads it on every request, so setting it later
 * authorizes requests of clients built earlier. Plain OkHttp calls to an admin endpoint switch
 * company settings between requests.
 */
package com.fentatix.common.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.common.domain.json.entity.path_creator.PathCreatorListJson;
import com.fentatix.common.domain.json.entity.photo.PhotoJson;
import com.fentatix.common.domain.json.entity.photo.PhotoListJson;
import com.fentatix.common.network.client.authentication.rest.DelegatedLoginRequest;
import com.fentatix.common.network.client.logo.CompanyLogoClientK;
import com.fentatix.common.network.client.plans.PlansClient;
import com.fentatix.common.network.client.request.LoginRequest;
import com.fentatix.common.network.client.request.RefreshTokenRequest;
import com.fentatix.common.network.client.response.LoginResponse;
import com.fentatix.common.network.client.sync.TokenClientK;
import com.fentatix.common.network.retrofit.api.AuthenticationAPI;
import com.fentatix.common.network.retrofit.api.CompanyLogoAPI;
import com.fentatix.common.network.retrofit.api.PathAPI;
import com.fentatix.common.network.retrofit.api.PlansAPI;
import com.fentatix.common.network.retrofit.api.TokenAPI;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stub.backend.BackendServer;

/**
 * The app's own Retrofit APIs and Kotlin clients against the backend replacement (stubs/backend),
 * started in-process with the seed data: login, token, refresh, authorized calls.
 */
public class BackendReplacementTest {

    private BackendServer server;
    /**
     * The field is null until a test logs in; while it is null, requests go out without an
     * Authorization header.
     */
    private String token;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the operating system choose a free port; baseUrl reports the one actually
        // bound.
        server = BackendServer.start("--port", "0", "--seed", "stubs/backend/seed.json");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Built as AbstractFotoInAuthenticationProvider builds it: the environment's URL + "/auth/". */
    private AuthenticationAPI auth() {
        return new Retrofit.Builder().baseUrl(server.baseUrl() + "/api/v4/auth/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(AuthenticationAPI.class);
    }

    /** Like FotoInRestClient: base URL + "/api/v4/", the bearer token set on each request. */
    private <T> T api(Class<T> service) {
        // The interceptor reads the token field at request time, not when the client is built, so
        // each request uses the latest value.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(token == null
                ? chain.request() : chain.request().newBuilder().header("Authorization", "Bearer " + token).build())).build();
        return new Retrofit.Builder().baseUrl(server.baseUrl() + "/api/v4/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(service);
    }

    private LoginResponse login() throws Exception {
        return auth().login(new LoginRequest("demo@acme.example", "demo1234")).execute().body();
    }

    @Test
    public void loginTokenRefreshAndAuthorizedCall() throws Exception {
        LoginResponse first = login();
        // expiresOn is compared with currentTimeMillis, so it is an epoch time in milliseconds
        // that lies in the future.
        assertTrue(first.getExpiresOn() > System.currentTimeMillis());

        PlansClient plans = new PlansClient(api(PlansAPI.class));
        String planUrl = server.baseUrl() + "/api/v4/plans/plan-rt-ground";
        // The token is still null, so the plan download is refused with 401.
        assertEquals(401, plans.downloadPlanImage(planUrl).execute().code());

        LoginResponse renewed = auth().refreshToken(new RefreshTokenRequest(first.getRefreshToken())).execute().body();
        assertNotEquals(first.getAccessToken(), renewed.getAccessToken());
        // a used refresh token is refused with 400, on which the app wipes its stored tokens
        assertEquals(400, auth().refreshToken(new RefreshTokenRequest(first.getRefreshToken())).execute().code());

        // Setting the token here authorizes the PlansClient built earlier, because its interceptor
        // reads the field on each call.
        token = renewed.getAccessToken();
        Response<ResponseBody> plan = plans.downloadPlanImage(planUrl).execute();
        assertEquals(200, plan.code());
        byte[] png = plan.body().bytes();
        // A PNG file starts with byte 0x89 followed by ASCII "PNG", so bytes 1 to 3 identify the
        // image format.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void wrongPasswordAndUnverifiedAccountAreRefused() throws Exception {
        assertEquals(401, auth().login(new LoginRequest("demo@acme.example", "wrong")).execute().code());
        // The pending account gives its correct password, so the 401 comes from its unverified
        // state.
        assertEquals(401, auth().login(new LoginRequest("pending@acme.example", "pending1234")).execute().code());
    }

    @Test
    public void delegatedLoginNamesTheAccountByTheIdTokensEmail() throws Exception {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // This is an unsigned JWT: a header with alg "none", a payload carrying email and iss, and
        // an empty signature after the last dot. Each part is URL-safe Base64 without padding, as
        // JWT requires.
        String idToken = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString("{\"email\":\"sso@acme.example\",\"iss\":\"https://login.microsoftonline.com/t/v2.0\"}"
                .getBytes(StandardCharsets.UTF_8)) + ".";
        LoginResponse response = auth().loginDelegated(new DelegatedLoginRequest(idToken)).execute().body();
        assertEquals("sso@acme.example", response.getUserEmail());
        // A token without the three dot-separated parts is refused with 401.
        assertEquals(401, auth().loginDelegated(new DelegatedLoginRequest("not-a-jwt")).execute().code());
    }

    private void setUseCompanyToken(boolean use) throws IOException {
        // The response is closed at once to release the connection; only the status change
        // matters.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/admin/companies/1")
                .post(RequestBody.create("{\"useCompanyToken\":" + use + "}", MediaType.get("application/json"))).build()).execute().close();
    }

    @Test
    public void storageTokenSentByADeviceIsKeptForTheCompany() throws Exception {
        token = login().getAccessToken();
        TokenClientK tokens = new TokenClientK(api(TokenAPI.class));
        String json = new Gson().toJson(new OAuthToken("box-access", 3600, 0));
        // a company that keeps no company token: accepted but not used
        setUseCompanyToken(false);
        // With useCompanyToken false the backend answers 202. After switching it on, the same
        // upload answers 200, and the stored access token can be read back.
        assertEquals(202, tokens.sendOAuthentictionToken(json).execute().code());

        setUseCompanyToken(true);
        assertEquals(200, tokens.sendOAuthentictionToken(json).execute().code());
        assertEquals("box-access", tokens.getOAuthenticationToken().execute().body().getAccessToken());
    }

    @Test
    public void companyLogoNeedsNoToken() throws Exception {
        CompanyLogoClientK logos = new CompanyLogoClientK(api(CompanyLogoAPI.class));
        // This test never logs in, so no Authorization header is sent. A known company's logo
        // answers 200, and the unknown company 99 answers 404.
        assertEquals(200, logos.downloadCompanyLogo(server.baseUrl() + "/api/v4/company/1/logo").execute().code());
        assertEquals(404, logos.downloadCompanyLogo(server.baseUrl() + "/api/v4/company/99/logo").execute().code());
    }

    @Test
    public void singlePhotoReportPathsComeFromTheBackend() throws Exception {
        token = login().getAccessToken();
        PhotoJson photo = new PhotoJson();
        photo.setId(5);
        PhotoListJson request = new PhotoListJson();
        request.setPhotos(Collections.singletonList(photo));
        // The request carries one photo with id 5, and the backend returns one path entry for it.
        PathCreatorListJson paths = api(PathAPI.class).getPathsForSingleReport(request).execute().body();
        assertEquals(1, paths.getPathCreatorList().size());
    }
}
