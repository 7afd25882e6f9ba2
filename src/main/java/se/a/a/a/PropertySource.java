package se.a.a.a;

/**
 * Implemented by objects whose state ConfigIO serializes as key-value entries.
 */
public interface PropertySource {
    /**
     * <p>Method to fill the parameter input object with properties.</p>
     *
     * @param properties Hashmap to populate
     */
    public void fillProperties(PropertyMap properties);
}
