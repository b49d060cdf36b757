// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: the one in-memory tree of this process (of the running Application), its
// listeners, and the events raised on every change, always delivered later on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one tree for the process and, after each write, recomputes the view of every registered
 * query, then queues the value and child events that result in one batch on the main looper,
 * followed by any completion callback; unlike the Firebase client, no read or write is ever
 * refused, so onCancelled is never called on any listener.
 */
final class Repo {

    private static Repo instance;

    /** The Application this tree belongs to: a new one means a new process (as under Robolectric). */
    private final WeakReference<Object> application;
    private Node root;
    private final List<Registration> registrations = new ArrayList<>();

    private Repo(Object application) {
        this.application = new WeakReference<>(application);
    }

    static synchronized Repo get() {
        Object app = currentApplication();
        if (instance == null || instance.application.get() != app) {
            instance = new Repo(app);
        }
        return instance;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Node view;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, Node view) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.view = view;
        }
    }

    // ---- writes ----

    synchronized void set(List<String> path, Node value, Runnable afterEvents) {
        root = Node.put(root, path, 0, value);
        raiseEvents(afterEvents);
    }

    /** Each key is a path below base; a path ending in ".priority" sets that node's priority. */
    synchronized void update(List<String> base, Map<String, Object> values, Runnable afterEvents) {
        List<List<String>> priorityPaths = new ArrayList<>();
        List<Object> priorities = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            List<String> path = Node.join(base, Node.split(e.getKey()));
            if (!path.isEmpty() && path.get(path.size() - 1).equals(".priority")) {
                priorityPaths.add(path.subList(0, path.size() - 1));
                priorities.add(ValueMapper.normalize(e.getValue()));
            } else {
                root = Node.put(root, path, 0, ValueMapper.toNode(e.getValue()));
            }
        }
        for (int i = 0; i < priorityPaths.size(); i++) {
            putPriority(priorityPaths.get(i), priorities.get(i));
        }
        raiseEvents(afterEvents);
    }

    synchronized void setPriority(List<String> path, Object priority, Runnable afterEvents) {
        putPriority(path, ValueMapper.normalize(priority));
        raiseEvents(afterEvents);
    }

    private void putPriority(List<String> path, Object priority) {
        Node node = Node.at(root, path);
        if (node != null) {
            root = Node.put(root, path, 0, node.withPriority(priority));
        }
    }

    // ---- listeners ----

    synchronized void addValueListener(final Query query, final ValueEventListener listener, boolean once) {
        final Node view = query.view(Node.at(root, query.path));
        if (once) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(new DataSnapshot(query.ref(), view, query.index));
                }
            });
            return;
        }
        final Registration r = new Registration(query, listener, null, view);
        registrations.add(r);
        post(new Runnable() {
            @Override
            public void run() {
                if (r.active) {
                    listener.onDataChange(new DataSnapshot(query.ref(), view, query.index));
                }
            }
        });
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        Node view = query.view(Node.at(root, query.path));
        Registration r = new Registration(query, null, listener, view);
        registrations.add(r);
        List<Runnable> events = new ArrayList<>();
        childEvents(r, null, view, events);
        postAll(events, null);
    }

    synchronized void remove(Query query, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if ((r.valueListener == listener || r.childListener == listener) && r.query.sameSpec(query)) {
                r.active = false;
                it.remove();
            }
        }
    }

    // ---- events ----

    private void raiseEvents(Runnable afterEvents) {
        List<Runnable> events = new ArrayList<>();
        for (final Registration r : registrations) {
            Node old = r.view;
            final Node now = r.query.view(Node.at(root, r.query.path));
            if (Node.same(old, now)) {
                continue;
            }
            r.view = now;
            if (r.valueListener != null) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) {
                            r.valueListener.onDataChange(new DataSnapshot(r.query.ref(), now, r.query.index));
                        }
                    }
                });
            } else {
                childEvents(r, old, now, events);
            }
        }
        postAll(events, afterEvents);
    }

    /** Removed, added, moved and changed children between two views of a child listener's query. */
    private void childEvents(final Registration r, final Node old, final Node now, List<Runnable> events) {
        List<String> oldKeys = r.query.orderedKeys(old);
        List<String> newKeys = r.query.orderedKeys(now);
        Set<String> oldSet = new HashSet<>(oldKeys);
        Set<String> newSet = new HashSet<>(newKeys);
        final DatabaseReference ref = r.query.ref();

        for (final String key : oldKeys) {
            if (!newSet.contains(key)) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) {
                            r.childListener.onChildRemoved(new DataSnapshot(ref.child(key), old.child(key), Query.BY_PRIORITY));
                        }
                    }
                });
            }
        }
        for (int i = 0; i < newKeys.size(); i++) {
            final String key = newKeys.get(i);
            final String prev = i == 0 ? null : newKeys.get(i - 1);
            if (!oldSet.contains(key)) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) {
                            r.childListener.onChildAdded(new DataSnapshot(ref.child(key), now.child(key), Query.BY_PRIORITY), prev);
                        }
                    }
                });
            }
        }
        List<String> oldCommon = new ArrayList<>();
        for (String key : oldKeys) {
            if (newSet.contains(key)) {
                oldCommon.add(key);
            }
        }
        List<String> newCommon = new ArrayList<>();
        for (String key : newKeys) {
            if (oldSet.contains(key)) {
                newCommon.add(key);
            }
        }
        for (int i = 0; i < newCommon.size(); i++) {
            final String key = newCommon.get(i);
            if (Node.same(old.child(key), now.child(key))) {
                continue;
            }
            int oldIndex = oldCommon.indexOf(key);
            String oldBefore = oldIndex == 0 ? null : oldCommon.get(oldIndex - 1);
            String newBefore = i == 0 ? null : newCommon.get(i - 1);
            final String prev = previousKey(newKeys, key);
            if (oldBefore == null ? newBefore != null : !oldBefore.equals(newBefore)) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        if (r.active) {
                            r.childListener.onChildMoved(new DataSnapshot(ref.child(key), now.child(key), Query.BY_PRIORITY), prev);
                        }
                    }
                });
            }
            events.add(new Runnable() {
                @Override
                public void run() {
                    if (r.active) {
                        r.childListener.onChildChanged(new DataSnapshot(ref.child(key), now.child(key), Query.BY_PRIORITY), prev);
                    }
                }
            });
        }
    }

    private static String previousKey(List<String> keys, String key) {
        int i = keys.indexOf(key);
        return i <= 0 ? null : keys.get(i - 1);
    }

    private static void postAll(final List<Runnable> events, final Runnable afterEvents) {
        if (events.isEmpty() && afterEvents == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Runnable event : events) {
                    event.run();
                }
                if (afterEvents != null) {
                    afterEvents.run();
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
