// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn): the signed-in
// account lives in the app's SharedPreferences file "gms_signin" (name + granted scope URIs).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    public static final String PREFS = "gms_signin";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    static GoogleSignInOptions pendingOptions;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String name = prefs.getString("account", null);
        if (name == null) {
            return null;
        }
        Set<Scope> scopes = new HashSet<>();
        for (String uri : prefs.getStringSet("scopes", new HashSet<>())) {
            scopes.add(new Scope(uri));
        }
        // Only the scopes come back; unlike the SDK's account, this one has no id, email or name.
        return new GoogleSignInAccount(scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    // Backs Auth.GoogleSignInApi.getSignInResultFromIntent.
    public static GoogleSignInResult resultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            String message = data == null ? null : data.getStringExtra(EXTRA_STATUS_MESSAGE);
            return new GoogleSignInResult(new Status(16, message));
        }
        // Granted scopes come from the latest getSignInIntent options, or the games default, not
        // from the intent as in the SDK.
        GoogleSignInOptions options = pendingOptions != null ? pendingOptions : GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        Set<String> uris = new HashSet<>();
        for (Scope scope : options.getScopeArray()) {
            uris.add(scope.getScopeUri());
        }
        // The result carries no Context: the account store is the running app's (hidden API, in android-all).
        Context app = ActivityThread.currentApplication();
        prefs(app).edit().putString("account", name).putStringSet("scopes", uris).commit();
        return new GoogleSignInResult(Status.RESULT_SUCCESS);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
