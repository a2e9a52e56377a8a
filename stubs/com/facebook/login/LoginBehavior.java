// Stand-in for Facebook Login (com.facebook.login.LoginBehavior).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
