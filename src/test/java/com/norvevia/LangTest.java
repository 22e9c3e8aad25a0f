/*
 * Fails when a quoted string in the main Java sources looks like a translation key but is missing
 * from en_us.json, and lists the missing keys in sorted order.
 */
package com.norvevia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class LangTest {
    @Test
    void everyKeyTheCodeNamesIsTranslated() throws Exception {
        Set<String> translated = JsonParser.parseString(Files.readString(
                Path.of("src/main/resources/assets/norvevia/lang/en_us.json"))).getAsJsonObject().keySet();
        // A key starts with norvevia., key.norvevia. or category. and must not end in a dot, so
        // "norvevia.paint" matches but a bare "norvevia." does not.
        Pattern key = Pattern.compile("\"((?:norvevia|key\\.norvevia|category)\\.[A-Za-z0-9_.]*[A-Za-z0-9_])\"");
        Set<String> missing = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                Matcher m = key.matcher(Files.readString(file));
                while (m.find()) {
                    // File names such as norvevia.json also match the pattern, so they are
                    // skipped.
                    if (!translated.contains(m.group(1)) && !m.group(1).endsWith(".json")) missing.add(m.group(1));
                }
            }
        }
        assertEquals(Set.of(), missing);
    }
}
