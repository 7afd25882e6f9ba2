package se.nornevan.software.trafficbuilder.controlled;

import com.badlogic.gdx.Gdx;

import java.text.Bidi;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.nornevan.software.trafficbuilder.TrafficSettings;

/**
 * The game's texts in the language chosen in the settings. Every text is read once from the
 * internal file strings.txt, which holds one section per language code ("[en]", English first)
 * of key=value lines. A key that the chosen language has no text for falls back to English, and a
 * key that English has no text for either is shown as the key itself.
 */
public class Strings {

    private static final String FILE = "strings.txt";

    /**
     * The Preferences key of the chosen language, as RestHelp reads it.
     */
    private static final String LANGUAGE_KEY = "language";

    private static Strings instance;

    private final Map<String, Map<String, String>> texts;
    private Language language;

    /**
     * The languages the settings offer. The code is the one stored in the settings and reported
     * to the server.
     */
    public enum Language {
        ENGLISH("en", "English", false);

        private final String code;
        private final String nativeName;
        private final boolean rightToLeft;

        Language(String code, String nativeName, boolean rightToLeft) {
            this.code = code;
            this.nativeName = nativeName;
            this.rightToLeft = rightToLeft;
        }

        public String getCode() {
            return code;
        }

        public boolean isRightToLeft() {
            return rightToLeft;
        }

        /**
         * The name shown in the language pickers, in the language itself.
         */
        @Override
        public String toString() {
            return nativeName;
        }
    }

    /**
     * Reads all texts and the language stored in the settings; an unknown or missing code gives
     * English.
     */
    private Strings() {
        texts = parse(Gdx.files.internal(FILE).readString("UTF-8"));
        language = Language.ENGLISH;
        String code = TrafficSettings.getInstance().getPreferences().getString(LANGUAGE_KEY, Language.ENGLISH.getCode());
        for (Language l : Language.values()) {
            if (l.getCode().equals(code)) {
                language = l;
            }
        }
    }

    public static Strings getInstance() {
        if (instance == null) {
            instance = new Strings();
        }
        return instance;
    }

    /**
     * Drops the texts; the next getInstance() reads the file and the settings again.
     */
    public void dispose() {
        instance = null;
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * Texts change at once; the choice is kept in the settings' Preferences, which are written
     * with the next TrafficSettings.save().
     */
    public void setLanguage(Language language) {
        this.language = language;
        TrafficSettings.getInstance().getPreferences().put(LANGUAGE_KEY, language.getCode());
    }

    public static Language[] getLanguages() {
        return Language.values();
    }

    /**
     * The text of the key in the chosen language, else in English, else the key itself.
     */
    public static String get(String key) {
        Strings strings = getInstance();
        String text = strings.texts.get(strings.language.getCode()).get(key);
        if (text == null) {
            text = strings.texts.get(Language.ENGLISH.getCode()).get(key);
        }
        return text == null ? key : text;
    }

    public static String getString(String key) {
        return get(key);
    }

    /**
     * Text that may be a key: a key gives its text, any other text stays as it is.
     */
    public static String localize(String text) {
        return get(text);
    }

    /**
     * The shown name of an option whose name is a key.
     */
    public static String display(String key) {
        return get(key);
    }

    /**
     * The message of a reject reason key; no reason gives no message.
     */
    public static String describe(String reason) {
        return reason == null ? null : get(reason);
    }

    public static Locale getLocale() {
        return Locale.forLanguageTag(getInstance().language.getCode());
    }

    public static Locale locale() {
        return getLocale();
    }

    public static boolean isRightToLeft() {
        return getInstance().language.isRightToLeft();
    }

    /**
     * Layouts are mirrored for a right-to-left language.
     */
    public static boolean isMirrored() {
        return isRightToLeft();
    }

    /**
     * Whether text written now runs right to left, as comments are flagged.
     */
    public static boolean isRtl() {
        return isRightToLeft();
    }

    /**
     * Puts each line of right-to-left text into the order in which the left-to-right text
     * drawing shows it right: right-to-left runs are reversed and all runs are ordered from the
     * right. Left-to-right text stays as it is.
     */
    public static String toRtl(String text) {
        if (text == null) {
            return null;
        }
        String[] lines = text.split("\n", -1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                result.append('\n');
            }
            if (lines[i].length() == 0) {
                continue;
            }
            Bidi bidi = new Bidi(lines[i], Bidi.DIRECTION_RIGHT_TO_LEFT);
            int count = bidi.getRunCount();
            byte[] levels = new byte[count];
            String[] runs = new String[count];
            for (int r = 0; r < count; r++) {
                levels[r] = (byte) bidi.getRunLevel(r);
                runs[r] = lines[i].substring(bidi.getRunStart(r), bidi.getRunLimit(r));
                if ((levels[r] & 1) == 1) {
                    runs[r] = new StringBuilder(runs[r]).reverse().toString();
                }
            }
            Bidi.reorderVisually(levels, 0, runs, 0, count);
            for (int r = 0; r < count; r++) {
                result.append(runs[r]);
            }
        }
        return result.toString();
    }

    /**
     * Typed text is converted for a right-to-left language.
     */
    public static boolean isConversionEnabled() {
        return isRightToLeft();
    }

    /**
     * Drops the direction marks and embeddings that keyboards put into right-to-left text, which
     * the game's fonts have no glyphs for. The order of the text stays; toRtl orders it when it
     * is shown.
     */
    public static String convert(String text) {
        return text == null ? null : text.replaceAll("[\\u200E\\u200F\\u202A-\\u202E\\u2066-\\u2069]", "");
    }

    /**
     * A format for String.format with a label and its value.
     */
    public static String getLabelFormat() {
        return isRightToLeft() ? "%2$s :%1$s" : "%1$s: %2$s";
    }

    /**
     * The text as the caption of what follows it.
     */
    public static String decorate(String text) {
        return isRightToLeft() ? ":" + text : text + ":";
    }

    /**
     * The text as a label's caption.
     */
    public static String toLabel(String text) {
        return decorate(text);
    }

    public static String toUpper(String text) {
        return text.toUpperCase(getLocale());
    }

    /**
     * A number in the chosen language.
     */
    public static String toText(int value) {
        return String.format(getLocale(), "%d", value);
    }

    public static String format(int value) {
        return toText(value);
    }

    /**
     * A time in milliseconds as date and time in the chosen language.
     */
    public static String format(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, getLocale()).format(new Date(millis));
    }

    /**
     * A time in milliseconds as a date in the chosen language.
     */
    public static String formatDate(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale()).format(new Date(millis));
    }

    /**
     * Whether the screen's shorter side is at least 600 density-independent pixels.
     */
    public static boolean isLargeScreen() {
        float density = Gdx.graphics.getDensity();
        if (density <= 0f) {
            density = 1f;
        }
        return Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / density >= 600f;
    }

    /**
     * Lines "[code]" start a language's section, lines "key=value" give a text (the key may hold
     * spaces; "\n" in a value is a line break and "\\" a backslash), lines starting with "#" are
     * comments. Every language gets a map, empty when the file has no section for it.
     */
    private static Map<String, Map<String, String>> parse(String content) {
        Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
        for (Language l : Language.values()) {
            result.put(l.getCode(), new HashMap<String, String>());
        }
        Map<String, String> section = null;
        for (String line : content.split("\r?\n")) {
            String trimmed = line.trim();
            if (trimmed.length() == 0 || trimmed.startsWith("#")) {
                continue;
            }
            if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                String code = trimmed.substring(1, trimmed.length() - 1).trim();
                section = result.get(code);
                if (section == null) {
                    section = new HashMap<String, String>();
                    result.put(code, section);
                }
                continue;
            }
            int split = line.indexOf('=');
            if (section == null || split < 0) {
                continue;
            }
            section.put(line.substring(0, split).trim(), unescape(line.substring(split + 1)));
        }
        return result;
    }

    private static String unescape(String value) {
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                result.append(next == 'n' ? '\n' : next);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
