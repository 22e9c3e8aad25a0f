// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** CommandManager: records each command with its source's level; it runs no Minecraft command. */
public class class_2170 {
    public final List<String> executed = new ArrayList<>();

    public int method_44252(class_2168 source, String command) {
        String line = command + " (level " + source.level + ")";
        executed.add(line);
        System.out.println("command " + line);
        return 1;
    }
}
