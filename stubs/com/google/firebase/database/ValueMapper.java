// Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which no
// registry serves: turns the app's values into tree nodes and back. Objects are mapped as beans:
// written through their public getters and public fields, read back through public setters or the
// field behind a public property; numbers are converted to the field's type.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    private ValueMapper() {
    }

    // ---- writing ----

    /** The node a written value becomes; null (nothing) for null or an empty map. */
    static Node toNode(Object value) {
        return plainToNode(serialize(value));
    }

    /** A number as the database keeps it: whole numbers as Long, others as Double. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) {
                return (long) d;
            }
            return d;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Node plainToNode(Object plain) {
        if (plain == null) {
            return null;
        }
        if (plain instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) plain;
            Object priority = normalize(map.get(".priority"));
            if (map.containsKey(".value")) {
                return Node.leaf(normalize(map.get(".value")), priority);
            }
            TreeMap<String, Node> kids = new TreeMap<>(Node.KEY_ORDER);
            for (Map.Entry<String, Object> e : map.entrySet()) {
                if (e.getKey().equals(".priority")) {
                    continue;
                }
                Node child = plainToNode(e.getValue());
                if (child != null) {
                    kids.put(e.getKey(), child);
                }
            }
            return Node.branch(kids, priority);
        }
        if (plain instanceof List) {
            TreeMap<String, Node> kids = new TreeMap<>(Node.KEY_ORDER);
            List<Object> list = (List<Object>) plain;
            for (int i = 0; i < list.size(); i++) {
                Node child = plainToNode(list.get(i));
                if (child != null) {
                    kids.put(String.valueOf(i), child);
                }
            }
            return Node.branch(kids, null);
        }
        return Node.leaf(normalize(plain), null);
    }

    /** Any written value as Strings, Booleans, Numbers, Maps and Lists. */
    static Object serialize(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Number) {
            return o;
        }
        if (o instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        }
        if (o instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                map.put((String) e.getKey(), serialize(e.getValue()));
            }
            return map;
        }
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) o) {
                list.add(serialize(item));
            }
            return list;
        }
        if (o.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        // Properties are found by their public fields and getters alone; the Firebase mapper also
        // honors the @Exclude and @PropertyName annotations, which this stub never looks at.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field f : o.getClass().getFields()) {
            if (isProperty(f)) {
                map.put(f.getName(), serialize(read(f, o)));
            }
        }
        for (Method m : o.getClass().getMethods()) {
            String name = getterProperty(m);
            if (name != null) {
                map.put(name, serialize(invoke(m, o)));
            }
        }
        if (map.isEmpty()) {
            throw new DatabaseException("No properties to serialize found on class " + o.getClass().getName());
        }
        return map;
    }

    // ---- reading ----

    @SuppressWarnings("unchecked")
    static <T> T convert(Object plain, Class<T> type) {
        return (T) fromPlain(plain, type);
    }

    private static Object fromPlain(Object plain, Type type) {
        if (plain == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            if (Collection.class.isAssignableFrom(raw)) {
                return toList(plain, p.getActualTypeArguments()[0]);
            }
            if (Map.class.isAssignableFrom(raw)) {
                return toMap(plain, p.getActualTypeArguments()[1]);
            }
            return fromPlain(plain, raw);
        }
        if (!(type instanceof Class)) {
            return plain;
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) {
            return plain;
        }
        if (c == String.class) {
            if (plain instanceof String) {
                return plain;
            }
            throw mismatch(plain, c);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (plain instanceof Boolean) {
                return plain;
            }
            throw mismatch(plain, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(plain instanceof Number)) {
                throw mismatch(plain, c);
            }
            return toNumber((Number) plain, c);
        }
        if (c.isEnum()) {
            if (!(plain instanceof String)) {
                throw mismatch(plain, c);
            }
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(plain)) {
                    return constant;
                }
            }
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + plain + "\"");
        }
        if (Collection.class.isAssignableFrom(c)) {
            return toList(plain, Object.class);
        }
        if (Map.class.isAssignableFrom(c)) {
            return toMap(plain, Object.class);
        }
        if (!(plain instanceof Map)) {
            throw mismatch(plain, c);
        }
        return toBean((Map<?, ?>) plain, c);
    }

    private static Object toNumber(Number n, Class<?> c) {
        boolean whole = n instanceof Long || n.doubleValue() == Math.rint(n.doubleValue());
        if (c == Double.class || c == double.class) {
            return n.doubleValue();
        }
        if (c == Float.class || c == float.class) {
            return n.floatValue();
        }
        if (c == Long.class || c == long.class) {
            if (whole) {
                return n.longValue();
            }
        } else if (c == Integer.class || c == int.class) {
            if (whole && n.longValue() >= Integer.MIN_VALUE && n.longValue() <= Integer.MAX_VALUE) {
                return n.intValue();
            }
        } else if (c == Short.class || c == short.class) {
            if (whole && n.longValue() >= Short.MIN_VALUE && n.longValue() <= Short.MAX_VALUE) {
                return n.shortValue();
            }
        } else if (c == Byte.class || c == byte.class) {
            if (whole && n.longValue() >= Byte.MIN_VALUE && n.longValue() <= Byte.MAX_VALUE) {
                return n.byteValue();
            }
        } else if (c == Number.class) {
            return n;
        }
        throw mismatch(n, c);
    }

    private static List<Object> toList(Object plain, Type itemType) {
        if (!(plain instanceof List)) {
            throw new DatabaseException("Expected a List while deserializing, but got a " + plain.getClass());
        }
        List<Object> list = new ArrayList<>();
        for (Object item : (List<?>) plain) {
            list.add(fromPlain(item, itemType));
        }
        return list;
    }

    private static Map<String, Object> toMap(Object plain, Type valueType) {
        Map<String, Object> map = new HashMap<>();
        if (plain instanceof List) {
            List<?> list = (List<?>) plain;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    map.put(String.valueOf(i), fromPlain(list.get(i), valueType));
                }
            }
            return map;
        }
        if (!(plain instanceof Map)) {
            throw new DatabaseException("Expected a Map while deserializing, but got a " + plain.getClass());
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) plain).entrySet()) {
            map.put((String) e.getKey(), fromPlain(e.getValue(), valueType));
        }
        return map;
    }

    private static Object toBean(Map<?, ?> values, Class<?> c) {
        Object bean;
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create " + c.getName() + ": " + e);
        }
        // Keys are matched to setters and fields by their plain names; the Firebase mapper also
        // applies @PropertyName and skips @Exclude members when reading, and this stub does
        // neither.
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String name = (String) e.getKey();
            if (e.getValue() == null) {
                continue;
            }
            Method setter = setter(c, name);
            if (setter != null) {
                Object value = fromPlain(e.getValue(), setter.getGenericParameterTypes()[0]);
                try {
                    setter.invoke(bean, value);
                } catch (ReflectiveOperationException ex) {
                    throw new DatabaseException("Could not call " + setter + ": " + ex);
                }
                continue;
            }
            Field field = publicPropertyField(c, name);
            if (field != null) {
                Object value = fromPlain(e.getValue(), field.getGenericType());
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(bean, value);
                } catch (IllegalAccessException ex) {
                    throw new DatabaseException("Could not set " + field + ": " + ex);
                }
                continue;
            }
            if (!c.isAnnotationPresent(IgnoreExtraProperties.class)) {
                Log.w("ClassMapper", "No setter/field for " + name + " found on class " + c.getName());
            }
        }
        return bean;
    }

    private static Method setter(Class<?> c, String name) {
        String wanted = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : c.getMethods()) {
            if (m.getName().equals(wanted) && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    /** The field of a property that is public as a field or through a public getter. */
    private static Field publicPropertyField(Class<?> c, String name) {
        boolean publicGetter = false;
        for (Method m : c.getMethods()) {
            if (name.equals(getterProperty(m))) {
                publicGetter = true;
                break;
            }
        }
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                if (isProperty(f) && (publicGetter || Modifier.isPublic(f.getModifiers()))) {
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static boolean isProperty(Field f) {
        int m = f.getModifiers();
        return !Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic();
    }

    /** "foo" for a public getFoo()/isFoo() taking nothing; null for any other method. */
    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class || m.isBridge()) {
            return null;
        }
        String n = m.getName();
        String rest;
        if (n.startsWith("get") && n.length() > 3) {
            rest = n.substring(3);
        } else if (n.startsWith("is") && n.length() > 2) {
            rest = n.substring(2);
        } else {
            return null;
        }
        if (!Character.isUpperCase(rest.charAt(0))) {
            return null;
        }
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    private static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Could not read " + f + ": " + e);
        }
    }

    private static Object invoke(Method m, Object o) {
        try {
            return m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not call " + m + ": " + e);
        }
    }

    private static DatabaseException mismatch(Object value, Class<?> c) {
        return new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + c.getName());
    }
}
