/*
 * Builds the parameter set for a payment API call and fetches the parsed response. Instances are
 * immutable: each with method returns a copy with one field replaced, and that copy passes through
 * the constructor again, so the null checks still apply. getResponse turns the fields into a
 * Hashtable of parameters and hands it to Network.parse, together with the endpoint and the
 * response XML parser.
 */
package com.telnebex.iap;

import java.io.IOException;
import java.util.Hashtable;

class TelneBexRequest {
    private static final String BASE_URL = "https://app.paygate.example/api/";
    final String wkey;  // widget key
    final String trans_id;
    final String password;
    final Language language;
    final Country country;

    /**
     * wkey, language and country are required; trans_id and password may be null, and are then
     * left out of the parameters.
     */
    public TelneBexRequest(String wkey, String trans_id, String password,
                            Language language, Country country) {
        if (wkey == null || language == null || country == null) {
            throw new NullPointerException();
        }
        this.wkey = wkey;
        this.trans_id = trans_id;
        this.password = password;
        this.language = language;
        this.country = country;
    }

    public String getWkey() {
        return wkey;
    }

    public Language getLanguage() {
        return language;
    }

    public Country getCountry() {
        return country;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public String getPassword() {
        return password;
    }

    Hashtable getParameters() {
        Hashtable result = new Hashtable();
        tryPut(result, "wkey", wkey);
        tryPut(result, "trans_id", trans_id);
        tryPut(result, "password", password);
        tryPut(result, "language", language.getCode());
        tryPut(result, "country", country.getCode());
        return result;
    }

    /**
     * Skips null values because Hashtable rejects them; for example, a null password or a language
     * with no code adds no entry.
     */
    private boolean tryPut(Hashtable table, String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        table.put(key, value);
        return true;
    }

    public TelneBexResponse getResponse() throws IOException {
        // When the telnebex.url system property is set, it replaces the built-in endpoint.
        String url = System.getProperty("telnebex.url");
        return (TelneBexResponse)Network.parse(url != null ? url : BASE_URL, getParameters(), TelneBexResponse.getParser());
    }

    public TelneBexRequest withLanguage(Language language) {
        return new TelneBexRequest(wkey, trans_id, password, language, country);
    }

    public TelneBexRequest withCountry(Country country) {
        return new TelneBexRequest(wkey, trans_id, password, language, country);
    }

    public TelneBexRequest withTransId(String trans_id) {
        return new TelneBexRequest(wkey, trans_id, password, language, country);
    }

    public TelneBexRequest withPassword(String password) {
        return new TelneBexRequest(wkey, trans_id, password, language, country);
    }
}
