// Stand-in for Firebase Authentication, which is a sign-in service that cannot be had here;
// no SMS is sent.
package com.google.firebase.auth;

/**
 * Has none of the real AuthResult's accessors, such as getUser.
 */
public interface AuthResult {
}
