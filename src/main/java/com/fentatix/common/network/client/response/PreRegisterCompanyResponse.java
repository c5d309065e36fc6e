package com.fentatix.common.network.client.response;

/**
 * Data of the answer to a company pre-registration: the id the registration that follows must
 * send back, and the outcome.
 */
public class PreRegisterCompanyResponse {

    private long id;
    private String status;

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
