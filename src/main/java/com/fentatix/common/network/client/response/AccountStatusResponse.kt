/*
 * Wraps an account status string and tests whether it is verified.
 */
package com.fentatix.common.network.client.response

data class AccountStatusResponse(val accountStatus: String) {
    fun isVerified(): Boolean {
        // The match is exact and case-sensitive.
        return accountStatus.equals("VERIFIED")
    }
}
