// Stand-in for the Realtime Database's query: filters the in-memory tree (no server is reachable here).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, String path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(new DatabaseReference(database, path), select()));
            }
        });
    }

    private Object select() {
        Object node = database.node(path);
        if (orderBy == null || equalTo == null || !(node instanceof Map)) {
            return node;
        }
        Map<String, Object> children = new LinkedHashMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            // Only a direct child key is compared in this stub, unlike the Realtime Database,
            // where orderByChild also accepts a nested path such as a/b.
            if (child.getValue() instanceof Map && equalTo.equals(((Map<?, ?>) child.getValue()).get(orderBy))) {
                children.put((String) child.getKey(), child.getValue());
            }
        }
        return children;
    }
}
