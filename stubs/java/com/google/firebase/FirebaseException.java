// Stand-in for Firebase Authentication, which is a sign-in service that cannot be had here;
// no SMS is sent.
package com.google.firebase;

public class FirebaseException extends Exception {

    /**
     * An empty message is accepted here, while Firebase rejects an empty message.
     */
    public FirebaseException(String message) {
        super(message);
    }
}
