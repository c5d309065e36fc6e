/*
 * Pairs one global message block with a list of per-input message blocks. Equality and hashing
 * delegate to those types' own equals and hashCode, with null handled on both fields.
 */
package com.fentatix.common.network.client.response;

import java.util.List;

public class MessagesResponse {

    private final GlobalMessagesResponse global;
    private final List<LocalMessagesResponse> local;

    public MessagesResponse(GlobalMessagesResponse global, List<LocalMessagesResponse> local) {
        this.global = global;
        this.local = local;
    }

    public GlobalMessagesResponse getGlobal() {
        return global;
    }

    public List<LocalMessagesResponse> getLocal() {
        return local;
    }

    @Override
    public String toString() {
        return "MessagesResponse{" +
                "global=" + global +
                ", local=" + local +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessagesResponse that = (MessagesResponse) o;

        // Two global blocks compare through GlobalMessagesResponse.equals, and two lists compare
        // element by element through LocalMessagesResponse.equals.
        if (global != null ? !global.equals(that.global) : that.global != null) return false;
        return local != null ? local.equals(that.local) : that.local == null;
    }

    @Override
    public int hashCode() {
        // The result is 31*global + local, with 0 for a null field.
        int result = global != null ? global.hashCode() : 0;
        result = 31 * result + (local != null ? local.hashCode() : 0);
        return result;
    }
}
