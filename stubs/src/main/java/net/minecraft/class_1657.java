// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

/** PlayerEntity: its inventory and the chat messages it was sent. */
public abstract class class_1657 extends class_1309 {
    public final List<String> messages = new ArrayList<>();
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();

    protected class_1657(GameProfile profile) {
        super(class_1299.field_6097);
        this.profile = profile;
    }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    public class_1661 method_31548() { return inventory; }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message.getString());
        System.out.println("chat: " + message.getString());
    }

    public GameProfile method_7334() { return profile; }
}
