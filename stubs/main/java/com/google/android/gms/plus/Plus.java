// Stand-in for Google+ sign-in (Play services): the API, its profile scope and the account name of
// a connected GoogleApiClient.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }
    }
}
