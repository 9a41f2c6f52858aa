// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: a plain in-process bus.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            if (ann == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
            m.setAccessible(true);
            Object self = statics ? null : target;
            add(m.getParameterTypes()[0], ann.priority(), e -> {
                try {
                    m.invoke(self, e);
                } catch (java.lang.reflect.InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException r ? r : new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalArgumentException("Cannot resolve event type of " + listener);
        add(type, EventPriority.NORMAL, (Consumer<Event>) listener);
    }

    private synchronized void add(Class<?> type, EventPriority priority, Consumer<Event> call) {
        listeners.add(new Listener(type, priority, call));
    }

    /** Runs listeners of the event's class and superclasses by priority, then registration order; stops once canceled. */
    @Override
    public boolean post(Event event) {
        List<Listener> hit;
        synchronized (this) {
            hit = listeners.stream().filter(l -> l.type.isInstance(event))
                    .sorted(Comparator.comparing(Listener::priority)).toList();
        }
        for (Listener l : hit) {
            // Delivery stops at the first cancel, so later listeners never run, whereas Forge
            // still calls listeners registered with receiveCanceled set.
            if (event.isCanceled()) break;
            l.call.accept(event);
        }
        return event.isCanceled();
    }
}
