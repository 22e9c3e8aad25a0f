/*
 * Stores favourite drawings on the client under the config directory, in norvevia/favorites. Each
 * image is a <id>.png file, and the metadata of all entries is one JSON list in favorites.json.
 * save and delete each read the whole index, change it in memory, and write it back after handling
 * the image file. Because read throws on malformed JSON, a damaged index makes save return null
 * and delete return false instead of being replaced. list hides every error behind an empty list.
 */
package com.norvevia.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public final class FavoriteStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("norvevia").resolve("favorites");
    private static final Path INDEX = DIR.resolve("favorites.json");
    /**
     * The TypeToken keeps the generic List<Fav> type so Gson builds Fav objects rather than maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<Fav>>(){}.getType();

    private FavoriteStore() {}

    /**
     * Gson fills instances made with the no-arg constructor, so keys missing from the JSON keep
     * these non-null defaults. id doubles as the base name of the matching PNG file.
     */
    public static final class Fav {
        public String id = "";
        public String name = "";
        public String type = "item";   // item/mob/structure/art
        public String itemId = "";
        public long time = 0L;

        public Fav() {}
        public Fav(String id, String name, String type, String itemId, long time) {
            this.id = id; this.name = name; this.type = type; this.itemId = itemId; this.time = time;
        }
    }

    /**
     * Any failure gives a new empty list, so callers cannot tell an empty store from an unreadable
     * one.
     */
    public static List<Fav> list() {
        try {
            return read();
        } catch (Exception ignored) {}
        return new java.util.ArrayList<>();
    }

    /** The index, empty when there is none yet; an unreadable or malformed one throws, so it is never written over. */
    private static List<Fav> read() throws IOException {
        if (Files.exists(INDEX)) {
            String json = new String(Files.readAllBytes(INDEX), StandardCharsets.UTF_8);
            try {
                List<Fav> l = GSON.fromJson(json, LIST_TYPE);
                // Gson returns null for empty or literal-null JSON, and that case falls through to
                // an empty list.
                if (l != null) return l;
            } catch (JsonParseException e) {
                throw new IOException(e);
            }
        }
        return new java.util.ArrayList<>();
    }

    private static void write(List<Fav> list) throws IOException {
        Files.createDirectories(DIR);
        Files.write(INDEX, GSON.toJson(list, LIST_TYPE).getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] loadPng(String id) {
        try { return Files.readAllBytes(DIR.resolve(id + ".png")); }
        catch (IOException e) { return null; }
    }

    /**
     * The random UUID keeps image file names distinct. The PNG is written before the index is
     * read. If a later step throws, the method returns null and the PNG file stays on disk.
     */
    public static String save(byte[] png, String name, String type, String itemId) {
        try {
            Files.createDirectories(DIR);
            String id = UUID.randomUUID().toString();
            Files.write(DIR.resolve(id + ".png"), png);
            List<Fav> l = read();
            l.add(new Fav(id, name, type, itemId, System.currentTimeMillis()));
            write(l);
            return id;
        } catch (IOException e) { return null; }
    }

    /**
     * Returns true even when no entry had this id, because the index is rewritten regardless.
     * Entries with a null id are skipped by the filter rather than throwing.
     */
    public static boolean delete(String id) {
        try {
            Files.deleteIfExists(DIR.resolve(id + ".png"));
            List<Fav> l = read();
            l.removeIf(f -> f.id != null && f.id.equals(id));
            write(l);
            return true;
        } catch (IOException e) { return false; }
    }
}
