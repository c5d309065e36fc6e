/*
 * Collects the fields of one pre-registration request through setters alone, so its own methods
 * never read anything back. Nothing is checked on the way in. Fields never set keep Java defaults:
 * null for text, 0 for the id and false for both flags.
 */
package com.fentatix.common.domain.json.entity;

/**
 * Request body that pre-registers a company account and then registers the user to it. The id is
 * the one the pre-registration answered with.
 */
public class PreRegisterForCompanyAccountJson {

    /**
     * Stays 0 until setId is called, so set it from the pre-registration answer before the object
     * is used.
     */
    private long id;
    private String email;
    private String adminEmail;
    private String companyName;
    /**
     * The class does not compare this with confirmAdminPassword; each setter stores its value as
     * given.
     */
    private String adminPassword;
    private String confirmAdminPassword;
    private String accountType;
    private String companyKey;
    private String firstName;
    private String lastName;
    /**
     * A primitive, so leaving it unset reads as false rather than as absent; the same holds for
     * existingUser.
     */
    private boolean ignorePendingUserInvitations;
    private boolean existingUser;

    public void setId(long id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAdminEmail(String adminEmail) {
        this.adminEmail = adminEmail;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public void setConfirmAdminPassword(String confirmAdminPassword) {
        this.confirmAdminPassword = confirmAdminPassword;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setCompanyKey(String companyKey) {
        this.companyKey = companyKey;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setIgnorePendingUserInvitations(boolean ignorePendingUserInvitations) {
        this.ignorePendingUserInvitations = ignorePendingUserInvitations;
    }

    public void setExistingUser(boolean existingUser) {
        this.existingUser = existingUser;
    }
}
