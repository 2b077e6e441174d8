// Stand-in for Firebase Authentication, which is a sign-in service that cannot be had here;
// no SMS is sent.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    /**
     * Needs no FirebaseApp here, while the real one throws IllegalStateException when Firebase is
     * not initialized.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Always fails: there is no sign-in service to check the credential against. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseException(
                "Phone sign-in is not available: Firebase Authentication is a stand-in here"));
    }
}
