/*
 * Keeps one in-app product's purchase state as a record in an RMS record store and rewrites the
 * whole serialized object on every change. The public constructor adds a fresh record, while
 * readInfos rebuilds existing records through the private constructor using the shared serializer.
 * Mutators such as setPasswordSent, resetTransaction, loadFromResponse and tryLoadData go through
 * onChange, which overwrites the record stored under recordId. The getRequest overloads fill in
 * missing language and country from settings, the stored country code or LocaleData defaults.
 */
package com.telnebex.iap;

import com.am.asha_inapp.PaymentStat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.ref.WeakReference;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class ProductRecord {
    final static String RECORD_STORE_NAME = "TelneBex_IAP_Store";
    
    private final LocaleData localeData = LocaleData.getInstance();
    /**
     * Cached only weakly, so the serializer can be collected while no record holds it;
     * getSerializer rebuilds it on demand.
     */
    private static WeakReference serializerRef = new WeakReference(null);
    
    private final String name, id;
    private String price;
    private String transId;
    private String currency;
    private String cost;
    private String country;
    private boolean paid, loaded;
    private boolean passwordSent;
    private int recordId;
    /**
     * Field initializers run before the constructor body, so this is already set when the public
     * constructor calls createRmsRecord.
     */
    private final Serializer serializer = getSerializer();
    
    /**
     * Creates a brand-new stored record holding only name and id; every other field starts as
     * null, false or 0.
     */
    ProductRecord(String name, String id) {
        this.name = name;
        this.id   = id;
        createRmsRecord();
    }
    
    private ProductRecord(String name, String id, String price, 
            String currency, String cost, String transId, String country, 
            boolean loaded, boolean paid, boolean passwordSent, 
            int recordId) {
        // Only name and id are required; the other values may come back from the store as null.
        if(name == null || id == null)  throw new NullPointerException();
        this.name  = name;
        this.id    = id;
        this.price = price;
        this.currency = currency;
        this.cost = cost;
        this.transId = transId;
        this.country = country;
        this.loaded = loaded;
        this.paid = paid;
        this.passwordSent = passwordSent;
        this.recordId = recordId;
    }
    
    private void deleteRmsRecord() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            store.deleteRecord(recordId);
        } catch(RecordStoreException rse) {
            throw new IllegalStateException(rse.getMessage());
        } finally {
            if(store != null) {
                try { store.closeRecordStore(); }
                catch(RecordStoreException re) { }
            }
        }
    }
    
    private void createRmsRecord() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            // The id is predicted before serializing because recordId is part of the stored bytes;
            // if addRecord hands out a different id, the record is rewritten so the stored copy
            // carries the real one.
            recordId = store.getNextRecordID();
            byte bytes[] = Serialization.toBytes(this, serializer);
            int result = store.addRecord(bytes, 0, bytes.length);
            if(result != recordId) {
                recordId = result;
                updateRmsRecord();
            }
        } catch(RecordStoreException rse) {
            throw new IllegalStateException(rse.getMessage());
        } finally {
            if(store != null) {
                try { store.closeRecordStore(); }
                catch(RecordStoreException re) { }
            }
        }
    }
    
    private void updateRmsRecord() {
        byte bytes[] = Serialization.toBytes(this, serializer);
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            store.setRecord(recordId, bytes, 0, bytes.length);
        } catch(RecordStoreException rse) {
            throw new IllegalStateException(rse.getMessage());
        } finally {
            if(store != null) {
                try { store.closeRecordStore(); }
                catch(RecordStoreException re) { }
            }
        }
    }
    
    public String getPrice() { return price; }
    public String getCurrency() { return currency; }
    public String getCost() { return cost; }
    /**
     * Expects price as amount, space, currency: "0.99 EUR" gives "0.99"; no space, or a leading
     * space, gives null.
     */
    public String getEuroCost() {
        if(price == null) return null;
        int index=price.indexOf(' ');
        if(index <= 0) return null;
        return price.substring(0,index);
    }
    /**
     * For "0.99 EUR" returns "EUR"; text after the first space is trimmed.
     */
    public String getEuroCurrency() {
        if(price == null) return null;
        int index=price.indexOf(' ');
        if(index <= 0) return null;
        return price.substring(index + 1).trim();
    }
    public String getTransId() { return transId; }
    public String getCountry() { return country; }
    public boolean isPaid() { return paid; }
    public boolean isPasswordSent() { return passwordSent; }
    public void setPasswordSent(boolean passwordSent){ 
        // Writes to the store only when the value actually changes.
        if(this.passwordSent != passwordSent) {
            this.passwordSent = passwordSent;
            onChange(); 
        }
     }
    
    public void purchase() {
        if(isPaid()) throw new IllegalArgumentException();
        paid = true;
        resetTransaction();
    }

    public String getName() { return name; }
    
    public String getId() { return id; }
    
    public TelneBexRequest getRequest(Language language, Country country, String password) {
        return new TelneBexRequest(getId(), getTransId(), password, language, country);
    }
    
    public TelneBexRequest getRequest(Language language, Country country) {
        return getRequest(language, country, null);
    }
    
    /**
     * Uses the stored country code when present, otherwise the default country for the given
     * language.
     */
    public TelneBexRequest getRequest(Language language) {
        Country country;
        if(getCountry() == null) country = localeData.getDefaultCountry(language);
        else country = localeData.getCountry(getCountry());
        return getRequest(language, country);
    }
    
    /**
     * Language comes from the "language" setting, falling back to the LocaleData default.
     */
    public TelneBexRequest getRequest() {
        PersistentSettings settings = ProductStore.getSettings();
        String settingsLanguage = settings.tryGet("language");
        Language language;
        if(settingsLanguage == null) language = localeData.getDefaultLanguage();
        else language = localeData.getLanguage(settingsLanguage);
        return getRequest(language);
    }
    
    /**
     * Queries with a fixed EN/DE locale; a country already stored is kept over the one in the
     * response. Any Throwable is printed and swallowed, and the record is written either way.
     */
    public boolean tryLoadData() {
        loaded = false;
        try {
            TelneBexRequest request = getRequest(localeData.getLanguage("EN"), localeData.getCountry("DE"));
            TelneBexResponse response = request.getResponse();
            String country = this.country;
            loadFromResponseWithoutUpdate(response);
            if(country != null) this.country = country;
            // Reached only without an exception, and it overrides the stricter completeness check
            // made in loadFromResponseWithoutUpdate.
            loaded = true;
        }
        catch(Throwable ioe) { System.out.println(ioe.getMessage()); }
        onChange();
        return loaded;
    }

    public void loadFromResponse(TelneBexResponse response) throws IOException, SecurityException  {
        loadFromResponseWithoutUpdate(response);
        onChange();
    }
    
    /**
     * price and transId are filled only if still unset; cost and currency change only as a pair;
     * country is read with get rather than tryGet and always replaced.
     */
    private void loadFromResponseWithoutUpdate(TelneBexResponse response) throws IOException {
        if(this.price == null) {
            String price = response.data.tryGet("pricing");
            if(price != null) this.price = price;
        }
        
        String currency = response.data.tryGet("currency");
        String cost = response.data.tryGet("cost");
        if(cost != null && currency != null) {
            this.cost = cost;
            this.currency = currency;
        }
        
        this.country = response.data.get("country");
        
        if(this.transId == null) {
            String transId = response.data.tryGet("trans_id");
            if(transId != null) {
                this.transId = transId;
                // A newly received transaction id means no password has gone out for it yet.
                passwordSent = false;
            }
        }
        
        // Checks this response's currency and cost, not the stored fields, so a response lacking
        // them leaves loaded false even if older values exist.
        loaded = (getPrice() != null) && (getTransId() != null) && 
                 (currency != null) && (cost != null);
    }

    /**
     * Rebuilds every stored record, with its recordId taken from the serialized bytes; the array
     * is sized from numRecords, and with no comparator the enumeration order is unspecified.
     */
    static ProductRecord[] readInfos() {
        RecordStore store = null;
        RecordEnumeration records = null;
        try {
            store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            records = store.enumerateRecords(null, null, false);
            ProductRecord result[] = new ProductRecord[records.numRecords()];
            int i = 0;
            while(records.hasNextElement()) {
                int recordId = records.nextRecordId();
                byte[] data = store.getRecord(recordId);
                Serializer serializer = ProductRecord.getSerializer();
                ProductRecord info = (ProductRecord)
                    Serialization.fromBytes(data, serializer);
                result[i] = info;
                i++;
            }
            return result;
        } catch(RecordStoreException rse) {
            throw new IllegalStateException(rse.getMessage());
        } finally{
            if(store != null) {
                try {
                    store.closeRecordStore();
                    if(records != null) records.destroy();
                }
                catch(RecordStoreException re) { }
            }
        }
    }
    
    private static Serializer getSerializer() {
        Serializer result = (Serializer) serializerRef.get();
        if(result == null) {
            result = createSerializer();
            serializerRef = new WeakReference(result);
        }
        return result;
    }
    
    /**
     * serialize and deserialize must keep the same field order: name and id through ss, the five
     * optional strings through nss, then loaded, paid, passwordSent and the int recordId.
     */
    private static Serializer createSerializer() {
        final Serializer ss = new StringSerializer(false);
        final Serializer nss = new StringSerializer(true);
        return new Serializer() {
            public void serialize(Object object, DataOutput out) throws IOException {
                ProductRecord info = (ProductRecord) object;
                ss.serialize(info.getName(), out);
                ss.serialize(info.getId(), out);
                nss.serialize(info.getPrice(), out);
                nss.serialize(info.getCurrency(), out);
                nss.serialize(info.getCost(), out);
                nss.serialize(info.getTransId(), out);
                nss.serialize(info.getCountry(), out);
                out.writeBoolean(info.isLoaded());
                out.writeBoolean(info.isPaid());
                out.writeBoolean(info.isPasswordSent());
                out.writeInt(info.recordId);
            }
            public Object deserialize(DataInput in) throws IOException  {
                String name, id, price, currency, cost, transId, country;
                boolean loaded, paid, passwordSent;
                int recordId;
                name = (String) ss.deserialize(in);
                id = (String) ss.deserialize(in);
                price = (String) nss.deserialize(in);
                currency = (String) nss.deserialize(in);
                cost = (String) nss.deserialize(in);
                transId = (String) nss.deserialize(in);
                country = (String) nss.deserialize(in);
                loaded = in.readBoolean();
                paid = in.readBoolean();
                passwordSent = in.readBoolean();
                recordId = in.readInt();
                
                ProductRecord info = new ProductRecord(
                        name, id, price, currency, cost, transId, 
                        country, loaded, paid, passwordSent, recordId);
                return info;
            }
        };
    }

    public boolean isLoaded() { return loaded; }

    /**
     * Does nothing and writes nothing when no transaction id is held.
     */
    public void resetTransaction() {
        if(transId != null) {
            transId = null;
            loaded = false;
            onChange();
        }
    }

    /**
     * Returns false when nothing is paid; a failure while resetting is printed and ignored, and
     * true is still returned.
     */
    public boolean consume() {
        if(!paid) return false;
        paid = false;
        try {
            resetTransaction();
        }
        catch(Throwable t) {
            System.out.println("Failed resetting transaction: " + t.getMessage());
        }
        return true;
    }

    
    private void onChange() {
        updateRmsRecord();
    }
    
    /**
     * Hands this record to a new Purchaser and starts it.
     */
    public void startPayment(MIDlet midlet, PaymentStat stat) {
        Purchaser purchaser = new Purchaser(midlet, stat, this);
        purchaser.start();
    }
    
}
