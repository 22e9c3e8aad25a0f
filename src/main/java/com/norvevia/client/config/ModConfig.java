package com.norvevia.client.config;

/** All user-tunable settings. */
public class ModConfig {
    /** OpenAI-compatible endpoint root, e.g. https://api.openai.com/v1 */
    public String apiUrl = "https://api.openai.com/v1";
    /** Bearer API key. Requests fail while this is empty. */
    public String apiKey = "";
    /** Vision model, e.g. gpt-4o-mini. */
    public String model = "gpt-4o-mini";
    /** System prompt for the recognizer. */
    public String systemPrompt =
            "You are a Minecraft item identifier. The user draws a picture. "
            + "Respond with ONLY the single most appropriate Minecraft item id in the form "
            + "'minecraft:item_id' (for example minecraft:diamond_sword). Output nothing else.";

    /** Drawing canvas size in pixels. */
    public int canvasWidth = 256;
    public int canvasHeight = 256;

    /** What to do with the recognized result. */
    public String giveMode = "inventory";

    public boolean hostSharedApi = false;

    // ---- Recognition categories: which kinds the AI may return. -----------
    // By default ONLY items are allowed. Enabling mob/structure lets the AI
    // also return entities and buildings.
    public boolean recognizeItems = true;
    /**
     * Read only through allowedCategories(), never directly by the request code.
     */
    public boolean recognizeMobs = false;
    public boolean recognizeStructures = false;

    /** When a single item result is obtained: give a full stack (default off = single). */
    public boolean giveFullStack = false;

    /** Whether to also replace the recognized item's texture with the drawing. Default off. */
    public boolean replaceItemTexture = false;

    /** Counter for the next texture change. */
    public int nextTextureCmd = 1;

    /** Painter-screen layout zoom and pan. */
    public float layoutZoom = 1.0f;
    public int layoutPanX = 0;
    public int layoutPanY = 0;

    /** Categories currently enabled, in prompt order (never empty). */
    public java.util.List<String> allowedCategories() {
        // Built fresh on each call, in the fixed order item, mob, structure. AiResult.mapType
        // falls back to the first entry, so "item" is the default whenever items are enabled.
        java.util.List<String> c = new java.util.ArrayList<>();
        if (recognizeItems) c.add("item");
        if (recognizeMobs) c.add("mob");
        if (recognizeStructures) c.add("structure");
        // With all three flags off the result is ["item"], so the prompt always lists at least one
        // category.
        if (c.isEmpty()) c.add("item"); // never let zero categories through
        return c;
    }
}
