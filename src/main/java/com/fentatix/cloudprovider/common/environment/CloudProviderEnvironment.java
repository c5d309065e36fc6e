/*
 * Names three deployment targets: production, test and development.
 */
package com.fentatix.cloudprovider.common.environment;

public enum CloudProviderEnvironment {

    PRODUCTION(),
    TEST(),
    DEV()

}
