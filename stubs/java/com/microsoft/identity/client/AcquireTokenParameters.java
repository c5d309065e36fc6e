// Plain stand-in for MSAL's AcquireTokenParameters (not rebuilt): what an interactive token request asks for.
package com.microsoft.identity.client;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AcquireTokenParameters {
    final Activity activity;
    final List<String> scopes;
    final List<String> otherScopesToAuthorize;
    final AuthenticationCallback callback;
    final Prompt prompt;

    private AcquireTokenParameters(Builder builder) {
        activity = builder.activity;
        scopes = builder.scopes;
        otherScopesToAuthorize = builder.otherScopesToAuthorize;
        callback = builder.callback;
        prompt = builder.prompt;
    }

    /**
     * Lacks MSAL's forAccount, withLoginHint and fromAuthority, so a request cannot name its
     * account or authority.
     */
    public static class Builder {
        private Activity activity;
        private List<String> scopes = new ArrayList<>();
        private List<String> otherScopesToAuthorize = new ArrayList<>();
        private AuthenticationCallback callback;
        private Prompt prompt = Prompt.WHEN_REQUIRED;

        public Builder startAuthorizationFromActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes = scopes == null ? new ArrayList<String>() : new ArrayList<>(scopes);
            return this;
        }

        public Builder withOtherScopesToAuthorize(List<String> scopes) {
            this.otherScopesToAuthorize = scopes == null ? new ArrayList<String>() : new ArrayList<>(scopes);
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withPrompt(Prompt prompt) {
            this.prompt = prompt;
            return this;
        }

        public AcquireTokenParameters build() {
            return new AcquireTokenParameters(this);
        }
    }
}
