// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** PlayerInventory: keeps every stack offered to it. */
public class class_1661 {
    public final List<class_1799> stacks = new ArrayList<>();

    public void method_7398(class_1799 stack) {
        stacks.add(stack);
        System.out.println("inventory + " + stack);
    }
}
