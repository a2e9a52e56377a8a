// Stand-in for Play Games (com.google.android.gms.games.LeaderboardsClient): leaderboard screens'
// intents, and submitted scores kept in `submitted` ("leaderboardId=score", in order).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeaderboardsClient {
    public static final String ACTION_ALL_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final List<String> submitted = Collections.synchronizedList(new ArrayList<>());

    LeaderboardsClient() {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_ALL_LEADERBOARDS));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_LEADERBOARD)
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    /**
     * Only appends to submitted, with no server call, so lower scores are kept too.
     */
    public void submitScore(String leaderboardId, long score) {
        submitted.add(leaderboardId + "=" + score);
    }
}
