package com.telnebex.iap;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

/** J13: a table is read back with the serializers it was written with. */
public class HashtableSerializerTest {

    @Test
    public void aTableOfNullableStringsReadsBack() {
        // The same serializer writes and reads, so the table has to come back equal to the one
        // written.
        Serializer serializer = new HashtableSerializer(new StringSerializer(true), new StringSerializer(true));
        Hashtable table = new Hashtable();
        table.put("LANGUAGE", "en");
        table.put("COUNTRY", "GB");
        assertEquals(table, Serialization.fromBytes(Serialization.toBytes(table, serializer), serializer));
    }
}
