/*
 * Drives Google Play Games sign-in, score submission and leaderboard display from one shared
 * instance. Each public entry point records the pending action in typeRequest (1 login, 2 submit,
 * 3 leaderboard) along with its data. It then acts at once when an account with the games scopes
 * is signed in, or starts a silent sign-in that falls back to the interactive sign-in screen.
 * Whichever path completes sign-in, a silent success or onActResult for RC_SIGN_IN, calls
 * processAfterSignIn, which runs the recorded action. Only the latest request type is remembered,
 * so a later call overwrites an earlier pending one.
 */
package com.games.helper.game;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

public class GGHelper {
    private static GGHelper mInstance = null;
    private int typeRequest = -1; // 1: login , 2: submit score, 3: show leaderboard
    /**
     * Pending score per leaderboard slot 0-5. Zero means nothing to submit, so a score of 0 is
     * never sent.
     */
    private int[] mScores = {0,0,0,0,0,0};
    /**
     * Leaderboard ids by the same slot index; an empty id makes processShowLeaderBoard open the
     * list of all leaderboards.
     */
    private String[] mLdBoards = {"","","","","",""}; //your id board here  keys(0-5)

    public boolean isInitGG = false;
    /**
     * Leaderboard slot to open next, -1 when none; it is reset after each show attempt.
     */
    private int mIdxShowLB = -1;

    /**
     * Request code checked in onActResult; results for RC_LEADERBOARD_UI are not handled there.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * Set once the interactive sign-in screen has been launched. After that, failed silent
     * sign-ins reopen it only for leaderboard requests.
     */
    private boolean isDialogSignIn = false;
    private GGHelper() {
        typeRequest = -1;
    }

    public static GGHelper getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new GGHelper();
        }
        return mInstance;
    }

    /**
     * Records the request type and starts the silent sign-in on the UI thread, which falls back to
     * the sign-in screen.
     */
    public static void login()
    {
        GGHelper.getInstance().typeRequest = 1;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                GGHelper.getInstance().silentSignIn();
            }
        });
    }

    /**
     * All failures, including sign-in errors, are swallowed, so the caller gets no feedback from
     * this call.
     */
    public void callShowLeaderBoard(int keys) {
        try
        {
            mIdxShowLB = keys;
            typeRequest = 3;
            if(checkSignIn())
            {
                this.processShowLeaderBoard();
            }else
            {
                this.silentSignIn();
            }
        } catch (Exception e) {

        }
    }

    public void callSubmitScore(int score, int id)
    {
        try
        {
            typeRequest =2;
            // An id outside 0-5 throws here, and the catch drops the whole call before any
            // sign-in.
            mScores[id]=score;

            if(checkSignIn())
            {
                this.processSubmitScore();
            }else
            {
                this.silentSignIn();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Signed in means a last account exists and holds every DEFAULT_GAMES_SIGN_IN scope; any
     * exception counts as signed out.
     */
    private boolean checkSignIn()
    {
        try
        {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity);
            if(account == null)
                return  false;

            return GoogleSignIn.hasPermissions(account, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray());
        } catch (Exception e) {

        }
        return false;
    }

    private  void silentSignIn()
    {
        try
        {
            // Public flag raised on the first sign-in attempt and never lowered in this class.
            this.isInitGG = true;
            GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
            GoogleSignInClient client =  GoogleSignIn.getClient(UnityPlayer.currentActivity, signInOption);
            client.silentSignIn().addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<GoogleSignInAccount>() {

                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) // success !!!
                    {
                        GGHelper.this.processAfterSignIn();
                    } else
                    {
                        // The first failure always shows the sign-in screen. Once it has been
                        // shown, only a leaderboard request (type 3) shows it again, so repeated
                        // score submits do not keep prompting.
                        if(!isDialogSignIn)
                        {
                            GGHelper.this.startSignInIntent();
                        }
                        else {
                            if (typeRequest == 3)
                            {
                                GGHelper.this.startSignInIntent();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Launched on Unity's current activity; its result comes back through that activity's
     * onActivityResult, which has to pass it to onActResult for the pending action to run.
     */
    private void startSignInIntent()
    {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(UnityPlayer.currentActivity,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        UnityPlayer.currentActivity.startActivityForResult(intent, RC_SIGN_IN);
        this.isDialogSignIn = true;
    }

    /**
     * Success continues the pending action. Failure or cancel shows a dialog with the status
     * message, or a default text when the message is empty.
     */
    public void onActResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RC_SIGN_IN)
        {
            try
            {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if(result.isSuccess()){
                    this.processAfterSignIn();
                    return;
                }
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.length() == 0) {
                    message = "Sign in is canceled. Please try again later.";
                }

                new AlertDialog.Builder(UnityPlayer.currentActivity)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * A login request (type 1) needs no further work, so only types 2 and 3 act here. typeRequest
     * is not reset, so the same action runs again after a later sign-in.
     */
    private void processAfterSignIn()
    {

        if(typeRequest == 2)
        {
            this.processSubmitScore();
        }
        else if(typeRequest==3)
        {
            this.processShowLeaderBoard();
        }
    }

    private void processShowLeaderBoard()
    {
        try
        {
            String idLB = "";
            // The bounds check turns an unset or out-of-range index into an empty id, which opens
            // the all-leaderboards screen.
            if(this.mIdxShowLB >=0 && this.mIdxShowLB< this.mLdBoards.length)
            {
                idLB = this.mLdBoards[mIdxShowLB];
            }
            if(idLB.length()==0)
            {
                Games.getLeaderboardsClient(UnityPlayer.currentActivity,
                        GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity))
                        .getAllLeaderboardsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                UnityPlayer.currentActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                            }
                        });
            }else
            {
                Games.getLeaderboardsClient(UnityPlayer.currentActivity,
                        GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity))
                        .getLeaderboardIntent(idLB)
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                UnityPlayer.currentActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                            }
                        });
            }

            // Cleared as soon as the intent has been requested, before the success callback runs,
            // so the next call starts with no slot chosen.
            this.mIdxShowLB = -1;
        } catch (Exception e) {

        }
    }



    /**
     * Sends every nonzero slot and zeroes it, so all scores stored while signed out are flushed
     * after the next successful sign-in.
     */
    private void processSubmitScore()
    {
        try
        {
            for(int i=0; i < mScores.length; i++)
            {
                if(mScores[i] != 0) {
                    Games.getLeaderboardsClient(UnityPlayer.currentActivity,
                            GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity))
                            .submitScore(this.mLdBoards[i], this.mScores[i]);
                    mScores[i]=0;
                }
            }

        } catch (Exception e) {

        }
    }



}
