// Stand-in Paper server (stubs/): a plain stand-in for a Paper 1.21 server, no game. It loads the
// plug-in jars in plugins/, keeps three worlds, the online players and a tick scheduler, and is driven
// from its console; every message, title, sound, effect and teleport that reaches a player is printed
// as a line that starts with [name].
package standin;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Acts as server, plug-in manager, services manager, scheduler and lifecycle manager in one
 * object. loadPlugin registers plug-ins, start enables them in load order and then runs the
 * COMMANDS handlers, and run turns each console line into a player action or a command. tick
 * advances the counter that scheduled tasks wait on.
 */
public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler,
        LifecycleEventManager<Plugin> {

    private static final Logger LOGGER = Logger.getLogger("Minecraft");

    private final File folder;
    private final Consumer<String> out;
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<LifecycleEventHandler<ReloadableRegistrarEvent<Commands>>> commandHandlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final StandInCommands commands = new StandInCommands();
    private final StandInVault vault;
    private long currentTick;

    /** Ops and the console hold every permission. */
    private final CommandSender console = new CommandSender() {
        @Override public String getName() { return "CONSOLE"; }
        // Returns true even for nodes whose default is false or not op, unlike Bukkit, where the
        // console counts as an op and such defaults deny it.
        @Override public boolean hasPermission(String name) { return true; }
        @Override public void sendMessage(Component message) { print("console", plain(message)); }
    };

    /** A server in folder, printing to out, with or without the stand-in Vault. */
    public StandInServer(File folder, Consumer<String> out, boolean withVault) {
        this.folder = folder;
        this.out = out;
        routeLogging();
        Bukkit.setServer(this);
        worlds.addAll(List.of(StandInWorld.overworld(), StandInWorld.nether(), StandInWorld.end()));
        vault = withVault ? new StandInVault() : null;
        if (vault != null) {
            add(vault, new PluginDescriptionFile("Vault", "1.7-standin", StandInVault.class.getName()), getClass().getClassLoader());
            services.put(Economy.class, new RegisteredServiceProvider<>(vault));
        }
    }

    /** Started in a server folder: loads plugins/*.jar, reads console lines until stop. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out::println, !List.of(args).contains("--no-vault"));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.run(line);
        }
        server.stop();
    }

    /** Reads plugin.yml through the plug-in's class loader, creates its main class and gives it plugins/name/. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(
                (String) yml.get("name"), String.valueOf(yml.get("version")), (String) yml.get("main"));
        if (yml.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((node, props) -> permissionDefaults.put(String.valueOf(node),
                    props instanceof Map<?, ?> map && map.get("default") != null ? String.valueOf(map.get("default")) : "op"));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        add(plugin, description, loader);
        return plugin;
    }

    private void add(JavaPlugin plugin, PluginDescriptionFile description, ClassLoader loader) {
        plugin.init(this, description, new File(new File(folder, "plugins"), description.getName()), loader, this);
        plugins.put(description.getName(), plugin);
    }

    /** Enables the plug-ins in load order, then fires the COMMANDS lifecycle event. */
    public void start() {
        for (JavaPlugin plugin : plugins.values()) {
            LOGGER.info("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.setEnabled(true);
            } catch (RuntimeException | LinkageError e) {
                LOGGER.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getName(), e);
                // Leaves this plug-in's listeners and tasks registered, unlike Bukkit, which
                // unregisters a disabled plug-in's listeners and cancels its tasks; stop likewise
                // keeps listeners.
                plugin.setEnabled(false);
            }
        }
        ReloadableRegistrarEvent<Commands> event = () -> commands;
        commandHandlers.forEach(handler -> handler.run(event));
    }

    /** Disables the plug-ins in reverse order and drops their tasks. */
    public void stop() {
        List<JavaPlugin> list = new ArrayList<>(plugins.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            LOGGER.info("Disabling " + list.get(i).getDescription().getName());
            list.get(i).setEnabled(false);
        }
        tasks.clear();
    }

    /** Runs one console line: join, quit, as, tab, move, perm, set, info, wait, or a console command. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "quit" -> player(words[1]).quit();
                case "as" -> commands.dispatch(player(words[1]), line.trim().split("\\s+", 3)[2]);
                case "tab" -> print(words[1], "suggestions: "
                        + String.join(", ", commands.suggest(player(words[1]), line.stripLeading().split(" +", 3)[2])));
                case "move" -> player(words[1]).move(new Location(player(words[1]).getWorld(),
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                case "perm" -> player(words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
                case "set" -> set(player(words[1]), words[2], Integer.parseInt(words[3]));
                case "info" -> info(player(words[1]));
                case "wait" -> tick(Long.parseLong(words[1]));
                default -> commands.dispatch(console, line.trim());
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            print("console", "Cannot run '" + line.trim() + "': " + e.getMessage());
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, "Error while running '" + line.trim() + "'", e);
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }

    /** The player joins at the first world's spawn. */
    private void join(String name, boolean op) {
        players.put(name, new StandInPlayer(this, name, op, worlds.get(0).getSpawnLocation()));
        LOGGER.info(name + " joined the game");
    }

    void left(StandInPlayer player) {
        players.remove(player.getName());
        LOGGER.info(player.getName() + " left the game");
    }

    private void set(StandInPlayer player, String what, int value) {
        switch (what) {
            case "food" -> player.setFoodLevel(value);
            case "level" -> player.setLevel(value);
            case "money" -> vault().setBalance(player, value);
            case "chunk-load-fails" -> player.chunkLoadFails = value != 0;
            default -> throw new IllegalArgumentException("set takes food, level, money or chunk-load-fails");
        }
    }

    private void info(StandInPlayer player) {
        Location at = player.getLocation();
        print("console", String.format("%s: %s %d %d %d, food %d, level %d, balance %s", player.getName(),
                at.getWorld().getName(), at.getBlockX(), at.getBlockY(), at.getBlockZ(), player.getFoodLevel(),
                player.getLevel(), vault == null ? "no Vault" : vault.getBalance(player)));
    }

    private StandInVault vault() {
        if (vault == null) {
            throw new IllegalArgumentException("started without Vault");
        }
        return vault;
    }

    /** Bukkit's rule: a value set for the player wins, else plugin.yml's default; undeclared is op only. */
    boolean permissionDefault(String node, boolean op) {
        return switch (permissionDefaults.getOrDefault(node, "op").toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    void print(String who, String text) {
        out.accept("[" + who + "] " + text);
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** Log lines as [LEVEL] text, a plug-in's with its name after the level. */
    private void routeLogging() {
        Logger root = Logger.getLogger("");
        Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String source = plugins.containsKey(record.getLoggerName()) ? "[" + record.getLoggerName() + "] " : "";
                out.accept("[" + record.getLevel() + "] " + source + record.getMessage());
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    out.accept(trace.toString().stripTrailing());
                }
            }

            @Override public void flush() { }
            @Override public void close() { }
        });
    }

    // ── Worlds and players ──────────────────────────────────────────────────

    /** Adds a world beside world, world_nether and world_the_end, e.g. a test's flat world. */
    public void addWorld(World world) {
        worlds.add(world);
    }

    @Override public List<World> getWorlds() { return List.copyOf(worlds); }

    @Override
    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    @Override public Logger getLogger() { return LOGGER; }
    @Override public String getVersion() { return "1.21 (stand-in)"; }
    @Override public String getName() { return "Paper stand-in"; }
    /**
     * Fixed at false, where a real server reads online-mode from server.properties.
     */
    @Override public boolean getOnlineMode() { return false; }

    // ── Plug-ins, services and events ───────────────────────────────────────

    @Override public PluginManager getPluginManager() { return this; }
    @Override public ServicesManager getServicesManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public Plugin getPlugin(String name) { return plugins.get(name); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    private record EventListener(Listener listener, Method method, EventHandler info) {}

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                listeners.add(new EventListener(listener, method, info));
            }
        }
        listeners.sort(Comparator.comparing(registered -> registered.info().priority()));
    }

    /** Hands the event to each handler of its type, LOWEST first; ignoreCancelled skips cancelled ones. */
    public void callEvent(Event event) {
        for (EventListener registered : listeners) {
            if (!registered.method().getParameterTypes()[0].isInstance(event)
                    || registered.info().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                registered.method().invoke(registered.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                LOGGER.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to a listener", e);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends LifecycleEvent> void registerEventHandler(LifecycleEventType<? super Plugin, ? extends E, ?> eventType,
                                                                LifecycleEventHandler<? super E> eventHandler) {
        // Handlers for any other lifecycle event type are dropped and never run, unlike Paper,
        // which runs them.
        if (eventType == LifecycleEvents.COMMANDS) {
            commandHandlers.add((LifecycleEventHandler<ReloadableRegistrarEvent<Commands>>) eventHandler);
        }
    }

    // ── Scheduler: tasks run only as ticks pass ─────────────────────────────

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long due;
        private boolean cancelled;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.due = currentTick + Math.max(0, delay);
            this.period = period;
        }

        @Override public void cancel() { cancelled = true; }
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(new Task(task, 0, -1)); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of 0 runs the task only once here, while Paper's scheduler treats a period of 0
        // as 1 and repeats the task every tick.
        return schedule(new Task(task, delay, period));
    }

    private Task schedule(Task task) {
        tasks.add(task);
        return task;
    }

    /** Runs that many ticks, 20 to a second. A task added during a tick runs from the next one. */
    public void tick(long count) {
        for (long i = 0; i < count; i++) {
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.due <= currentTick) {
                    try {
                        task.runnable.run();
                    } catch (RuntimeException e) {
                        LOGGER.log(Level.WARNING, "A scheduled task threw an exception", e);
                    }
                    if (task.period > 0) {
                        task.due += task.period;
                    } else {
                        task.cancelled = true;
                    }
                }
                if (task.cancelled) {
                    tasks.remove(task);
                }
            }
            currentTick++;
        }
    }
}
