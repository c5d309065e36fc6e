/*
 * Sends an OAuth token JSON string to the server's storage/token resource and reads a token back
 * from it, each over a one-shot HttpConnection that is disconnected on every path. Sending treats
 * any unsuccessful response code, and also 202 Accepted, as failure, signalled with
 * FotoInClientException. Fetching converts the server's relative expiry into an absolute timestamp
 * before building an OAuthToken, and returns null when the server's token does not pass its
 * validity check.
 */
package com.fentatix.common.network.client.sync;

import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.OAuthTokenJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class TokenClient extends AbstractFotoInClient {

  /**
   * Resolves to "storage/token", shared by the POST and GET requests.
   */
  private static final String RESOURCE_TOKEN = "storage" + "/" + "token";

  public TokenClient(Environment environment) {
    super(environment);
  }

  /**
   * Send a token to the server.
   *
   * @param tokenJson
   * @param authentication
   * @throws FotoInClientException
   */
  public void sendOAuthentictionToken(String tokenJson, Authentication authentication)
          throws FotoInClientException {

    HttpConnection connection = getConnection(RESOURCE_TOKEN, HttpMethod.POST, authentication);
    setContentTypeJson(connection);
    setConnectionClose(connection);

    try {
      connection.setRequestBody(tokenJson);
    } catch (IOException io) {
      L.log(AppPart.UNDEFINED, LogLevel.ERROR, TokenClient.class, "sendOAuthentictionToken",
            "Send token error: " + io.getMessage());
      // Disconnect here because this early throw skips the later finally block.
      connection.disconnect();

      throw new FotoInClientException("Error sending token", io);
    }

    int responseCode;
    try {
      responseCode = connection.getResponseCode();
      // Both throws in this block land in the catch below, so their messages are logged again and
      // wrapped in a second FotoInClientException.
      if (!isResponseSuccessful(responseCode)) {
        L.log(AppPart.UNDEFINED, LogLevel.ERROR, TokenClient.class, "sendOAuthentictionToken",
              "Error response code " + responseCode + "!");
        throw new FotoInClientException("Error response code " + responseCode + " received from server");
      }
      // A 202 that passes the success check is still rejected, since the server then accepted the
      // request without using the token.
      if (responseCode == HttpURLConnection.HTTP_ACCEPTED) {
        L.log(AppPart.UNDEFINED, LogLevel.INFO, TokenClient.class, "sendOAuthentictionToken", "OK response code " +
                responseCode + " but server did not use our token!");
        throw new FotoInClientException(
                "Response code " + responseCode + " is OK but server did not use our token to update database!");
      }
    } catch (Exception exception) {
      L.log(AppPart.UNDEFINED, LogLevel.ERROR, TokenClient.class, "sendOAuthentictionToken",
            "Submit error: " + exception.getMessage());
      throw new FotoInClientException("Error getting a response from server, error message: ", exception);
    } finally {
      connection.disconnect();
    }
  }

  /**
   * Returns the OAuthToken from the server.
   *
   * @param authentication of the agent
   * @throws FotoInClientException when error occurs during receiving OAuthToken from the server
   */
  public OAuthToken getOAuthenticationToken(Authentication authentication) throws FotoInClientException {
    OAuthToken oAuthToken = null;
    InputStream stream = null;
    HttpConnection httpConnection;

    L.log(AppPart.UNDEFINED,
          LogLevel.INFO,
          TokenClient.class,
          "getOAuthenticationToken",
          "START " + authentication.toString());

    httpConnection = getConnection(RESOURCE_TOKEN, HttpMethod.GET, authentication);
    setConnectionClose(httpConnection);
    try {
      int responseCode = httpConnection.getResponseCode();
      // The status is checked before the body is read, so an error response is never parsed as a
      // token.
      if (!isResponseSuccessful(responseCode)) {
        throw new FotoInClientException("Error geting token's valid response code: got error " + responseCode +
                                        " from server");
      }

      stream = httpConnection.getInputStream();

      OAuthTokenJson tokenJson = getFromJSON(stream, OAuthTokenJson.class);
      L.log(AppPart.UNDEFINED,
            LogLevel.INFO,
            TokenClient.class,
            "getOAuthenticationToken",
            "New token expires in: " + tokenJson.getAccessTokenExpiresIn());

      // An invalid token is only logged; oAuthToken stays null and the caller receives null rather
      // than an exception.
      if (tokenJson.isValid()) {
        // Transforming relative time to "server cloud provider time"
        double timestampOfExpiration = OAuthToken.countTimestampOfExpiration(
                tokenJson.getAccessTokenExpiresIn()) ;

        // The token keeps both the relative expires-in value and the absolute expiry timestamp
        // computed above.
        oAuthToken = new OAuthToken(tokenJson.getAccessToken(), tokenJson.getAccessTokenExpiresIn(), timestampOfExpiration);
        L.log(AppPart.UNDEFINED,
              LogLevel.INFO,
              TokenClient.class,
              "getOAuthenticationToken",
              "New token is valid and expires in: " + tokenJson.getAccessTokenExpiresIn());
      } else {
        L.log(AppPart.UNDEFINED,
              LogLevel.INFO,
              TokenClient.class,
              "getOAuthenticationToken",
              "invalid token expires in: " + tokenJson.getAccessTokenExpiresIn());
      }
    } catch (Exception exception) {
      L.log(AppPart.UNDEFINED, LogLevel.ERROR, TokenClient.class, "getOAuthenticationToken",
            "GET error: " + exception.getMessage());
      throw new FotoInClientException("Error getting token", exception);
    } finally {
      // Close errors are ignored so that disconnect is still reached.
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException io) {
        }
      }

      httpConnection.disconnect();
    }
    return oAuthToken;
  }

}
