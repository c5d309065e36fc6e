/*
 * Carries one ID token as the payload of a delegated login request.
 */
package com.fentatix.common.network.client.authentication.rest

data class DelegatedLoginRequest (val idToken: String)
