package se.a.a.a;

import java.util.HashMap;

/**
 * String-keyed map whose values are read back as text and parsed into numbers or booleans on
 * demand.
 */
public class PropertyMap
        extends HashMap {

    private static final long serialVersionUID = 1663307822112879914L;

    /**
     * Routes every put through <code>putLogged(String, Object)</code>;
     * the key must be a String.
     */
    @Override
    public Object put(Object key, Object value) {
        return putLogged((String)key, value);
    }

    public String getString(Object key, String defaultValue) {
        return lookup(key, defaultValue);
    }

    /**
     * Throws NullPointerException for a missing key and NumberFormatException for text that does
     * not parse.
     */
    public int getInt(Object key) {
        return Integer.parseInt(requireValue(key));
    }

    /**
     * A missing key gives the default, and so does a stored value that fails to parse.
     */
    public int getInt(Object key, int defaultValue) {
        try {
            return Integer.parseInt(lookup(key, defaultValue));
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    public float getFloat(Object key) {
        return Float.parseFloat(requireValue(key));
    }

    public float getFloat(Object key, float defaultValue) {
        try {
            return Float.parseFloat(lookup(key, defaultValue));
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLong(Object key, long defaultValue) {
        try {
            return Long.parseLong(lookup(key, defaultValue));
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Only "true" in any case or "1" count as true. Anything else, "0" included, is false.
     */
    public boolean getBoolean(Object key, boolean defaultValue) {
        try {
            return this.isTrue(lookup(key, defaultValue));
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    private boolean isTrue(String input) {
        return input.equalsIgnoreCase("true") || input.equals("1");
    }

    private String requireValue(Object key) {
        Object value = super.get(key);
        if (value == null) {
            throw new NullPointerException("No value with that key exist!");
        }

        return value.toString();
    }

    /**
     * Values are converted with toString. A missing key returns the default as text, or null when
     * no default is given.
     */
    private String lookup(Object key, Object defaultValue) {
        Object value = super.get(key);
        if (value == null) {
            if (defaultValue == null) {
                return null;
            }
            else {
                return String.valueOf(defaultValue);
            }
        }
        else {
            return value.toString();
        }
    }



    /**
     * <p>Only writes the key-value pair to the map if value is not the
     * same instance as defaultValue.</p>
     *
     * @param key          String key to add
     * @param value        Object to store
     * @param defaultValue Object to compare value with by identity
     */
    public void putIfChanged(String key, Object value, Object defaultValue) {
        if (value != defaultValue) {
            putLogged(key, value);
        }
    }

    /**
     * Prints the key when a non-null value was replaced, then returns the previous value.
     */
    public Object putLogged(String key, Object value) {
        Object result = super.put(key, value);
        if (result != null) {
            System.out.println("Overwritten key " + key);
        }
        return result;
    }

    /**
     * Adds a value to the map without logging overwrites.
     */
    public Object putRaw(String key, Object value) {
        return super.put(key, value);
    }

}
