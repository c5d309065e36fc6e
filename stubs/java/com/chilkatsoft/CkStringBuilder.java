// A small working replacement of Chilkat's CkStringBuilder, written for this app: the text buffer the XML and XML-DSig classes pass around.
package com.chilkatsoft;

public class CkStringBuilder {

    private final StringBuilder text = new StringBuilder();

    String getAsString() {
        return text.toString();
    }

    void append(String s) {
        text.append(s);
    }

    void setString(String s) {
        text.setLength(0);
        text.append(s);
    }
}
