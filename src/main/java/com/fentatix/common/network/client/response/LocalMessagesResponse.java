/*
 * Immutable message lists tied to one input identifier. It holds the inputId and the info, warning
 * and error lists, stored as given. Equality and hashing cover all four fields and treat null
 * fields as equal only to null.
 */
package com.fentatix.common.network.client.response;

import java.util.List;

public class LocalMessagesResponse {

    private final String inputId;
    private final List<String> info;
    private final List<String> warning;
    private final List<String> error;

    public LocalMessagesResponse(String inputId, List<String> info, List<String> warning, List<String> error) {
        this.inputId = inputId;
        this.info = info;
        this.warning = warning;
        this.error = error;
    }

    public String getInputId() {
        return inputId;
    }

    public List<String> getInfo() {
        return info;
    }

    public List<String> getWarning() {
        return warning;
    }

    public List<String> getError() {
        return error;
    }

    @Override
    public String toString() {
        return "LocalMessagesResponse{" +
                "inputId='" + inputId + '\'' +
                ", info=" + info +
                ", warning=" + warning +
                ", error=" + error +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalMessagesResponse that = (LocalMessagesResponse) o;

        // Fields are compared in declaration order, and the first mismatch returns false. A null
        // inputId matches only another null inputId.
        if (inputId != null ? !inputId.equals(that.inputId) : that.inputId != null) return false;
        if (info != null ? !info.equals(that.info) : that.info != null) return false;
        if (warning != null ? !warning.equals(that.warning) : that.warning != null)
            return false;
        return error != null ? error.equals(that.error) : that.error == null;
    }

    @Override
    public int hashCode() {
        // The hash expands to 31³·inputId + 31²·info + 31·warning + error, with 0 for each null
        // field, so it stays consistent with equals.
        int result = inputId != null ? inputId.hashCode() : 0;
        result = 31 * result + (info != null ? info.hashCode() : 0);
        result = 31 * result + (warning != null ? warning.hashCode() : 0);
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }
}
