/*
 * Writes an Object[] as an int length followed by each element through the element serializer,
 * then reads it back in the same order; {"a","b"} becomes 2 and then both elements. Deserializing
 * always yields a plain Object[], whatever the original array type was.
 */
package com.telnebex.iap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class ArraySerializer implements Serializer {
    private final Serializer elementSerializer;

    public ArraySerializer(Serializer elementSerializer) {
        this.elementSerializer = elementSerializer;
    }

    public Object deserialize(DataInput in) throws IOException {
        int length = in.readInt();
        Object[] array = new Object[length];
        for (int i = 0; i < length; i++) {
            array[i] = elementSerializer.deserialize(in);
        }
        return array;
    }

    public void serialize(Object object, DataOutput out) throws IOException {
        Object[] array = (Object[])object;
        out.writeInt(array.length);
        for (int i = 0; i < array.length; i++) {
            elementSerializer.serialize(array[i], out);
        }
    }
}
