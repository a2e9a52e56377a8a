// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient):
// silent sign-in from the stored account, and the interactive sign-in screen's intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null && GoogleSignIn.hasPermissions(account, options.getScopeArray())) {
            source.setResult(account);
        } else {
            source.setException(new ApiException(new Status(4, "SIGN_IN_REQUIRED")));
        }
        return source.getTask();
    }

    /**
     * Options go into a static for resultFromIntent rather than into the intent, which opens no
     * SDK sign-in activity.
     */
    public Intent getSignInIntent() {
        GoogleSignIn.pendingOptions = options;
        return new Intent(ACTION_SIGN_IN);
    }
}
