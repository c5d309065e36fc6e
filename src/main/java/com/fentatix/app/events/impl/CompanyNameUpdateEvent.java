/*
 * Event carrying a company name, set once in the constructor and returned by getCompanyName.
 */
package com.fentatix.app.events.impl;

public class CompanyNameUpdateEvent {
    private String companyName;

    public CompanyNameUpdateEvent( String companyName ) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }
}
