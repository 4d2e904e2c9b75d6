// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Literal or translated text; keys resolve from each loaded mod's lang/en_us.json. */
public class Component {
    private static Map<String, String> language;
    private final String text;
    private final boolean translate;
    private final Object[] args;

    private Component(String text, boolean translate, Object[] args) {
        this.text = text;
        this.translate = translate;
        this.args = args;
    }

    /** translatable */
    public static Component m_237115_(String key) { return new Component(key, true, new Object[0]); }
    /** translatable with arguments */
    public static Component m_237110_(String key, Object... args) { return new Component(key, true, args); }
    /** literal */
    public static Component m_237113_(String text) { return new Component(text, false, new Object[0]); }

    /** The text as a player reads it; an unknown key stays as it is. */
    public String getString() {
        if (!translate) return text;
        String template = language().getOrDefault(text, text);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            // Java's String.format takes any specifier here, such as %d, while the host fills only
            // %s and numbered slots like %1$s.
            return shown.length == 0 ? template : String.format(template, shown);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    @Override
    public String toString() { return getString(); }

    /**
     * Reads each mod's lang/en_us.json once, found through the mods.toml files on the classpath;
     * the host loads its language files from resource packs instead.
     */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        ClassLoader loader = Component.class.getClassLoader();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                String toml;
                try (InputStream in = tomls.nextElement().openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
                while (m.find()) {
                    InputStream lang = loader.getResourceAsStream("assets/" + m.group(1) + "/lang/en_us.json");
                    if (lang == null) continue;
                    try (InputStreamReader reader = new InputStreamReader(lang, StandardCharsets.UTF_8)) {
                        language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read language files", e);
        }
        return language;
    }
}
