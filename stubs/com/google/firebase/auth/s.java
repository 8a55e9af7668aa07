// Stand-in for Firebase PhoneAuthCredential (shortened s): a verification id and its SMS code.
package com.google.firebase.auth;

public class s extends a_2 {
    final String verificationId;

    s(String verificationId, String smsCode) {
        super("phone", smsCode);
        this.verificationId = verificationId;
    }

    @Override
    public String toString() {
        return "PhoneAuthCredential{" + verificationId + "}";
    }
}
