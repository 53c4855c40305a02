// Stand-in of a Paper 1.20.6 server: loads a plugin jar as Paper would and lets a person drive it from the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.yaml.snakeyaml.Yaml;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * java -jar stand-in.jar plugin.jar: one world, the plugin from plugins/NAME/, and console lines until "stop".
 * The console is also the sender of lines that are commands; it holds every permission.
 */
public class StandInServer implements CommandSender {
    private final Server server;
    private JavaPlugin plugin;

    public StandInServer(Consumer<String> out) {
        this.server = new Server(out);
    }

    public Server getServer() { return server; }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar <stand-in>.jar <plugin>.jar");
            System.exit(2);
        }
        StandInServer standIn = new StandInServer(System.out::println);
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
        standIn.load(loader, new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                if (!line.isBlank()) standIn.execute(line);
            } catch (RuntimeException e) {
                standIn.server.print("Error: " + e);
            }
        }
        standIn.disable();
    }

    /** Reads plugin.yml through the loader, declares its commands and permissions, and enables its main class. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml in the plugin");
            description = new Yaml().load(in);
        }
        // Of each command in plugin.yml only its usage is read here; its aliases, description and
        // permission are ignored, unlike on a Paper server.
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, settings) ->
                server.registerCommand(new PluginCommand(command, settings == null ? null : (String) settings.get("usage"))));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((permission, settings) ->
                server.setPermissionDefault(permission, settings == null ? "op" : String.valueOf(settings.getOrDefault("default", "op"))));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name));
        server.print("[INFO] Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        // Only onDisable runs here, while a Paper server disabling a plugin also cancels its
        // scheduled tasks and unregisters its listeners.
        server.print("[INFO] Disabling " + plugin.getName());
        plugin.onDisable();
    }

    // --- The console as a command sender ---

    @Override
    public void sendMessage(String message) {
        server.print("[console] " + ChatColor.stripColor(message));
    }

    /**
     * Every permission is granted here, while a Paper console is an operator and is still denied a
     * permission whose default is false.
     */
    @Override
    public boolean hasPermission(String permission) { return true; }

    @Override
    public String getName() { return "CONSOLE"; }

    // --- Console lines ---

    /** One console line: a verb below, "NAME: /command", or else a console command. */
    public void execute(String line) {
        String[] w = line.trim().split("\\s+");
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            player(line.substring(0, colon)).performCommand(line.substring(colon + 2));
            return;
        }
        switch (w[0]) {
            case "join" -> server.join(w[1]);
            case "quit" -> server.quit(w[1]);
            case "op" -> player(w[1]).setOp(true);
            case "level" -> player(w[1]).setLevel(Integer.parseInt(w[2]));
            case "tp" -> player(w[1]).teleport(location(w, 2));
            case "tab" -> server.print(String.join(" ", tab(w[1], line.substring(line.indexOf(w[1]) + w[1].length() + 1))));
            case "spawn" -> server.print("spawned " + w[1].toUpperCase() + " id " + spawn(EntityType.valueOf(w[1].toUpperCase()), location(w, 2),
                    w.length > 5 ? CreatureSpawnEvent.SpawnReason.valueOf(w[5].toUpperCase()) : CreatureSpawnEvent.SpawnReason.NATURAL).getEntityId());
            case "attack" -> damage(player(w[1]), entity(Integer.parseInt(w[2])), Double.parseDouble(w[3]));
            case "hit" -> damage(entity(Integer.parseInt(w[1])), player(w[2]), Double.parseDouble(w[3]));
            case "pickup" -> pickup(player(w[1]), (Item) entity(Integer.parseInt(w[2])));
            case "click" -> server.print("click cancelled: " + click(player(w[1]), Integer.parseInt(w[2])));
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "entities" -> entities().forEach(server::print);
            case "info" -> info(player(w[1])).forEach(server::print);
            case "view" -> view(player(w[1])).forEach(server::print);
            default -> server.dispatchCommand(this, line);
        }
    }

    public Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("No player online named " + name);
        return player;
    }

    public Entity entity(int id) {
        return server.getWorlds().get(0).getEntitiesAndPlayers().stream().filter(e -> e.getEntityId() == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No entity with id " + id));
    }

    private Location location(String[] w, int from) {
        return new Location(server.getWorlds().get(0), Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]));
    }

    public List<String> tab(String name, String line) {
        return server.tabComplete(player(name), line);
    }

    /** A creature spawns for the reason given, and CreatureSpawnEvent fires. */
    public LivingEntity spawn(EntityType type, Location location, CreatureSpawnEvent.SpawnReason reason) {
        LivingEntity entity = (LivingEntity) server.getWorlds().get(0).spawnEntity(location, type);
        // The creature already exists when the event fires, and a cancelled event does not remove
        // it, whereas on a Paper server a cancelled CreatureSpawnEvent stops the creature from
        // spawning.
        server.getPluginManager().callEvent(new CreatureSpawnEvent(entity, reason));
        return entity;
    }

    /** The damager strikes the victim; unless the event is cancelled, its final damage is taken. */
    public EntityDamageByEntityEvent damage(Entity damager, Entity victim, double amount) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, amount);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && victim instanceof LivingEntity living) living.damage(event.getFinalDamage(), damager);
        return event;
    }

    /** Unless the pickup is cancelled, the stack goes into the inventory and the item entity goes. */
    public PlayerPickupItemEvent pickup(Player player, Item item) {
        PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            // What addItem cannot fit is not kept anywhere, and the item entity is removed anyway,
            // whereas a Paper server leaves the part that does not fit lying on the ground.
            player.getInventory().addItem(item.getItemStack());
            item.remove();
        }
        return event;
    }

    /** Clicks a raw slot of the player's open inventory; true when the click was cancelled. */
    public boolean click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalStateException(player.getName() + " has no inventory open");
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    public List<String> entities() {
        return server.getWorlds().get(0).getEntities().stream().map(e -> e.getEntityId() + " " + e.getType()
                + (e.getCustomName() == null ? "" : " \"" + ChatColor.stripColor(e.getCustomName()) + "\"")
                + (e instanceof LivingEntity l ? String.format(" %.1f/%.1f", l.getHealth(), l.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()) : "")
                + (e instanceof Item i ? " " + describe(i.getItemStack()) : "")
                + " at " + e.getLocation()
                + (e instanceof LivingEntity l && !l.getActivePotionEffects().isEmpty() ? " effects " + l.getActivePotionEffects() : ""))
                .collect(Collectors.toList());
    }

    public List<String> info(Player player) {
        List<String> lines = new ArrayList<>();
        lines.add(String.format("%s: health %.1f/%.1f, level %d, at %s, effects %s", player.getName(), player.getHealth(),
                player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), player.getLevel(), player.getLocation(),
                player.getActivePotionEffects().stream().map(PotionEffect::toString).collect(Collectors.toList())));
        for (BossBar bar : server.getBossBars()) {
            if (bar.isVisible() && bar.getPlayers().contains(player)) {
                lines.add(String.format("  boss bar \"%s\" %.2f %s", ChatColor.stripColor(bar.getTitle()), bar.getProgress(), bar.getColor()));
            }
        }
        lines.addAll(slots(player.getInventory(), "  inventory "));
        return lines;
    }

    public List<String> view(Player player) {
        InventoryView view = player.getOpenInventory();
        List<String> lines = new ArrayList<>();
        if (view == null) return lines;
        lines.add("\"" + ChatColor.stripColor(LegacyComponentSerializer.legacySection().serialize(view.title())) + "\"");
        lines.addAll(slots(view.getTopInventory(), "  slot "));
        return lines;
    }

    private static List<String> slots(Inventory inventory, String prefix) {
        List<String> lines = new ArrayList<>();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) lines.add(prefix + slot + ": " + describe(inventory.getItem(slot)));
        }
        return lines;
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String text = item.getType() + " x" + item.getAmount();
        if (meta == null) return text;
        if (meta.hasDisplayName()) text += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
        if (meta.getLore() != null) text += " " + meta.getLore().stream().map(ChatColor::stripColor).collect(Collectors.toList());
        if (meta.hasEnchants()) text += " " + meta.getEnchants().entrySet().stream().map(e -> e.getKey().getKey().getKey() + " " + e.getValue()).collect(Collectors.toList());
        return text;
    }
}
