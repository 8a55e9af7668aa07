// Stand-in for Firebase PhoneAuthCredential: a verification id and its SMS code.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;

    PhoneAuthCredential(String verificationId, String smsCode) {
        super("phone", smsCode);
        this.verificationId = verificationId;
    }

    @Override
    public String toString() {
        return "PhoneAuthCredential{" + verificationId + "}";
    }
}
