// Stand-in for the realtime database client's value listener (com.firebase.client.ValueEventListener).
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
