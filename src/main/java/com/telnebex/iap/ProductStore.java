/*
 * Keeps product records keyed by name, seeded from ProductRecord.readInfos() when an instance is
 * built, alongside settings kept in the record store named here. The single instance is held only
 * through a weak reference, so after garbage collection the next getInstance() call builds a new
 * one, rereading the records and reloading settings.
 */
package com.telnebex.iap;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;

class ProductStore {
  private static WeakReference instanceRef;
  private final PersistentSettings settings = new PersistentSettings("TelneBex_IAP_Settings");
  private final Hashtable table = new Hashtable();
  
  private ProductStore() {
      ProductRecord[] infos = ProductRecord.readInfos();
      for(int i=0; i<infos.length; i++) {
        registerProductInfo(infos[i]);
      }
  }
  
  public void addProduct(String name, String id) {
    if(name == null || id == null) throw new NullPointerException();
    // Re-adding a name with the same ID does nothing, and a different ID throws.
    if(table.containsKey(name)) {
      System.out.println("product already exists, checking...");
      ProductRecord info = (ProductRecord)table.get(name);
      if(!id.equals(info.getId()))
        throw new IllegalStateException("Found product with this name but different ID");
      return;
    }
    System.out.println("creating product...");
    ProductRecord info = new ProductRecord(name, id);
    System.out.println("created product");
    table.put(name, info);
  }
  
  private void registerProductInfo(ProductRecord info) {
    // A duplicate name from readInfos() throws here and aborts construction.
    if(table.containsKey(info.getName()))
      throw new IllegalStateException("Product with this name already exists");
    table.put(info.getName(), info);
  }
  
  public ProductRecord getProductRecord(String productName) {
    ProductRecord result = (ProductRecord)table.get(productName);
    // Unknown names throw instead of returning null.
    if(result == null)
      throw new IllegalStateException("Product "+productName+" is not defined");
    return result;
  }
  
  public Enumeration getProductNames() {
    return table.keys();
  }
  
  public Enumeration getProductRecords() {
    return table.elements();
  }

  public static PersistentSettings getSettings() {
    return getInstance().settings;
  }
  
  public static ProductStore getInstance() {
    synchronized(ProductStore.class) {
      if(instanceRef != null) {
        ProductStore instance = (ProductStore)instanceRef.get();
        if(instance != null) return instance;
      }
      ProductStore instance = new ProductStore();
      // Products added through addProduct() are lost when the collector clears this reference,
      // unless readInfos() supplies them again.
      instanceRef = new WeakReference(instance);
      return instance;
    }
  }
}
