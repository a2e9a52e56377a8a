/*
 * Covers Google Play Games sign-in around scores, the leaderboard and login, and also Facebook
 * login. Scores or boards asked for before sign-in start the sign-in screen. answerSignIn checks
 * that screen and its request code, then answers it through receiveResult, which
 * UnityPlayerActivity passes on to the helpers. After a successful answer, held scores go out and
 * a waiting leaderboard opens; LeaderboardsClient.submitted records what was sent. The Facebook
 * tests answer the login screen the same way and read the nativeOnLogin message that Unity
 * receives.
 */
package com.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.games.helper.fb.FBHelper;
import com.games.helper.game.GGHelper;
import com.games.helper.game.GameHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

public class SignInTest extends GameTestBase
{
    /** The next screen started for result, checked to be the sign-in screen, answered as the player does. */
    private void answerSignIn(int resultCode, Intent data)
    {
        Intent screen = shadowOf(activity).getNextStartedActivity();
        // The for-result record of the same start gives the request code, which must be 9001; both
        // records are consumed, so later checks start clean.
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, screen.getAction());
        // receiveResult matches the screen's intent to its request code and calls onActivityResult
        // with the given result.
        shadowOf(activity).receiveResult(screen, resultCode, data);
        idle();
    }

    private void signIn()
    {
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
    }

    private void answerFacebookLogin(int resultCode, Intent data)
    {
        FBHelper.login();
        idle();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(screen, resultCode, data);
        idle();
    }

    private static Intent facebookAccount()
    {
        return new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok").putExtra(LoginManager.EXTRA_USER_ID, "42")
                .putExtra(LoginManager.EXTRA_NAME, "Ann");
    }

    @Test
    public void scoreSubmittedBeforeSignInGoesOutAfterTheScreenAnswers()
    {
        GameHelper.submitScore(1200, 0);
        idle();
        // The score waits while the sign-in screen is open.
        assertTrue(LeaderboardsClient.submitted.isEmpty());
        signIn();
        assertEquals(Collections.singletonList("=1200"), LeaderboardsClient.submitted);
    }

    @Test
    public void leaderboardScreenShowsAllBoardsForAnEmptyId()
    {
        GameHelper.showLeaderBoard(0);
        idle();
        signIn();
        ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        // For board 0 the all-leaderboards screen opens, started for result with code 9004.
        assertEquals(LeaderboardsClient.ACTION_ALL_LEADERBOARDS, board.intent.getAction());
        assertEquals(9004, board.requestCode);
    }

    @Test
    public void loginSignsInThenSignsInSilently()
    {
        GGHelper.login();
        idle();
        signIn();
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));
        GGHelper.login();
        idle();
        // The stored account lets the second login sign in silently, so no screen starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelledSignInShowsTheMessage()
    {
        GGHelper.login();
        idle();
        answerSignIn(Activity.RESULT_CANCELED, null);
        assertEquals("Sign in is canceled. Please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void afterTheScreenWasShownOnlyTheLeaderboardOpensItAgain()
    {
        GameHelper.submitScore(10, 1);
        idle();
        answerSignIn(Activity.RESULT_CANCELED, null);
        // Once the screen has been shown and cancelled, a further submitScore starts nothing.
        GameHelper.submitScore(20, 1);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // showLeaderBoard still starts the sign-in screen again, and after signing in the board
        // opens.
        GameHelper.showLeaderBoard(1);
        idle();
        signIn();
        assertEquals(LeaderboardsClient.ACTION_ALL_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void boardIdOutsideZeroToFiveIsDropped()
    {
        GGHelper.login();
        idle();
        signIn();
        // Board 6 lies outside the accepted 0 to 5, so nothing is sent even when signed in.
        GameHelper.submitScore(500, 6);
        idle();
        assertTrue(LeaderboardsClient.submitted.isEmpty());
    }

    @Test
    public void pendingScoresOfSeveralBoardsAllGoOut()
    {
        GameHelper.submitScore(100, 0);
        // Boards 0 and 5, the ends of the accepted range, both wait for the one sign-in and then
        // go out in submit order.
        GameHelper.submitScore(300, 5);
        idle();
        signIn();
        assertEquals(Arrays.asList("=100", "=300"), LeaderboardsClient.submitted);
    }

    @Test
    public void facebookLoginAnswersWhenTheProfileArrivesLater()
    {
        assertFalse(FBHelper.isLogin());
        answerFacebookLogin(Activity.RESULT_OK, facebookAccount());
        // The message joins a state, user id, token and name with =;= separators; the state is 1
        // here and 0 when the login is cancelled.
        assertEquals("MyApp nativeOnLogin 1=;=42=;=tok=;=Ann=;=", lastMessage());
        assertTrue(FBHelper.isLogin());
        FBHelper.logOut(activity);
        assertFalse(FBHelper.isLogin());
    }

    @Test
    public void facebookLoginAnswersWithAProfileAlreadyThere()
    {
        // With the profile already set before login, the answer can use it at once, and exactly
        // one message must still go out.
        Profile.setCurrentProfile(new Profile("42", "Ann"));
        idle();
        answerFacebookLogin(Activity.RESULT_OK, facebookAccount());
        assertEquals(Collections.singletonList("MyApp nativeOnLogin 1=;=42=;=tok=;=Ann=;="), com.unity3d.player.UnityPlayer.messages);
    }

    @Test
    public void cancelledFacebookLoginAnswersStateZero()
    {
        answerFacebookLogin(Activity.RESULT_CANCELED, null);
        assertEquals("MyApp nativeOnLogin 0=;==;==;==;=", lastMessage());
        assertFalse(FBHelper.isLogin());
        // The avatar URL is built from the id alone, so it does not need a login.
        assertEquals("https://graph.facebook.com/42/picture?type=large&width=200&height=200", FBHelper.getUrlAvatar("42"));
    }
}
