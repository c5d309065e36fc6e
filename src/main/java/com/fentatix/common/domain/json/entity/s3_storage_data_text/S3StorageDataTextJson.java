/*
 * Holds the same five strings as S3StorageDataText, field for field, but has no isValid, so
 * nothing here checks that any of them is filled.
 */
package com.fentatix.common.domain.json.entity.s3_storage_data_text;

/**
 * S3 storage data as the backend sends it and as it is stored on the device.
 */
public class S3StorageDataTextJson {

    /**
     * Every field starts null, and each setter stores whatever is passed, empty text included.
     */
    private String awsAccountId;
    private String defaultIdentityId;
    private String identityPoolId;
    private String developerProviderName;
    private String s3Bucket;

    public String getAwsAccountId() {
        return awsAccountId;
    }

    public void setAwsAccountId(String awsAccountId) {
        this.awsAccountId = awsAccountId;
    }

    public String getDefaultIdentityId() {
        return defaultIdentityId;
    }

    public void setDefaultIdentityId(String defaultIdentityId) {
        this.defaultIdentityId = defaultIdentityId;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public void setIdentityPoolId(String identityPoolId) {
        this.identityPoolId = identityPoolId;
    }

    public String getDeveloperProviderName() {
        return developerProviderName;
    }

    public void setDeveloperProviderName(String developerProviderName) {
        this.developerProviderName = developerProviderName;
    }

    /**
     * The name matches the s3Bucket getter and setter of S3StorageDataText, which keeps copying
     * between the two classes one to one.
     */
    public String getS3Bucket() {
        return s3Bucket;
    }

    public void setS3Bucket(String s3Bucket) {
        this.s3Bucket = s3Bucket;
    }
}
