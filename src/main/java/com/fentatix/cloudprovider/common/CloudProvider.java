/*
 * Each storage service, used to pick per-service name character rules.
 */
package com.fentatix.cloudprovider.common;

public enum CloudProvider {
    BOX,
    WEBDAV,
    EGNYTE,
    SHAREFILE,
    SHAREPOINT,
    S3,
    MSGRAPH,
    GOOGLE_DRIVE;
}
