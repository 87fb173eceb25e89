// Stand-in for Cloud Firestore: no server is reachable here; a process-wide in-memory store.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Map<String, Object>>> store = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized void write(String collection, String id, Map<String, Object> data) {
        Map<String, Map<String, Object>> documents = store.get(collection);
        if (documents == null) {
            documents = new TreeMap<>();
            store.put(collection, documents);
        }
        // Only the top level is copied here, so changing a caller's nested map later alters the
        // stored document; Firestore serializes data on set.
        documents.put(id, new HashMap<>(data));
    }

    synchronized DocumentSnapshot read(String collection, String id) {
        Map<String, Map<String, Object>> documents = store.get(collection);
        return new DocumentSnapshot(documents == null ? null : documents.get(id));
    }

    synchronized QuerySnapshot readAll(String collection) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        Map<String, Map<String, Object>> documents = store.get(collection);
        if (documents != null) {
            for (Map<String, Object> data : documents.values()) {
                result.add(new QueryDocumentSnapshot(data));
            }
        }
        return new QuerySnapshot(result);
    }
}
