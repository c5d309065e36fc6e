/*
 * Immutable holder of three message lists (info, warning and error) with value equality. Two
 * instances are equal when each pair of lists is equal or both lists are null. The lists are
 * stored as given and are not copied, so whoever holds them can still change them.
 */
package com.fentatix.common.network.client.response;

import java.util.List;

public class GlobalMessagesResponse {

    private final List<String> info;
    private final List<String> warning;
    private final List<String> error;

    public GlobalMessagesResponse(List<String> info, List<String> warning, List<String> error) {
        this.info = info;
        this.warning = warning;
        this.error = error;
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
        return "GlobalMessagesResponse{" +
                "info=" + info +
                ", warning=" + warning +
                ", error=" + error +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GlobalMessagesResponse that = (GlobalMessagesResponse) o;

        // Null-safe comparison: a null list equals only another null list.
        if (info != null ? !info.equals(that.info) : that.info != null) return false;
        if (warning != null ? !warning.equals(that.warning) : that.warning != null)
            return false;
        return error != null ? error.equals(that.error) : that.error == null;
    }

    @Override
    public int hashCode() {
        // A null list contributes 0. The result is (31*info + warning)*31 + error, which matches
        // equals field by field.
        int result = info != null ? info.hashCode() : 0;
        result = 31 * result + (warning != null ? warning.hashCode() : 0);
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }
}
