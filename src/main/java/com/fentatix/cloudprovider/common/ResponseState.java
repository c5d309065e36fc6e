/*
 * Keeps the last response type in one static field shared by the whole process.
 */
package com.fentatix.cloudprovider.common;

import com.fentatix.cloudprovider.client.response.reader.ResponseReader;

public class ResponseState {

    private static ResponseReader.ResponseType responseType;

    public static void setResponseType(ResponseReader.ResponseType responseType) {
        ResponseState.responseType = responseType;
    }

    /**
     * False only after UNAUTHORIZED or EGNYTE_DAILY_RATE_EXCEED; null, as after reset, counts as
     * responsive.
     */
    public static boolean isCloudProviderResponsive() {
        return !(ResponseReader.ResponseType.UNAUTHORIZED.equals(responseType)
                || ResponseReader.ResponseType.EGNYTE_DAILY_RATE_EXCEED.equals(responseType));
    }

    public static void reset() {
        ResponseState.responseType = null;
    }

}
