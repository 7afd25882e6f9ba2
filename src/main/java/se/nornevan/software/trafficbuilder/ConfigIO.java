/*
 * Converts property maps to and from single-line text of the form ;key:value;key:value and reads
 * text files as arrays of lines. writeEntry reuses the caller's map and scratch builder, clearing
 * both first. It then has a PropertySource fill the map and appends the serialized line with a
 * CRLF ending.
 */
package se.nornevan.software.trafficbuilder;

import java.io.BufferedReader;
import java.util.Set;

import se.a.a.a.PropertyMap;
import se.a.a.a.PropertySource;

public class ConfigIO {


    public static final PropertyMap parseProperties(String input, PropertyMap properties) {
        String[] parts = input.split(";");
        for (int i = 0; i < parts.length; i++) {
            // Only the first two colon-separated parts are used, so "a:b:c" stores a with value b;
            // an empty part, such as the one before a leading ';', stores an empty key with an
            // empty value.
            String[] nvPair = parts[i].split(":");
            if (nvPair.length >= 2) {
                properties.putLogged(nvPair[0], nvPair[1]);
            }
            else if (nvPair.length == 1) {
                properties.putLogged(nvPair[0], "");
            }
        }
        return properties;
    }

    public static final void writeEntry(StringBuilder builder, PropertySource propertySource, PropertyMap properties, StringBuilder work) {
        properties.clear();
        work.setLength(0);
        propertySource.fillProperties(properties);
        String entry = serialize(properties, work);
        if (entry.trim().length() > 0) {
            builder.append(entry + "\r\n");
        }
    }


    public static String serialize(PropertyMap properties, StringBuilder builder) {
        Set<String> keys = properties.keySet();
        for (String key : keys) {
            Object val = properties.get(key);
            // Booleans are written as 1 or 0, which PropertyMap.getBoolean reads back as true only
            // for 1.
            if (val instanceof Boolean) {
                Boolean b = (Boolean)val;
                val = b ? "1" : "0";
            }
            builder.append(";" + key + ":" + val);
        }
        return builder.toString();
    }

    /**
     * Returns the lines, an empty array when file.exists() is false, or null if reading fails.
     */
    public static String[] readLines(com.badlogic.gdx.files.FileHandle file) {
        if (file.exists()) {
            BufferedReader reader = new BufferedReader(file.reader());
            try {
                String line;
                StringBuilder builder = new StringBuilder();

                while (null != (line = reader.readLine())) {
                    builder.append(line + "\r\n");
                }

                // Splitting drops trailing empty strings, so blank lines at the end of the file
                // are lost.
                return builder.toString().split("\r\n");
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            finally {
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch (Exception e) {

                    }
                }
            }
        }
        return new String[0];
    }
}
