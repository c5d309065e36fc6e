/*
 * Contract for getting a bearer token for API requests. Both methods declare IOException and
 * FotoInAuthenticationException, so Java callers must handle them.
 */
package com.fentatix.common.network.client.authentication

import com.fentatix.common.network.client.exception.FotoInAuthenticationException
import java.io.IOException

interface FotoInAuthenticationProvider {
    @Throws(IOException::class, FotoInAuthenticationException::class)
    fun authenticate(): Boolean

    @Throws(IOException::class, FotoInAuthenticationException::class)
    fun getBearerToken(): String
}
