/*
 * Holds fixed lists of languages and countries, each parsed from "CODE/Name" lines into items of a
 * given class and sorted by code, plus a map from language code to country code. The constructor
 * indexes both lists by code into hashtables for getLanguage and getCountry. getDefaultLanguage
 * picks a language from the device locale property, and getDefaultCountry maps a language to a
 * country through countryByLanguage. getInstance shares one instance that is held only weakly and
 * rebuilt after it has been collected.
 */
package com.telnebex.iap;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

class LocaleData {
    public final Collection languages = parseAbbreviatedItemData(
            "AR/\u0627\u0644\u0639\u0631\u0628\u064a\u0629\nAZ/Az\u0259rbaycan dili\n" +
            "BE/\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u043a\u0430\u044f\n" +
            "BG/\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438\nCS/\u010desky\n" +
            "DA/Dansk\nDE/Deutsch\nEL/\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac\n" +
            "EN/English\nES/espa\u00f1ol\nET/eesti\nFI/suomi\nFR/fran\u00e7ais\n" +
            "HE/\u05e2\u05d1\u05e8\u05d9\u05ea\nHI/\u0939\u093f\u0928\u094d\u0926\u0940\n" +
            "HU/magyar\nHY/\u0570\u0561\u0575\u0565\u0580\u0565\u0576\n" +
            "ID/Bahasa Indonesia\nIT/Italiano\nJA/\u65e5\u672c\u8a9e\nKA/\u10e5\u10d0\u10e0\u10d7\u10e3\u10da\u10d0\u10d3\n" +
            "KK/\u049a\u0430\u0437\u0430\u049b\nKY/\u041a\u044b\u0440\u0433\u044b\u0437\n" +
            "MS/Bahasa Malaysia\nNL/Nederlands\nNO/norsk (bokm\u00e5l)\n" +
            "PT/Portugu\u00eas\nRU/\u0440\u0443\u0441\u0441\u043a\u0438\u0439\nSK/sloven\u010dina\n" +
            "SQ/Shqip\nSV/svenska\nTH/\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22\nTL/Filipino\n" +
            "TR/T\u00fcrk\u00e7e\nTW/Twi kasa\nUK/\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430\n" +
            "VI/Ti\u1ebfng Vi\u1ec7t\nZH/\u4e2d\u6587\nZH-CN/\u4e2d\u6587(\u7b80\u4f53)",
            Language.class);

    public final Collection countries = parseAbbreviatedItemData(
            "AR/Argentina\nAM/Armenia\nAU/Australia\nAT/Austria\nAZ/Azerbaijan\n" +
            "BY/Belarus\nBE/Belgium\nBO/Bolivia\nBR/Brazil\nBG/Bulgaria\n" +
            "CA/Canada\nCL/Chile\nCN/China\nCO/Colombia\nHR/Croatia\nCY/Cyprus\n" +
            "CZ/Czech Republic\nDK/Denmark\nDO/Dominican Republic\nEC/Ecuador\n" +
            "EG/Egypt\nSV/El Salvador\nEE/Estonia\nFI/Finland\nFR/France\n" +
            "GE/Georgia\nDE/Germany\nGR/Greece\nGT/Guatemala\nHN/Honduras\n" +
            "HK/Hong Kong\nHU/Hungary\nID/Indonesia\nIQ/Iraq\nIE/Ireland\nJO/Jordan\n" +
            "KZ/Kazakhstan\nKG/Kyrgyzstan\nLV/Latvia\nLB/Lebanon\nLT/Lithuania\n" +
            "MK/Macedonia\nMY/Malaysia\nMX/Mexico\nMD/Moldova\nME/Montenegro\n" +
            "MA/Morocco\nNL/Netherlands\nNI/Nicaragua\nNG/Nigeria\nNO/Norway\n" +
            "OM/Oman\nPS/Palestine\nPA/Panama\nPE/Peru\nPL/Poland\nPT/Portugal\n" +
            "RO/Romania\nRU/Russia\nSA/Saudi Arabia\nRS/Serbia\nSG/Singapore\n" +
            "SK/Slovakia\nZA/South Africa\nES/Spain\nSE/Sweden\nCH/Switzerland\n" +
            "TJ/Tajikistan\nTH/Thailand\nTN/Tunisia\nTR/Turkey\nUA/Ukraine\n" +
            "AE/United Arab Emirates\nUK/United Kingdom\nUY/Uruguay\n" +
            "UZ/Uzbekistan\nVE/Venezuela\nVN/Vietnam\nYE/Yemen",
            Country.class);

    public final Properties countryByLanguage = parsePropertiesData(
            "BG/BG\nSV/SE\nTH/TH\nTR/TR\nRU/RU\nDA/DK\nEN/UK\nES/ES\nBE/BY\nHU/HU\n" +
            "FI/FI\nNO/NO\nZH/CN\nAR/SA\nFR/FR\nUK/UA\nZH-CN/CN\nPT/BR\nCS/CZ\n" +
            "IT/CH\nEL/GR\nSK/SK\nVI/VN\nNL/NL\nET/EE\nMS/MY\nDE/DE");

    /**
     * Keyed by code string, so if two items ever shared a code the later one in sorted order would
     * be kept.
     */
    private final Hashtable languagesByCode = new Hashtable();
    private final Hashtable countriesByCode = new Hashtable();

    /**
     * Field initializers run before this body, so languages and countries are already parsed when
     * they are indexed here.
     */
    private LocaleData() {
        copyIntoHashtable(languages, languagesByCode);
        copyIntoHashtable(countries, countriesByCode);
    }

    /**
     * Each line is split at its first slash, code before and name after, so a name may itself
     * contain slashes. clazz must be an AbbreviatedItem type with an accessible no-argument
     * constructor; any failure to instantiate it is reported as ClassCastException.
     */
    private Collection parseAbbreviatedItemData(String data, Class clazz) {
        if (!AbbreviatedItem.class.isAssignableFrom(clazz)) {
            throw new ClassCastException();
        }
        Comparer abbreviatedComparer = new Comparer() {
            public boolean greaterThan(Object a, Object b) {
                AbbreviatedItem ia = (AbbreviatedItem)a;
                AbbreviatedItem ib = (AbbreviatedItem)b;
                // String compareTo compares chars in order, and a proper prefix counts as smaller,
                // so "ZH" compares below "ZH-CN".
                return ia.getCode().compareTo(ib.getCode()) > 0;
            }
        };

        Vector result = new Vector();
        String[] lines = Strings.split(data, "\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int slashIndex = line.indexOf('/');
            // One line without a slash rejects the whole data set.
            if (slashIndex < 0) {
                throw new IllegalArgumentException();
            }
            String code = line.substring(0, slashIndex);
            String name = line.substring(slashIndex + 1);
            AbbreviatedItem item = null;
            try {
                item = (AbbreviatedItem)clazz.newInstance();
            } catch (InstantiationException ie) {
                throw new ClassCastException();
            } catch (IllegalAccessException iae) {
                throw new ClassCastException();
            }
            item.setCode(code);
            item.setName(name);
            result.addElement(item);
        }
        AbbreviatedItem[] array = new AbbreviatedItem[result.size()];
        result.copyInto(array);
        Arrays.sort(array, abbreviatedComparer);
        return new ArrayCollection(array);
    }

    /**
     * Uses the same "KEY/value" line format as the item lists; a repeated key keeps its last
     * value.
     */
    private Properties parsePropertiesData(String data) {
        Hashtable table = new Hashtable();
        String[] lines = Strings.split(data, "\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int slashIndex = line.indexOf('/');
            if (slashIndex < 0) {
                throw new IllegalArgumentException();
            }
            String key = line.substring(0, slashIndex);
            String value = line.substring(slashIndex + 1);
            table.put(key, value);
        }
        return new Properties(table);
    }

    /**
     * Every language whose code is a prefix of the upper-cased locale replaces the result, so the
     * last match in list order wins; EN is also taken when nothing has been picked yet, and any
     * later match replaces it. Example: locale "de-DE" becomes "DE-DE" and matches "DE", and EN is
     * not kept whether it comes before or after DE. With no prefix match at all, the result is
     * English.
     */
    public Language getDefaultLanguage() {
        String locale = System.getProperty("microedition.locale").toUpperCase();
        Language result = null;
        for (int i = 0; i < languages.size(); i ++) {
            Language lang = (Language)languages.get(i);
            String code = lang.getCode();
            if (locale.startsWith(code) || result == null && lang.getCode().equals("EN")) {
                result = lang;
            }
        }
        return result;
    }

    public Language getLanguage(String code) {
        return (Language)languagesByCode.get(code);
    }

    public Country getCountry(String code) {
        return (Country)countriesByCode.get(code);
    }

    public Country getDefaultCountry(Language language) {
        // Calls getOrElse with "UK" as the default code, which is the United Kingdom entry in
        // countries; "HI" has no mapping here, while "PT" maps to "BR", Brazil.
        String code = countryByLanguage.getOrElse(language.getCode(), "UK");
        return getCountry(code);
    }

    private void copyIntoHashtable(Collection c, Hashtable table) {
        for (int i = 0; i < c.size(); i++) {
            AbbreviatedItem item = (AbbreviatedItem)c.get(i);
            table.put(item.getCode(), item);
        }
    }

    /**
     * Weak, so the parsed data can be reclaimed once no caller holds the instance.
     */
    private static WeakReference instanceRef;

    /**
     * Locking the class keeps two threads from building separate instances at once; a caller's
     * strong reference keeps the shared instance alive, and once it is collected the next call
     * parses all the data again.
     */
    public static LocaleData getInstance() {
        synchronized (LocaleData.class) {
            if (instanceRef != null) {
                LocaleData instance = (LocaleData)instanceRef.get();
                if (instance != null) {
                    return instance;
                }
            }
            LocaleData instance = new LocaleData();
            instanceRef = new WeakReference(instance);
            return instance;
        }
    }
}
