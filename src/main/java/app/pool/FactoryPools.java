/*
 * Wraps an androidx pool so that acquiring never returns null: when the inner pool is empty, the
 * factory builds a new instance. Acquire and release flip the in-pool flag of any Poolable
 * instance, and release runs the resetter before handing the instance back. Poolable instances
 * must report a PoolState.DefaultState, or the cast fails.
 */
package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPools {
    /**
     * Shared resetter that leaves released objects untouched; build installs it for every pool it
     * makes.
     */
    public static final Resetter<Object> noopResetter = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    /**
     * Gives a pool that holds at most size idle instances and creates new ones on demand.
     */
    public static <T extends Poolable> Pools.Pool<T> build(int size, Factory<T> factory) {
        return new FactoryPool(new Pools.SimplePool(size), factory, noopResetter);
    }

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        PoolState getState();
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Factory<T> factory;
        public final Pools.Pool<T> pool;
        public final Resetter<T> resetter;

        public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            super();
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T instance = this.pool.acquire();
            // An empty inner pool gives null, so the factory fills the gap and a verbose log line
            // records the creation.
            if(instance == null) {
                instance = this.factory.create();
                if(Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + instance.getClass());
                }
            }

            // Marks the instance as in use; non-Poolable objects carry no flag.
            if((instance instanceof Poolable)) {
                ((PoolState.DefaultState) ((Poolable) instance).getState()).inPool = false;
            }

            return instance;
        }

        @Override
        public boolean release(T instance) {
            if((instance instanceof Poolable)) {
                ((PoolState.DefaultState) ((Poolable) instance).getState()).inPool = true;
            }

            // Reset happens before the instance goes back, so a reused one never carries old
            // state. The inner pool's result is returned as is, which is false when the pool is
            // already full.
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }

    public interface Resetter<T> {
        void reset(T object);
    }

}
