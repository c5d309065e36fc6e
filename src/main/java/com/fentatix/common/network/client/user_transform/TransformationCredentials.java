/*
 * Holds the four strings of user and device credentials as a mutable bean with value equality. No
 * field is validated, so any of them may be null, and equals and hashCode both treat null as a
 * valid value.
 */
package com.fentatix.common.network.client.user_transform;

public class TransformationCredentials {
    private String email;
    private String userPassword;
    private String deviceId;
    private String devicePassword;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    @Override
    public String toString() {
        return "TransformationCredentials{" +
                "email='" + email + '\'' +
                ", userPassword='" + userPassword + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", devicePassword='" + devicePassword + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TransformationCredentials that = (TransformationCredentials) o;
        // Fields are compared one by one with null-safe checks, so two nulls match. Because
        // getClass() is compared exactly, a subclass instance is never equal to this class.
        return !(email != null ? !email.equals(that.email) : that.email != null) &&
                !(userPassword != null ? !userPassword.equals(that.userPassword) : that.userPassword != null) &&
                !(deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) &&
                !(devicePassword != null ? !devicePassword.equals(that.devicePassword) : that.devicePassword != null);

    }

    @Override
    public int hashCode() {
        // Hashing starts from email and folds in each later field with factor 31, using 0 for
        // null. For example, email "a" alone gives 97, then 3007, 93217 and 2889727.
        int result = email != null ? email.hashCode() : 0;
        result = 31 * result + (userPassword != null ? userPassword.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (devicePassword != null ? devicePassword.hashCode() : 0);
        return result;
    }
}
