package com.fentatix.common.domain.json.entity.user_transformation;

/**
 * Whether the user has verified the transformation ("VERIFIED" once done).
 */
public class UserVerificationStatus {

    private String status;

    public String getStatus() {
        return status;
    }
}
