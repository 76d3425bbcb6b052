package app.util.pool;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {
    // When true, guards keep the stack trace of the release that marked them.
    private static final boolean ENABLED = false;

    /**
     * The private constructor limits subclasses to the nested guards, so create() alone picks the
     * kind.
     */
    private ReleaseGuard() {}

    public static @NonNull ReleaseGuard create() {
        // While ENABLED is false, create() always returns a FlagGuard.
        if (ENABLED) {
            return new ThrowingGuard();
        }
        return new FlagGuard();
    }

    public abstract void setReleased(boolean released);

    public abstract void checkNotReleased();


    /**
     * Uses a boolean flag to track whether the object has been released.
     */
    public static class FlagGuard extends ReleaseGuard {
        /**
         * volatile, so a release on one thread is seen by checkNotReleased on another.
         */
        private volatile boolean released;

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    /**
     * Uses an exception to track the stack trace where the object was released.
     */
    public static class ThrowingGuard extends ReleaseGuard {
        private volatile RuntimeException releasedAt;

        @Override
        public void setReleased(boolean released) {
            // Built at release time to capture that stack. It becomes the cause of the later
            // IllegalStateException.
            releasedAt = released ? new RuntimeException("Released") : null;
        }

        @Override
        public void checkNotReleased() {
            if (releasedAt != null) {
                throw new IllegalStateException("Already released", releasedAt);
            }
        }
    }
}
