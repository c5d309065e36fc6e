package com.fentatix.common.domain.json.entity.logging;

/**
 * Signed upload policy for the log bucket, as the backend hands it out.
 */
public class LoggingCredentialsJson {

    private String policy;
    private String scope;
    private String signature;
    private Long timeStamp;
    private String bucket;

    public String getPolicy() {
        return policy;
    }

    public String getScope() {
        return scope;
    }

    public String getSignature() {
        return signature;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getBucket() {
        return bucket;
    }
}
