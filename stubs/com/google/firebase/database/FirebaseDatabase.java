// Stand-in for the Realtime Database: no server is reachable here; an in-memory tree of nested maps.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Map<String, Object> root = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    @SuppressWarnings("unchecked")
    synchronized Object node(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    synchronized void remove(String path) {
        // Removing the root path deletes nothing in this stub, unlike the Realtime Database, which
        // clears all data.
        int slash = path.lastIndexOf('/');
        Object parent = node(slash < 0 ? "" : path.substring(0, slash));
        if (parent instanceof Map) {
            ((Map<?, ?>) parent).remove(path.substring(slash + 1));
        }
    }
}
