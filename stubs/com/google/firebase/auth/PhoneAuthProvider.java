// Stand-in for Firebase PhoneAuthProvider: sends a verification code (logged, as the SMS), reports it sent,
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

public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    /** Sent codes: verification id to {phone number, code}. */
    final Map<String, String[]> sent = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    /** Credential for a verification id and the code the user got (PhoneAuthProvider.getCredential). */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Verify a phone number: a code is sent, then the code-sent and completed callbacks run on the main looper. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity, final OnVerificationStateChangedCallbacks callbacks) {
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        synchronized (sent) {
            sent.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": your verification code is " + code);
        // Both callbacks always run, and the timeout and activity go unused; Firebase sends an
        // actual SMS, completes only when it can verify on the device, and may call
        // onVerificationFailed.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        main.post(() -> callbacks.onVerificationCompleted(getCredential(verificationId, code)));
    }

    /** Verification callbacks: completed, failed, code sent. */
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(com.google.firebase.FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /** Force-resending token. */
    public static class ForceResendingToken {
    }
}
