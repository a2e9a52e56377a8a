/*
 * Bridges Facebook Login to Unity. init registers a login callback on a fresh CallbackManager, and
 * login starts a read-permission login for public_profile. The host activity's results must reach
 * onActivityResult so the CallbackManager can pass them to that callback. Every outcome ends in
 * javaOnLogin, which sends one delimited string to the Unity object "MyApp". When login succeeds
 * before the Profile has loaded, a ProfileTracker waits for it and stops after its first change;
 * init must run before login because login launches from the activity that init saves.
 */
package com.games.helper.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBHelper
{
    /**
     * String.format template: getUrlAvatar puts the Facebook id in place of %s and asks for a
     * large picture sized 200 by 200.
     */
    public static final String URL_GET_AVATAR = "https://graph.facebook.com/%s/picture?type=large&width=200&height=200";
    private static FBHelper mInstance = null;
    /**
     * Set by init and used by login as the activity that launches the login screen; it is null
     * until init runs.
     */
    private Activity mContext = null;
    private CallbackManager mCallbackManager = null;
    private ProfileTracker mProfileTracker = null;

    public static FBHelper getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new FBHelper();
        }
        return mInstance;
    }

    private FBHelper()
    {
    }

    public void init(Activity context, final Bundle savedInstanceState)
    {
        this.mContext = context;
        this.mCallbackManager = CallbackManager.Factory.create();
        // NATIVE_WITH_FALLBACK tries the installed Facebook app first and falls back to a web
        // dialog when that is not possible.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().registerCallback(this.mCallbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                Profile profile = Profile.getCurrentProfile();
                // Right after login the current Profile can still be null because the SDK loads it
                // separately, so reporting is deferred to the tracker until the profile arrives.
                if (profile == null)
                {
                    // the profile is not loaded yet, wait for it
                    mProfileTracker = new ProfileTracker()
                    {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
                        {
                            if (currentProfile != null)
                            {

                                // A non-null profile reports success with state 1; every call in
                                // this class passes an empty email.
                                javaOnLogin(1, currentProfile.getId(), AccessToken.getCurrentAccessToken().getToken(), currentProfile.getName(),"");
                            } else
                            {
                                javaOnLogin(0, "", "", "","");
                            }
                            // Stops after the first change so that a later profile update does not
                            // report a second login.
                            mProfileTracker.stopTracking();
                        }
                    };
                } else
                {
                    javaOnLogin(1, profile.getId(), loginResult.getAccessToken().getToken(), profile.getName(),"");
                }
            }

            @Override
            public void onCancel()
            {
                // Cancel and error both report state 0 with empty fields, so the receiver cannot
                // tell them apart.
                javaOnLogin(0, "", "", "","");
            }

            @Override
            public void onError(FacebookException exception)
            {
                javaOnLogin(0, "", "", "","");
            }
        });

    }

    /**
     * Forwards activity results to the CallbackManager; before init it is null and results are
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mCallbackManager != null)
        {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True whenever the SDK holds a current access token; no profile is checked.
     */
    public static boolean isLogin()
    {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public static void login()
    {
        // Posted to the UI thread of Unity's current activity, but the login screen is launched
        // from the activity saved by init.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                LoginManager.getInstance().logInWithReadPermissions(FBHelper.getInstance().mContext, Arrays.asList("public_profile"));
            }
        });
    }

    public static void logOut(final Activity activity)
    {
        // LoginManager.logOut clears the current access token and profile, so isLogin then returns
        // false.
        LoginManager.getInstance().logOut();
    }

    /**
     * Example: state 1, id 123, token abc and name Ann give "1=;=123=;=abc=;=Ann=;=", where the
     * empty email leaves a trailing separator.
     */
    public void javaOnLogin(int state, final String fbId, final String fbToken, final String name,final String email)
    {
        // Fields are joined with "=;=" for the Unity side
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnLogin", state + "=;=" + fbId + "=;=" + fbToken + "=;=" + name + "=;=" + email);
    }

    public static String getUrlAvatar(String fbId)
    {
        return String.format(URL_GET_AVATAR, fbId);
    }


    /**
     * Scans a list of objects with "permission" and "status" keys, and the first entry matching
     * typePermission decides: the result is true only if its status is "granted". Null arguments,
     * no match, or a malformed matching entry give false; a malformed entry before the match is
     * logged and the scan continues.
     */
    private static boolean checkHasGrantedPermission(JSONArray data, String typePermission)
    {
        boolean result = false;
        if(data !=null && typePermission!=null) {
            for(int i = 0; i < data.length(); i++) {
                try {
                    JSONObject object = data.getJSONObject(i);
                    if(object.getString("permission").compareTo(typePermission) == 0) {
                        result = object.getString("status").compareTo("granted") == 0;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }

}
