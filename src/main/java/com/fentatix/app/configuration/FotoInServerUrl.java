/*
 * Maps each server environment to its base HTTPS URL, which the constructor stores in the public
 * value field.
 */
package com.fentatix.app.configuration;

public enum FotoInServerUrl {
    PRODUCTION_URL( "https://cloud.app.example" ),
    TEST_URL( "https://testing.app.example" ),
    QA_URL( "https://qa.app.example" ),
    STAGE_URL( "https://stage.app.example" ),;

    public String value;

    FotoInServerUrl( final String url ) {
        this.value = url;
    }
}
