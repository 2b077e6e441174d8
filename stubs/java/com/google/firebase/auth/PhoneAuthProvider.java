// Stand-in for Firebase Authentication, which is a sign-in service that cannot be had here;
// no SMS is sent.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.UUID;

public final class PhoneAuthProvider {

    private PhoneAuthProvider() {
    }

    /**
     * Answers later on the main thread, as the real service does: onCodeSent with a new
     * verification id, or onVerificationFailed when no phone number was given. Nothing is
     * delivered to an activity that has been destroyed meanwhile.
     */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (options.activity != null && options.activity.isDestroyed()) {
                return;
            }
            if (options.phoneNumber == null || options.phoneNumber.isEmpty()) {
                callbacks.onVerificationFailed(new FirebaseException("No phone number given"));
            } else {
                // Never calls onVerificationCompleted, while the real service may finish on its
                // own through instant verification or auto-retrieval.
                callbacks.onCodeSent(UUID.randomUUID().toString(), new ForceResendingToken());
            }
        });
    }

    /** The credential for a verification id from onCodeSent and the code the user typed. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        // The verificationId is ignored and only the code is kept, while the real credential
        // carries both.
        return new PhoneAuthCredential(smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static final class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
