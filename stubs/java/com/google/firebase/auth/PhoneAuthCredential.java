// Stand-in for Firebase Authentication, which is a sign-in service that cannot be had here;
// no SMS is sent.
package com.google.firebase.auth;

public final class PhoneAuthCredential {
    private final String smsCode;

    PhoneAuthCredential(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
