// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: only what the mod calls, written from its callers.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.ChatFormatting;

/**
 * Plain or translatable text whose styles are kept only as a list, with no Style built as in
 * Minecraft.
 */
public class MutableComponent implements Component {
    private static Map<String, String> lang;
    private final String text;
    private final boolean translatable;
    private final Object[] args;
    /** Formatting applied by withStyle, recorded only. */
    public final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String text, boolean translatable, Object... args) {
        this.text = text; this.translatable = translatable; this.args = args;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) { this.formats.addAll(List.of(formats)); return this; }

    @Override public String getString() {
        if (!translatable) return text;
        String pattern = lang().getOrDefault(text, text);
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try { return args.length == 0 ? pattern : String.format(pattern, plain); }
        catch (RuntimeException e) { return pattern; }
    }

    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            lang = new HashMap<>();
            // Reads only the mod's English lang file, where Minecraft uses the selected language
            // from every loaded pack.
            try (InputStream in = MutableComponent.class.getClassLoader().getResourceAsStream("assets/zombie_leader/lang/en_us.json")) {
                Map<String, String> m = in == null ? null : new Gson().fromJson(
                        new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
                if (m != null) lang = m;
            } catch (Exception ignored) { }
        }
        return lang;
    }

    @Override public String toString() { return getString(); }
}
