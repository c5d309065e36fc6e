/*
 * Immutable holder for five values: policy, scope, signature, timestamp and bucket. Any of them
 * may be null. Equality and hashing are value-based over the same five fields, so equal objects
 * always share a hash code.
 */
package com.fentatix.common.domain.logging;

public class LoggingCredentials {
    private final String policy;
    private final String scope;
    private final String signature;
    private final Long timeStamp;
    private final String bucket;

    public LoggingCredentials(String policy, String scope, String signature,
            Long timeStamp, String bucket) {
        super();
        this.policy = policy;
        this.scope = scope;
        this.signature = signature;
        this.timeStamp = timeStamp;
        this.bucket = bucket;
    }

    public final String getPolicy() {
        return policy;
    }

    public final String getScope() {
        return scope;
    }

    public final String getSignature() {
        return signature;
    }

    public final Long getTimeStamp() {
        return timeStamp;
    }

    public final String getBucket() {
        return bucket;
    }

    @Override
    public
    String toString() {
        // Prints every field as it is stored, including the signature and the policy.
        return "LoggingCredentials [policy=" + policy + ", scope=" + scope
                + ", signature=" + signature + ", timeStamp=" + timeStamp
                + ", bucket=" + bucket + "]";
    }

    @Override
    public
    int hashCode() {
        // The hash folds the fields with multiplier 31 in the order bucket, policy, scope,
        // signature, timeStamp, and a null field adds 0. With all fields null the result is 31 to
        // the fifth power, which is 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bucket == null) ? 0 : bucket.hashCode());
        result = prime * result + ((policy == null) ? 0 : policy.hashCode());
        result = prime * result + ((scope == null) ? 0 : scope.hashCode());
        result = prime * result
                + ((signature == null) ? 0 : signature.hashCode());
        result = prime * result
                + ((timeStamp == null) ? 0 : timeStamp.hashCode());
        return result;
    }

    @Override
    public
    boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The check uses instanceof rather than a class comparison, so an instance of a subclass
        // can compare equal to this class.
        if (!(obj instanceof LoggingCredentials))
            return false;
        LoggingCredentials other = (LoggingCredentials) obj;
        // Each field is compared null-safely: both null counts as equal, and only one null counts
        // as unequal.
        if (bucket == null) {
            if (other.bucket != null)
                return false;
        } else if (!bucket.equals(other.bucket))
            return false;
        if (policy == null) {
            if (other.policy != null)
                return false;
        } else if (!policy.equals(other.policy))
            return false;
        if (scope == null) {
            if (other.scope != null)
                return false;
        } else if (!scope.equals(other.scope))
            return false;
        if (signature == null) {
            if (other.signature != null)
                return false;
        } else if (!signature.equals(other.signature))
            return false;
        // The last field's comparison is the result itself, since every earlier field has already
        // matched.
        if (timeStamp == null) {
            return other.timeStamp == null;
        } else return timeStamp.equals(other.timeStamp);
    }
}
