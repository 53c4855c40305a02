// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Finds listeners' @EventHandler methods and calls them for each event, in priority order. */
public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler settings, JavaPlugin plugin) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only the public methods from getMethods are scanned, so a private or package-private
        // @EventHandler method is never registered, while Bukkit also scans the methods the
        // listener's own class declares, private ones included.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, settings, plugin));
            }
        }
    }

    /** A handler that throws is logged, as a server would, and the others still run. */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) matching.add(handler);
        }
        matching.sort(Comparator.comparing(h -> h.settings().priority()));
        for (Handler handler : matching) {
            if (handler.settings().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                handler.plugin().getLogger().severe("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getName() + ": " + cause);
                cause.printStackTrace();
            }
        }
    }
}
