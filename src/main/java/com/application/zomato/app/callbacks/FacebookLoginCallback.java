package com.application.zomato.app.callbacks;

import com.application.zomato.app.listeners.AppCallback;

/**
 * The login screen's CheckinTask listener: it overrides onFacebookLoginResult.
 */
public interface FacebookLoginCallback extends AppCallback {
}
