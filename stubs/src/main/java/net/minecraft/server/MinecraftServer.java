// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.class_2170;
import net.minecraft.class_3324;

/** The server: tasks given to execute run on its own loop (runTasks). */
public abstract class MinecraftServer implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /** One turn of the server loop. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public class_3324 method_3760() { return playerManager; }

    public class_2170 method_3734() { return commandManager; }

    public boolean method_19466(GameProfile profile) { return false; }
}
