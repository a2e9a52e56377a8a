// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInAccount):
// a signed-in account name and the scopes it holds.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

public class GoogleSignInAccount {
    private final Set<Scope> scopes;

    GoogleSignInAccount(Set<Scope> scopes) {
        this.scopes = Collections.unmodifiableSet(scopes);
    }

    public Set<Scope> getGrantedScopes() {
        return scopes;
    }
}
