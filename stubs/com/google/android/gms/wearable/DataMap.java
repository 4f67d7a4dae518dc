// Stand-in for Google Play services' DataMap (in-process data layer, one node).
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A typed map in insertion order. Values are Integer, String, String[] or ArrayList<Integer>;
 * a getter of the wrong type answers its default. toByteArray writes the entry count, then per
 * entry the key, a type tag and the value.
 */
public class DataMap {
    private static final byte TYPE_NULL = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_STRING = 2;
    private static final byte TYPE_STRING_ARRAY = 3;
    private static final byte TYPE_INTEGER_LIST = 4;

    private final Map<String, Object> mMap = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = mMap.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = mMap.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void putStringArray(String key, String[] value) {
        mMap.put(key, value);
    }

    public String[] getStringArray(String key) {
        Object value = mMap.get(key);
        return value instanceof String[] ? (String[]) value : null;
    }

    /**
     * Lists can be read back only through get here, whereas the library also offers
     * getIntegerArrayList.
     */
    public void putIntegerArrayList(String key, ArrayList<Integer> value) {
        mMap.put(key, value);
    }

    public void putAll(DataMap other) {
        mMap.putAll(other.mMap);
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public Set<String> keySet() {
        return mMap.keySet();
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public Object remove(String key) {
        return mMap.remove(key);
    }

    /**
     * The byte layout belongs to this stub, not the library's protocol-buffer encoding, so neither
     * can read the other's bytes.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(mMap.size());
            for (Map.Entry<String, Object> entry : mMap.entrySet()) {
                writeString(out, entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    out.writeByte(TYPE_INT);
                    out.writeInt((Integer) value);
                } else if (value instanceof String) {
                    out.writeByte(TYPE_STRING);
                    writeString(out, (String) value);
                } else if (value instanceof String[]) {
                    String[] array = (String[]) value;
                    out.writeByte(TYPE_STRING_ARRAY);
                    out.writeInt(array.length);
                    for (String s : array) {
                        writeString(out, s);
                    }
                } else if (value instanceof ArrayList) {
                    ArrayList<?> list = (ArrayList<?>) value;
                    out.writeByte(TYPE_INTEGER_LIST);
                    out.writeInt(list.size());
                    for (Object i : list) {
                        out.writeInt((Integer) i);
                    }
                } else {
                    out.writeByte(TYPE_NULL);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e); // a byte array stream does not fail
        }
        return bytes.toByteArray();
    }

    public static DataMap fromByteArray(byte[] bytes) {
        DataMap map = new DataMap();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            for (int count = in.readInt(); count > 0; count--) {
                String key = readString(in);
                map.mMap.put(key, readValue(in));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a serialised DataMap", e);
        }
        return map;
    }

    private static Object readValue(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case TYPE_NULL:
                return null;
            case TYPE_INT:
                return in.readInt();
            case TYPE_STRING:
                return readString(in);
            case TYPE_STRING_ARRAY:
                String[] array = new String[in.readInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = readString(in);
                }
                return array;
            case TYPE_INTEGER_LIST:
                int size = in.readInt();
                ArrayList<Integer> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(in.readInt());
                }
                return list;
            default:
                throw new IOException("Unknown type tag " + type);
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            Object value = entry.getValue();
            sb.append(entry.getKey()).append('=')
                    .append(value instanceof String[] ? Arrays.toString((String[]) value) : value);
        }
        return sb.append('}').toString();
    }
}
