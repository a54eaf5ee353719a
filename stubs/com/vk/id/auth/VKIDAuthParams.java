/* Stand-in for the VK ID SDK's authorize parameters, built through the VKIDAuthParams { ... } builder function. */
package com.vk.id.auth;

import java.util.Collections;
import java.util.Set;

public final class VKIDAuthParams {
    public final String state;
    public final String codeChallenge;
    public final Set<String> scopes;
    public final boolean useOAuthProviderIfPossible;

    private VKIDAuthParams(Builder builder) {
        this.state = builder.state;
        this.codeChallenge = builder.codeChallenge;
        this.scopes = builder.scopes;
        this.useOAuthProviderIfPossible = builder.useOAuthProviderIfPossible;
    }

    public static final class Builder {
        private String state;
        private String codeChallenge;
        private Set<String> scopes = Collections.emptySet();
        private boolean useOAuthProviderIfPossible;

        public String getState() { return state; }
        public void setState(String state) { this.state = state; }
        public String getCodeChallenge() { return codeChallenge; }
        public void setCodeChallenge(String codeChallenge) { this.codeChallenge = codeChallenge; }
        public Set<String> getScopes() { return scopes; }
        public void setScopes(Set<String> scopes) { this.scopes = scopes; }
        public boolean getUseOAuthProviderIfPossible() { return useOAuthProviderIfPossible; }
        public void setUseOAuthProviderIfPossible(boolean value) { this.useOAuthProviderIfPossible = value; }

        public VKIDAuthParams build() {
            return new VKIDAuthParams(this);
        }
    }
}
