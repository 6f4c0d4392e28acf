package com.telnebex.iap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps every setting as one serialized Hashtable of String to String in a single record of the
 * named record store.
 */
class PersistentSettings extends Properties {
    private Hashtable table;
    private final String storeName;
    private final Serializer tableSerializer;

    /**
     * Create persistent settings, stored in a record store.
     * @param storeName the name of the record store your settings are stored in.
     * The name must not be longer than 32 characters. 
     * @param table the Hashtable holding the settings; values loaded from the
     * record store are put into it.
     */
    private PersistentSettings(String storeName, Hashtable table) {
        super(table);
        // The same table is handed to the superclass, so values loaded or set here are the ones it
        // reads.
        this.table = table;    
        this.storeName = storeName;
        this.tableSerializer = createTableSerializer();
    }
    
    public PersistentSettings(String storeName) {
        this(storeName, new Hashtable());
        tryLoad();
    }

    private void tryLoad()  {
        RecordStore rs = null;
        RecordEnumeration records = null;
        try {
            // Passing false means a missing store throws, leaving the table empty instead of
            // creating the store.
            rs = RecordStore.openRecordStore(storeName, false);
            records = rs.enumerateRecords(null, null, false);
            // Only the first record is read; it holds the whole table.
            if(records.hasNextElement()) {
                byte[] data = records.nextRecord();
                Hashtable loadedTable = (Hashtable) Serialization.fromBytes(data, tableSerializer);
                Enumeration keys = loadedTable.keys();
                while(keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = (String) loadedTable.get(key);
                    // Loaded entries are added to the existing table; keys already present are
                    // overwritten.
                    table.put(key, value);
                }
            }
            
        } catch (RecordStoreException e) {
            if(rs != null) {
                try {
                    rs.closeRecordStore();
                    if(records != null) records.destroy();
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    private void save() {
        RecordStore rs = null;
        RecordEnumeration records = null;
        try {
            // Passing true creates the store on the first save.
            rs = RecordStore.openRecordStore(storeName, true);
            records = rs.enumerateRecords(null, null, false);
            // The whole table is rewritten on every change.
            byte[] data = Serialization.toBytes(table, tableSerializer);
            // Reusing the first record's id keeps the store at one record, which is the record
            // tryLoad reads.
            if(records.hasNextElement()) {
                rs.setRecord(records.nextRecordId(), data, 0, data.length);
            }
            else {
                rs.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            if(rs != null) {
                try {
                    rs.closeRecordStore();
                    if(records != null) records.destroy();
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets a property. If you put a property which already exists, the old one
     * will be replaced.
     * @param key the key for this property. Must be different from null
     * @param value the value for this property. Must be different from null
     */
    public void set(String key, String value) {
        // Hashtable rejects null keys and values, so nulls are refused before anything is stored
        // or saved.
        if(key == null || value == null) throw new NullPointerException();
        table.put(key, value);
        save();
    }
    
    /**
     * Unsets a property.
     * @param key the key for this property. Must be different from null
     */
    public void unset(String key) {
        if(key == null) throw new NullPointerException();
        table.remove(key);
        save();
    }
    
    private static Serializer createTableSerializer() {
        final Serializer ss = new StringSerializer(false);
        // Keys and values are both written with the same string serializer.
        final Serializer hts = new HashtableSerializer(ss, ss); 
        return new Serializer() {
            public void serialize(Object object, DataOutput out) throws IOException {
                Hashtable table = (Hashtable) object;
                hts.serialize(table, out);
            }
            public Object deserialize(DataInput in) throws IOException {
                return hts.deserialize(in);
            }
        };
    }
}
