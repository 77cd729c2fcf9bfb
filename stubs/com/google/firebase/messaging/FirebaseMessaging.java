// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), not the real library:
// only the members this app calls. There is no messaging token behind it.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void deleteToken() {}
}
