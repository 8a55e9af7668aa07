/*
 * Gives the app one shared Firebase Storage reference to its bucket root. getInstance creates both
 * the singleton and the reference on first use, so any caller holding the instance gets the same
 * non-null reference from getStorageRef.
 */
package com.cybedor.data;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class StorageProvider {
    private static StorageProvider instance;
    private static StorageReference storageRef;

    private StorageProvider() {

    }

    public static StorageProvider getInstance() {
        if (instance == null) {
            instance = new StorageProvider();
        }

        if (storageRef == null) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            storageRef = storage.getReferenceFromUrl("gs://sample-bucket.example/");
        }

        return instance;
    }

    public StorageReference getStorageRef() {
        return storageRef;
    }
}
