// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.server.MinecraftServer;

/** MinecraftClient: its player, screen (854x480 scaled window) and task loop. */
public class class_310 implements Executor {
    private static class_310 instance;
    public class_746 field_1724;
    public class_437 field_1755;
    /** The server this client is connected to and its player there (the stand-in's connection). */
    public MinecraftServer connectedServer;
    public class_3222 serverPlayer;
    private final class_1132 integratedServer;
    private final class_1060 textureManager = new class_1060();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(class_1132 integratedServer) {
        this.integratedServer = integratedServer;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 854, 480);
    }

    public class_1060 method_1531() { return textureManager; }

    public boolean method_1542() { return integratedServer != null; }

    public class_1132 method_1576() { return integratedServer; }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /** One client tick: queued tasks, then the end-of-tick listeners. */
    public void tick() {
        runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
