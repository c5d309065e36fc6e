/*
 * Lazily built shared Retrofit service for the server URL of an environment, on OkHttp with
 * 20-second read and connect timeouts and Gson conversion. One interceptor inspects each request
 * URL: requests containing "report" get basic authorization from stored credentials. Requests for
 * "pre-register" and "register/me" are redirected to a "webapp" path built from the base URL.
 * getInstance uses its environment argument only while no instance exists. clearInstance drops the
 * instance so the next getInstance rebuilds it.
 */
package com.fentatix.common.network.client;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.PreRegisterForCompanyAccountJson;
import com.fentatix.common.domain.json.entity.report.ReportStatusResponseJson;
import com.fentatix.common.mapper.EnvironmentToFotoInServerUrlMapper;
import com.fentatix.common.network.client.response.PreRegisterCompanyResponse;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class RestApiClient {

    private RestApiInterface restApiInterface;
    /**
     * Shared instance; the environment passed to getInstance matters only while this is null.
     */
    private static RestApiClient instance;
    /**
     * Read inside the interceptor to build the redirected URLs.
     */
    String baseUrl;

    private RestApiClient(Environment environment) {
        baseUrl = EnvironmentToFotoInServerUrlMapper.map(environment);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(20, TimeUnit.SECONDS);

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                final Request request = chain.request();

                // Checks run in order on the full URL string, so the first match wins; an email
                // path parameter such as "report@x" would also match here and receive the
                // Authorization header.
                if (request.url().toString().contains("report")) {
                    // Read on each matching request, so credentials stored after the client was
                    // built are still used.
                    String email = DeviceRegistrationInfoStorage.getUserEmail();
                    String password = DeviceRegistrationInfoStorage.getUserPassword();
                    Request newRequest = request.newBuilder()
                            .header("Authorization", Credentials.basic(email, password))
                            .build();

                    return chain.proceed(newRequest);
                } else if (request.url().toString().contains("pre-register")) {
                    Request newRequest = request.newBuilder()
                            .url(baseUrl.substring(0, baseUrl.length() - 2) + "webapp/s3/pre-register")
                            .method(request.method(), request.body())
                            .build();
                    return chain.proceed(newRequest);
                } else if (request.url().toString().contains("register/me")) {
                    // Same two-character trim as above, ending in "webapp/register/me".
                    Request newRequest = request.newBuilder()
                            .url(baseUrl.substring(0, baseUrl.length() - 2) + "webapp/register/me")
                            .method(request.method(), request.body())
                            .build();
                    return chain.proceed(newRequest);
                }

                // Requests matching no rule pass through unchanged.
                return chain.proceed(request);

            }
        });
        OkHttpClient client = builder.build();
        // The trailing slash is needed because Retrofit rejects a base URL without one; the
        // relative paths below resolve against it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EnvironmentToFotoInServerUrlMapper.map(environment) + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        restApiInterface = retrofit.create(RestApiInterface.class);
    }

    /**
     * Builds on first call only; later calls return the same instance whatever environment they
     * pass.
     */
    public static RestApiClient getInstance(Environment environment) {
        if (instance == null) {
            instance = new RestApiClient(environment);
        }

        return instance;
    }

    /**
     * The next getInstance call then builds a new client with the environment it receives.
     */
    public static void clearInstance() {
        instance = null;
    }

    public RestApiInterface getService() {
        return restApiInterface;
    }

    public interface RestApiInterface {

        @GET("user/account-status/{email}")
        Call<RestResponse> getEmailStatus(@Path("email") String email);

        /**
         * The path contains "report", so the interceptor adds basic authorization.
         */
        @GET("report/{reportId}/status")
        Call<RestResponse<ReportStatusResponseJson>> getSingleReportStatus(
                @Path("reportId") Long reportId);

        /**
         * Retrofit resolves this against the base URL, but the interceptor replaces the whole URL
         * with the webapp pre-register path.
         */
        @POST("s3/pre-register")
        Call<RestResponse<PreRegisterCompanyResponse>> preRegisterForCompanyAccount(
                @Body PreRegisterForCompanyAccountJson preRegisterForCompanyAccountJson);

        /**
         * Rewritten by the interceptor to the webapp register path, keeping method PUT and the
         * body.
         */
        @PUT("register/me")
        Call<RestResponse> registerUserToCompany(
                @Body PreRegisterForCompanyAccountJson preRegisterForCompanyAccountJson);

        /**
         * Matches no interceptor rule unless the email itself contains one of the matched
         * substrings.
         */
        @PUT("user/resend-verification/{email}")
        Call<RestResponse> resendVerificationEmail(@Path("email") String email);


    }
}
