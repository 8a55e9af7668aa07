// Stand-in for Firebase PhoneAuthProvider (shortened t): sends a verification code (logged, as the SMS), reports it sent,
// and, as instant verification on the device does, hands the credential of that code to the completed callback.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class t {
    private static final t instance = new t();
    /** Sent codes: verification id to {phone number, code}. */
    final Map<String, String[]> sent = new HashMap<>();

    public static t a() {
        return instance;
    }

    /** Credential for a verification id and the code the user got (PhoneAuthProvider.getCredential). */
    public static s a(String verificationId, String smsCode) {
        return new s(verificationId, smsCode);
    }

    /** Verify a phone number: a code is sent, then the code-sent and completed callbacks run on the main looper. */
    public void a(String phoneNumber, long timeout, TimeUnit unit, Activity activity, final b callbacks) {
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        synchronized (sent) {
            sent.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": your verification code is " + code);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callbacks.a(verificationId, new a_2()));
        main.post(() -> callbacks.a(a(verificationId, code)));
    }

    /** Verification callbacks: completed, failed, code sent. */
    public abstract static class b {
        public abstract void a(s credential);

        public abstract void a(com.google.firebase.c exception);

        public void a(String verificationId, a_2 token) {
        }
    }

    /** Force-resending token. */
    public static class a_2 {
    }
}
