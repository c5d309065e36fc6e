/*
 * Request body for delegated registration: idToken and email are required, while the names,
 * company and provider type may be null, and so may option map values.
 */
package com.fentatix.common.network.client.request

data class DelegatedRegisterAccountRequest( val idToken: String,
                                   val email: String,
                                   var firstName: String?,
                                   var lastName: String?,
                                   var companyName: String?,
                                   val cloudProviderType: String?,
                                   var cloudProviderOptions: Map<String, String?>)
