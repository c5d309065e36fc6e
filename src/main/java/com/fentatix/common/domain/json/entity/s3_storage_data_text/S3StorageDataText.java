/*
 * Holds the five S3 settings as mutable strings and decides through isValid whether all of them
 * are filled. Its fields match S3StorageDataTextJson name for name, so a field added to one class
 * has to be added to the other for it to carry across.
 */
package com.fentatix.common.domain.json.entity.s3_storage_data_text;

import com.fentatix.cloudprovider.common.CloudProviderStorageDataText;
import com.fentatix.cloudprovider.common.StringUtils;

/**
 * S3 storage data: the AWS account, the Cognito identity the device signs in with and the bucket.
 */
public class S3StorageDataText implements CloudProviderStorageDataText {

    /**
     * Setters accept any value, including empty text; emptiness is only judged when isValid runs.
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

    public String getS3Bucket() {
        return s3Bucket;
    }

    public void setS3Bucket(String s3Bucket) {
        this.s3Bucket = s3Bucket;
    }

    /**
     * Every part is needed to sign in to Cognito and reach the bucket.
     */
    public boolean isValid() {
        // Each field goes through StringUtils.isEmpty from left to right, and the && stops at the
        // first empty one. For example, four fields set with s3Bucket empty gives false. An empty
        // awsAccountId alone also gives false, without the other four being checked.
        return !StringUtils.isEmpty(awsAccountId) && !StringUtils.isEmpty(defaultIdentityId)
                && !StringUtils.isEmpty(identityPoolId) && !StringUtils.isEmpty(developerProviderName)
                && !StringUtils.isEmpty(s3Bucket);
    }
}
