/*
 * One request run against a supplied FotoInRestClient that returns its result; being
 * single-method, it can be written as a lambda.
 */
package com.fentatix.common.network.client;

import com.fentatix.common.network.client.exception.FotoInAuthenticationException;
import com.fentatix.common.network.client.exception.FotoInClientException;

import java.io.IOException;

public interface FotoInRestClientCall<T> {

    T makeCall(FotoInRestClient restClient) throws FotoInClientException,
            FotoInAuthenticationException, IOException;

}
