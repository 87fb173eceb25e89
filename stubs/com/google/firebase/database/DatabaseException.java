// Stand-in for the Realtime Database's exception: no server is reachable here.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
