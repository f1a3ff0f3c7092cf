package com.norrovel.dating.lib.mustache;

/**
 * One option of a location list: an id (key) and its name (value). Sorted by name.
 */
public class MustacheBean implements Comparable<MustacheBean> {

    private String key;
    private String value;

    public MustacheBean() {
    }

    /**
     * The value comes first, then the key.
     */
    public MustacheBean(String value, String key) {
        this.value = value;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int compareTo(MustacheBean another) {
        // A null name compares as the text "null".
        return String.valueOf(value).compareTo(String.valueOf(another.value));
    }
}
