// Stand-in for the Realtime Database's reference: a path in the in-memory tree (no server is reachable here).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    public Task<Void> removeValue() {
        database.remove(path);
        return Tasks.forResult(null);
    }
}
