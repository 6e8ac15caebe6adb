package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for Firebase's DatabaseReference: a path in the in-memory database. */
public class DatabaseReference {

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        child.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(child);
    }

    /** Fires with the current value, then again whenever a value is set at or under this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        if (listener == null)
            throw new NullPointerException("listener must not be null");
        FirebaseDatabase.unlisten(listener);
    }

    /** Sets the value here (a Map sets children; null removes it), as a bus's tracker does. */
    public void setValue(Object value) {
        FirebaseDatabase.set(path, value);
    }
}
