// Stand-in for the Realtime Database's error: the in-memory tree never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {

    public DatabaseException toException() {
        return new DatabaseException("Database error");
    }
}
