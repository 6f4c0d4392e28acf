/*
 * Writes a Hashtable as an int entry count followed by each key and value, handing every element
 * to the key or value serializer given at construction; deserialize reads the same layout back
 * into a new Hashtable, so each serializer must read exactly what it wrote for the stream to stay
 * aligned.
 */
package com.telnebex.iap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

class HashtableSerializer implements Serializer {
    private final Serializer keySerializer;
    private final Serializer valueSerializer;

    public HashtableSerializer(Serializer keySerializer, Serializer valueSerializer) {
        if (keySerializer == null || valueSerializer == null) {
            throw new NullPointerException();
        }
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;
    }

    public void serialize(Object object, DataOutput out) throws IOException {
        Hashtable table = (Hashtable)object;
        int count = table.size();
        // The count goes out before any entry and is then counted down once per enumerated entry,
        // so the check after the loop can compare the two.
        out.writeInt(count);
        Enumeration keys = table.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = table.get(key);
            keySerializer.serialize(key, out);
            valueSerializer.serialize(value, out);
            --count;
        }
        // A nonzero count means the enumeration gave a different number of entries than the size
        // already written, so the stream would not match its own header.
        if (count != 0) {
            throw new IllegalStateException();
        }
    }

    public Object deserialize(DataInput in) throws IOException {
        Hashtable table = new Hashtable();
        int count = in.readInt();
        // A zero or negative count yields an empty table.
        while (count > 0) {
            Object key = keySerializer.deserialize(in);
            Object value = valueSerializer.deserialize(in);
            table.put(key, value);
            --count;
        }
        return table;
    }
}
