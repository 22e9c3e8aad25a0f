// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

/** Registry. */
public interface class_2378<T> {
    Optional<T> method_17966(class_2960 id);

    /** getIds */
    Set<class_2960> method_10235();
}
