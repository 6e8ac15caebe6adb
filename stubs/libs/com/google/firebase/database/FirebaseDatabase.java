package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's Realtime Database (Google's servers can't be had here): one in-memory
 * tree for the process, shared by every app. Setting a value sends each listener on that path,
 * above it or under it, the new value on the main thread.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private static final Map<String, Object> root = new LinkedHashMap<>();
    private static final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    /**
     * Keyed by listener, so adding one listener at a second path moves it there, unlike Firebase,
     * which keeps both registrations.
     */
    static synchronized void listen(List<String> path, ValueEventListener listener) {
        listeners.put(listener, path);
        fire(listener, path);
    }

    static synchronized void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    static synchronized void set(List<String> path, Object value) {
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            if (!(node.get(key) instanceof Map))
                node.put(key, new LinkedHashMap<String, Object>());
            node = (Map<String, Object>) node.get(key);
        }
        String last = path.get(path.size() - 1);
        // A parent left empty stays as an empty map, unlike Firebase, where it disappears and
        // reads as null.
        if (value == null)
            node.remove(last);
        else
            node.put(last, copy(value));
        // Every listener on the path fires on each set, even when the value did not change;
        // Firebase fires only on a change.
        for (Map.Entry<ValueEventListener, List<String>> entry : listeners.entrySet()) {
            List<String> at = entry.getValue();
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common)))
                fire(entry.getKey(), at);
        }
    }

    /** Posts the value now at the path to the listener, unless it is removed by then. */
    private static void fire(final ValueEventListener listener, List<String> path) {
        Object value = root;
        for (String key : path)
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        final DataSnapshot snapshot = new DataSnapshot(copy(value));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.class) {
                    if (!listeners.containsKey(listener))
                        return;
                }
                listener.onDataChange(snapshot);
            }
        });
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map))
            return value;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        return copy;
    }
}
