/*
 * Mutable holder for a form-login setup that compares by value. The four lists start as empty
 * ArrayLists and are stored and returned by reference, so a caller that edits a returned list
 * edits this form. That also changes its equals and hashCode, which matters if the form sits in a
 * hash-based collection. The element types order themselves by order index, but this class never
 * sorts anything and keeps each list in the order it was given.
 */
package com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text;

import java.util.ArrayList;
import java.util.List;

/**
 * Form-based sign-in: the login and pre-login addresses, and the cookies, session cookies,
 * headers and fields the login sends. A new form has empty lists, so an absent form in the
 * stored data reads as one with nothing to send; a setter may still put null.
 */
public class WebDavStorageDataForm {

    private String authenticationUrl;
    private String preAuthenticationUrl;
    private List<WebDavStorageDataFormCookie> cookies = new ArrayList<>();
    private List<WebDavStorageDataFormSessionCookie> sessionCookies = new ArrayList<>();
    private List<WebDavStorageDataRequestHeader> headers = new ArrayList<>();
    private List<WebDavStorageDataFormFields> fields = new ArrayList<>();

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    public void setAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
    }

    public String getPreAuthenticationUrl() {
        return preAuthenticationUrl;
    }

    public void setPreAuthenticationUrl(String preAuthenticationUrl) {
        this.preAuthenticationUrl = preAuthenticationUrl;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<WebDavStorageDataFormCookie> getCookies() {
        return cookies;
    }

    /**
     * Stores the given list as is, null included, replacing the default empty list.
     */
    public void setCookies(List<WebDavStorageDataFormCookie> cookies) {
        this.cookies = cookies;
    }

    public List<WebDavStorageDataFormSessionCookie> getSessionCookies() {
        return sessionCookies;
    }

    public void setSessionCookies(List<WebDavStorageDataFormSessionCookie> sessionCookies) {
        this.sessionCookies = sessionCookies;
    }

    public List<WebDavStorageDataRequestHeader> getHeaders() {
        return headers;
    }

    public void setHeaders(List<WebDavStorageDataRequestHeader> headers) {
        this.headers = headers;
    }

    public List<WebDavStorageDataFormFields> getFields() {
        return fields;
    }

    public void setFields(List<WebDavStorageDataFormFields> fields) {
        this.fields = fields;
    }

    /**
     * Compares all fields and treats two nulls as equal. hashCode combines the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass check, so a subclass instance never equals a plain form.
        if (o == null || getClass() != o.getClass()) return false;

        WebDavStorageDataForm that = (WebDavStorageDataForm) o;

        if (authenticationUrl != null ? !authenticationUrl.equals(that.authenticationUrl) : that.authenticationUrl != null) return false;
        if (preAuthenticationUrl != null ? !preAuthenticationUrl.equals(that.preAuthenticationUrl) : that.preAuthenticationUrl != null) return false;
        // List.equals compares element by element in order. Two forms holding the same cookies in
        // a different order are unequal, even though sorting both would give the same sequence.
        if (cookies != null ? !cookies.equals(that.cookies) : that.cookies != null) return false;
        if (sessionCookies != null ? !sessionCookies.equals(that.sessionCookies) : that.sessionCookies != null) return false;
        if (headers != null ? !headers.equals(that.headers) : that.headers != null) return false;
        // fields is the last check, so its result is the answer once every earlier field has
        // matched.
        return fields != null ? fields.equals(that.fields) : that.fields == null;
    }

    @Override
    public int hashCode() {
        // Same field order as equals, with multiplier 31 and 0 for a null member. A new form has
        // both URLs null and four empty lists, and an empty list hashes to 1. The steps give 0,
        // then 1, then 31·1+1=32, then 31·32+1=993, then 31·993+1=30784.
        int result = (authenticationUrl != null ? authenticationUrl.hashCode() : 0);
        result = 31 * result + (preAuthenticationUrl != null ? preAuthenticationUrl.hashCode() : 0);
        result = 31 * result + (cookies != null ? cookies.hashCode() : 0);
        result = 31 * result + (sessionCookies != null ? sessionCookies.hashCode() : 0);
        result = 31 * result + (headers != null ? headers.hashCode() : 0);
        result = 31 * result + (fields != null ? fields.hashCode() : 0);
        return result;
    }
}
