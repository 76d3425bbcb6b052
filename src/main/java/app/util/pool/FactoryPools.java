package app.util.pool;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that wrap androidx pools. An empty pool creates a fresh instance on demand, and objects
 * are reset before they go back in.
 */
public final class FactoryPools {
    private FactoryPools() {}

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> createDefaultPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull Factory<T> factory
    ) {
        // Poolable types get no cleanup step. The wrapper still sets their release guard on every
        // acquire and release.
        return createPool(pool, factory, getNoOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull Factory<T> factory,
            @NonNull Resetter<T> resetter
    ) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> getNoOpResetter() {
        // One shared instance serves every type. The cast holds because reset never touches its
        // argument.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSimplePool(
            int maxPoolSize,
            @NonNull Factory<T> factory
    ) {
        // The backing SimplePool is unsynchronized, so use it from one thread only.
        return createDefaultPool(new Pools.SimplePool<>(maxPoolSize), factory);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(
            int maxPoolSize,
            @NonNull Factory<T> factory
    ) {
        // Access to the backing pool is synchronized, so several threads can share it.
        return createDefaultPool(new Pools.SynchronizedPool<>(maxPoolSize), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() {
        // Keeps at most 20 idle lists. Releases beyond that are not stored.
        return createListPoolWithSize(DEFAULT_LIST_SIZE);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPoolWithSize(
            int maxPoolSize
    ) {
        return createPool(
                new Pools.SynchronizedPool<>(maxPoolSize),
                new Factory<List<T>>() {
                    @Override
                    @NonNull
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Lists come back empty, so an acquired list never carries items from its
                        // previous use.
                        object.clear();
                    }
                }
        );
    }
    // Constants

    private static final int DEFAULT_LIST_SIZE = 20;
    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    // Nested Classes

    /**
     * An interface that can be implemented to reset objects before they are put into a pool.
     *
     * @param <T> The type of object that can be reset.
     */
    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    /**
     * Implemented by pooled objects so that the pool can mark them as released or acquired.
     */
    public interface Poolable {

        @NonNull
        ReleaseGuard getReleaseGuard();
    }

    /**
     * Creates new instances of the pooled type.
     *
     * @param <T> The type of object that can be created.
     */
    public interface Factory<T> {
        T create();
    }

    /**
     * Wraps a pool and allows to reset an object before it is put back into the pool.
     *
     * @param <T> The type of object in the pool.
     */
    public static final class ResettingPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        public ResettingPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                             @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The object is marked released before it is reset and pooled, so a holder that kept
            // it fails checkNotReleased from here on.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getReleaseGuard().setReleased(true /* isReleased */);
            }
            resetter.reset(instance);
            // Returns false when the backing pool is full. The object is then dropped, although it
            // has already been reset and marked released.
            return pool.release(instance);
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // An empty pool yields null, so a new instance is built. The result is null only if
            // the factory returns null.
            if (result == null) {
                result = factory.create();
            }
            // Cleared for both reused and new objects, so the caller may use it until the next
            // release.
            if (result instanceof Poolable) {
                ((Poolable) result).getReleaseGuard().setReleased(false /* isReleased */);
            }
            return result;
        }
    }


}
