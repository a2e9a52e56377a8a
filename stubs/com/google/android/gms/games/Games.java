// Stand-in for Play Games (com.google.android.gms.games.Games): hands out leaderboard clients.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;

public final class Games {
    private Games() {
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        Objects.requireNonNull(account, "account");
        // The client keeps neither activity nor account.
        return new LeaderboardsClient();
    }
}
