// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: a location in the in-memory tree, and the writes made at it.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Writes here change the shared in-memory tree at once and raise listener events; unlike the
 * Firebase client, the returned Task is already complete when the call returns, and a completion
 * listener always gets a null error, since nothing is sent to a server and nothing can be refused.
 */
public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(repo, Node.join(path, Node.split(pathString)));
    }

    /** A child at a new key: unique, and later keys sort after earlier ones. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        repo.set(path, ValueMapper.toNode(value), null);
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        repo.set(path, ValueMapper.toNode(value), completion(listener));
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        repo.update(path, update, null);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        repo.update(path, update, completion(listener));
    }

    public Task<Void> setPriority(Object priority) {
        repo.setPriority(path, priority, null);
        return Tasks.forResult(null);
    }

    private Runnable completion(final CompletionListener listener) {
        if (listener == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        };
    }

    private static synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastPushRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastPushRandom[i] == 63) {
                lastPushRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastPushRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }
}
