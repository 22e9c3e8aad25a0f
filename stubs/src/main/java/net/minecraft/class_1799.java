// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** ItemStack: item, count, NBT and custom name. */
public final class class_1799 {
    public final class_1792 item;
    public final int count;
    public class_2487 nbt;
    public class_2561 customName;

    public class_1799(class_1935 item, int count) {
        this.item = (class_1792) item;
        this.count = count;
    }

    public class_2487 method_7948() {
        if (nbt == null) nbt = new class_2487();
        return nbt;
    }

    public class_1799 method_7977(class_2561 name) {
        customName = name;
        return this;
    }

    @Override
    public String toString() {
        String name = (customName != null ? customName : item.method_7848()).getString();
        return item.id + " x" + count + " \"" + name + "\"" + (nbt == null ? "" : " " + nbt);
    }
}
