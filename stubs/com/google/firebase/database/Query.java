// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: a location with an ordering, range and limit, and the listeners put on it.
// Children are ordered by priority unless orderByChild is given (missing values first, then
// false, true, numbers, strings, objects; ties by key).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    /** The ordering of a plain location: by priority, then by key. */
    static final List<String> BY_PRIORITY = null;

    final Repo repo;
    final List<String> path;
    /** The child path children are ordered by; null orders by priority. */
    final List<String> index;
    private final boolean hasStart;
    private final Object start;
    private final boolean hasEnd;
    private final Object end;
    /** How many of the last children to keep; 0 keeps all. */
    private final int limitLast;

    Query(Repo repo, List<String> path) {
        this(repo, path, BY_PRIORITY, false, null, false, null, 0);
    }

    private Query(Repo repo, List<String> path, List<String> index, boolean hasStart, Object start,
                  boolean hasEnd, Object end, int limitLast) {
        this.repo = repo;
        this.path = path;
        this.index = index;
        this.hasStart = hasStart;
        this.start = start;
        this.hasEnd = hasEnd;
        this.end = end;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String path) {
        return new Query(repo, this.path, Collections.unmodifiableList(Node.split(path)), hasStart, start, hasEnd, end, limitLast);
    }

    public Query startAt(double value) {
        return new Query(repo, path, index, true, ValueMapper.normalize(value), hasEnd, end, limitLast);
    }

    public Query endAt(double value) {
        return new Query(repo, path, index, hasStart, start, true, ValueMapper.normalize(value), limitLast);
    }

    public Query equalTo(String value) {
        return new Query(repo, path, index, true, value, true, value, limitLast);
    }

    public Query limitToLast(int limit) {
        return new Query(repo, path, index, hasStart, start, hasEnd, end, limit);
    }

    /** Everything is kept in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.remove(this, listener);
    }

    // ---- used by the rest of the stand-in ----

    DatabaseReference ref() {
        return new DatabaseReference(repo, path);
    }

    boolean sameSpec(Query q) {
        return path.equals(q.path) && Objects.equals(index, q.index) && hasStart == q.hasStart
                && Objects.equals(start, q.start) && hasEnd == q.hasEnd && Objects.equals(end, q.end)
                && limitLast == q.limitLast;
    }

    /** What this query sees of the node at its location. */
    Node view(Node node) {
        if (!hasStart && !hasEnd && limitLast == 0) {
            return node;
        }
        if (node == null || node.children == null) {
            return null;
        }
        List<String> keys = new ArrayList<>();
        for (String key : sortedKeys(node, index)) {
            Object value = Node.sortValue(node.child(key), index);
            if ((!hasStart || Node.compareValues(value, start) >= 0)
                    && (!hasEnd || Node.compareValues(value, end) <= 0)) {
                keys.add(key);
            }
        }
        if (limitLast > 0 && keys.size() > limitLast) {
            keys = keys.subList(keys.size() - limitLast, keys.size());
        }
        TreeMap<String, Node> kids = new TreeMap<>(Node.KEY_ORDER);
        for (String key : keys) {
            kids.put(key, node.child(key));
        }
        return Node.branch(kids, null);
    }

    List<String> orderedKeys(Node view) {
        return sortedKeys(view, index);
    }

    static List<String> sortedKeys(final Node node, final List<String> index) {
        if (node == null || node.children == null) {
            return new ArrayList<>();
        }
        List<String> keys = new ArrayList<>(node.children.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int c = Node.compareValues(Node.sortValue(node.child(a), index), Node.sortValue(node.child(b), index));
                return c != 0 ? c : Node.KEY_ORDER.compare(a, b);
            }
        });
        return keys;
    }
}
