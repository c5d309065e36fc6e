/*
 * Generic reply envelope holding a payload of type T, its messages and a response code. The
 * response code is set separately after construction, as the metadata clients do after Gson
 * parsing. equals, hashCode and toString use only data and messages.
 */
package com.fentatix.common.network.client.response;

public class RestResponse<T> {

    private final T data;
    private final MessagesResponse messages;
    /**
     * Not final so it can be set after deserialization; it stays 0 until setResponseCode is
     * called.
     */
    private int responseCode;

    public RestResponse(T data, MessagesResponse messages) {
        this.data = data;
        this.messages = messages;
    }

    public T getData() {
        return data;
    }

    public MessagesResponse getMessages() {
        return messages;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "RestResponse{" +
                "data=" + data +
                ", messages=" + messages +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // responseCode is ignored, so replies that differ only in status code are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RestResponse<?> that = (RestResponse<?>) o;

        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        return messages != null ? messages.equals(that.messages) : that.messages == null;
    }

    @Override
    public int hashCode() {
        int result = data != null ? data.hashCode() : 0;
        result = 31 * result + (messages != null ? messages.hashCode() : 0);
        return result;
    }
}
