// Stand-in for Facebook Login (com.facebook.FacebookCallback): outcome of a login.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
