// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: the data at a location at one moment, children in the query's order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Node node;
    private final List<String> index;

    DataSnapshot(DatabaseReference ref, Node node, List<String> index) {
        this.ref = ref;
        this.node = node;
        this.index = index;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Node.at(node, Node.split(path)), Query.BY_PRIORITY);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return node != null && node.children != null;
    }

    public boolean exists() {
        return node != null;
    }

    /** String, Long, Double, Boolean, Map&lt;String, Object&gt;, List&lt;Object&gt; or null. */
    public Object getValue() {
        return node == null ? null : node.toPlain();
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.convert(getValue(), valueType);
    }

    public long getChildrenCount() {
        return node == null || node.children == null ? 0 : node.children.size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : Query.sortedKeys(node, index)) {
            children.add(new DataSnapshot(ref.child(key), node.child(key), Query.BY_PRIORITY));
        }
        return children;
    }

    public String getKey() {
        return ref.getKey();
    }
}
