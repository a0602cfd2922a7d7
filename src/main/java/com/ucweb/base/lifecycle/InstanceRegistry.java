package com.ucweb.base.lifecycle;

import com.ucweb.base.Preconditions;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * A repository of singleton instances.
 * <p>
 * Provides <code>register</code> and <code>getOrCreate</code> methods for class types, these two
 * methods are <i>equivalent</i> to getting the instance with lazy-initialization singleton pattern.
 *
 */
public final class InstanceRegistry {

    /**
     * Strong entries come from getOrCreate; weak entries come from register, so registered objects
     * can still be collected.
     */
    static final HashMap<Class<?>, Object> instances = new HashMap<>();
    static final HashMap<Class<?>, WeakReference<Object>> referencedInstances = new HashMap<>();

    /**
     * On DESTROYED both maps empty, so the next getOrCreate builds fresh instances.
     */
    private static final StateObserver cleanupListener = new StateObserver() {
        @Override
        public final void onStateChanged(int stateId) {
            if (stateId == StateObserver.DESTROYED) {
                instances.clear();
                referencedInstances.clear();
            }
        }
    };

    static {
        // Adding replays states already reached; the static field keeps this weakly stored
        // observer alive.
        AppState.observers.addObserver(cleanupListener);
    }

    /**
     * Registers an instance, held by a weak reference.
     */
    public static <T> T register(T instance) {
        // Keyed by runtime class, so a lookup by a supertype misses it; a later register for the
        // same class replaces it; null throws here.
        referencedInstances.put(instance.getClass(), new WeakReference<>((Object)instance));
        return instance;
    }

    public static void unregister(Class<?> claxx) {
        // Removes from one map only; a strong entry shadows a weak one for the same class.
        if (instances.containsKey(claxx)) {
            instances.remove(claxx);
        } else if (referencedInstances.containsKey(claxx)) {
            referencedInstances.remove(claxx);
        }
    }

    /**
     * Unregisters the instance's class only while that instance is the one held for it, so a
     * collected owner does not drop a newer owner's instance.
     */
    public static void unregisterInstance(Object instance) {
        final Class<?> claxx = instance.getClass();
        final WeakReference<Object> ref = referencedInstances.get(claxx);
        if (instances.get(claxx) == instance || ref != null && ref.get() == instance) {
            unregister(claxx);
        }
    }

    public static <T> T getOrCreate(Class<T> type) {
        Object object = instances.get(type);
        if (object == null) {
            WeakReference<Object> ref = referencedInstances.get(type);
            if (ref != null) {
                object = ref.get();
                // A registered instance that has been collected fails this check instead of being
                // recreated.
                Preconditions.check(object != null, "");
            }
        }
        if (object == null) {
            try {
                // Needs a no-argument constructor; private ones work because access is forced.
                Constructor<T> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                instances.put(type, object = ctor.newInstance());
            } catch (Throwable t) {
                // Any construction failure is handed to Preconditions.propagate.
                Preconditions.propagate(t);
            }
        }
        return (T)object;
    }
}
