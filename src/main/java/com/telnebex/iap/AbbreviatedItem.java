/*
 * Holds a code and name pair. Setters are package-private, and isValid is true only when both are
 * non-null; toString gives {code, name} while format gives (code) name, e.g. (en) English.
 */
package com.telnebex.iap;

class AbbreviatedItem {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    boolean isValid() {
        return (code != null) && (name != null);
    }

    public String toString() {
        return new StringBuffer().append("{").append(code).append(", ").append(name).append('}').toString();
    }

    public String format() {
        return new StringBuffer("(").append(getCode()).append(") ").append(getName()).toString();
    }
}
