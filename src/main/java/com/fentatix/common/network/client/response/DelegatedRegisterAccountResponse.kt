/*
 * Holds the outcome of a delegated registration: profile fields, user type, a numeric company id,
 * the cloud provider type and a failureReason string, all declared non-null.
 */
package com.fentatix.common.network.client.response

data class DelegatedRegisterAccountResponse( val email: String,
                                    val firstName: String,
                                    val lastName: String,
                                    val userType: String,
                                    val companyName: String,
                                    val companyId:Long,
                                    val cloudProviderType: String,
                                    val failureReason:String)
