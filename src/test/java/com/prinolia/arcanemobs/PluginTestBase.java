package com.prinolia.arcanemobs;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Loads the plugin from the test classpath into the stand-in server, with its data in a temporary
 * folder, and keeps every line the server prints.
 */
public abstract class PluginTestBase {
    @TempDir
    protected Path pluginsFolder;
    protected final List<String> out = new ArrayList<>();
    protected StandInServer standIn;
    protected Server server;
    protected ArcaneMobs plugin;

    @BeforeEach
    void enablePlugin() throws Exception {
        standIn = new StandInServer(out::add);
        server = standIn.getServer();
        plugin = (ArcaneMobs) standIn.load(getClass().getClassLoader(), pluginsFolder.toFile());
    }

    /** Joins a player, made op when asked. */
    protected Player join(String name, boolean op) {
        Player player = server.join(name);
        player.setOp(op);
        return player;
    }

    /** What was sent to the player (or "console") since the last clear, colour codes left out. */
    protected List<String> said(String name) {
        String prefix = "[" + name + "] ";
        return out.stream().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).collect(Collectors.toList());
    }

    protected String saidText(String name) {
        return String.join("\n", said(name));
    }
}
