package app.pool;

/** Where a pooled instance stands: FactoryPools flags it as in or out of its pool. */
public abstract class PoolState {

    public static final class DefaultState extends PoolState {
        /**
         * Volatile, so a flag set on one thread is seen by the others.
         */
        public volatile boolean inPool;
    }
}
