// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: one immutable node of the in-memory tree (a leaf value or a set of named
// children, with an optional priority) and the database's ordering rules.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Node {

    /** Keys that are 32-bit integers come first, in numeric order; the rest follow as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    /** Stands for a value with children when values are compared for ordering. */
    private static final Object BRANCH = new Object();

    /** String, Long, Double or Boolean; null for a node with children. */
    final Object leaf;
    /** Never empty; null for a leaf. */
    final TreeMap<String, Node> children;
    /** Long, Double, String or null. */
    final Object priority;

    private Node(Object leaf, TreeMap<String, Node> children, Object priority) {
        this.leaf = leaf;
        this.children = children;
        this.priority = priority;
    }

    static Node leaf(Object value, Object priority) {
        return new Node(value, null, priority);
    }

    /** A node with the given children, or null (nothing) when there are none. */
    static Node branch(TreeMap<String, Node> children, Object priority) {
        return children.isEmpty() ? null : new Node(null, children, priority);
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    static List<String> join(List<String> base, List<String> more) {
        List<String> all = new ArrayList<>(base);
        all.addAll(more);
        return Collections.unmodifiableList(all);
    }

    Node child(String key) {
        return children == null ? null : children.get(key);
    }

    Node withPriority(Object newPriority) {
        return new Node(leaf, children, newPriority);
    }

    static Node at(Node node, List<String> path) {
        for (String key : path) {
            if (node == null) {
                return null;
            }
            node = node.child(key);
        }
        return node;
    }

    /** The tree under node with value put at path (from index i); null value removes. */
    static Node put(Node node, List<String> path, int i, Node value) {
        if (i == path.size()) {
            return value;
        }
        String key = path.get(i);
        Node newChild = put(node == null ? null : node.child(key), path, i + 1, value);
        TreeMap<String, Node> kids = node == null || node.children == null
                ? new TreeMap<String, Node>(KEY_ORDER) : new TreeMap<>(node.children);
        if (newChild == null) {
            kids.remove(key);
        } else {
            kids.put(key, newChild);
        }
        return branch(kids, node == null ? null : node.priority);
    }

    /** The value as the app reads it: leaves as they are, children as a Map, or a List when the keys are array indexes. */
    Object toPlain() {
        if (children == null) {
            return leaf;
        }
        int max = -1;
        boolean array = true;
        for (String key : children.keySet()) {
            Integer index = intKey(key);
            if (index == null || index < 0) {
                array = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (array && max < 2 * children.size()) {
            List<Object> list = new ArrayList<>();
            for (int j = 0; j <= max; j++) {
                Node n = children.get(String.valueOf(j));
                list.add(n == null ? null : n.toPlain());
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Node> e : children.entrySet()) {
            map.put(e.getKey(), e.getValue().toPlain());
        }
        return map;
    }

    static boolean same(Node a, Node b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Node)) {
            return false;
        }
        Node n = (Node) o;
        return Objects.equals(leaf, n.leaf) && Objects.equals(priority, n.priority)
                && Objects.equals(children, n.children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(leaf, priority, children == null ? 0 : children.size());
    }

    /** What a child is sorted by under an index: its priority, or the value at a child path. */
    static Object sortValue(Node node, List<String> childPath) {
        if (childPath == null) {
            return node == null ? null : node.priority;
        }
        Node n = at(node, childPath);
        if (n == null) {
            return null;
        }
        return n.children != null ? BRANCH : n.leaf;
    }

    /** null, then false, then true, then numbers, then strings, then values with children. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return ((Long) a).compareTo((Long) b);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return 1;
        }
        if (v instanceof Number) {
            return 2;
        }
        if (v instanceof String) {
            return 3;
        }
        return 4;
    }

    private static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11 || !key.matches("-?(0|[1-9][0-9]*)") || key.equals("-0")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? null : (int) value;
    }
}
