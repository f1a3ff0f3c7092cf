// Stand-in for the Facebook sign-in service (a sign-in service is not rebuilt here): nobody is
// ever signed in, so there is no current access token.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
