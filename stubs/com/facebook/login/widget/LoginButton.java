// Stand-in for the Facebook SDK's LoginButton, over android.widget.Button: a tap starts the login flow as an
// activity for result (action "com.facebook.LOGIN", extra "permissions") that the host answers; the result
// reaches the registered callback through CallbackManager.onActivityResult.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    static final int LOGIN_REQUEST_CODE = 0xface;
    private String[] readPermissions = new String[0];
    private OnClickListener externalListener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("Log in with Facebook");
        }
        super.setOnClickListener(v -> {
            startLogin();
            if (externalListener != null) {
                externalListener.onClick(v);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, callback);
    }

    /**
     * Always starts a login, while the SDK's button offers a log-out instead when a user is
     * already logged in.
     */
    private void startLogin() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Intent intent = new Intent("com.facebook.LOGIN").putExtra("permissions", readPermissions);
        ((Activity) context).startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
