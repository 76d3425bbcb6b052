/*
 * Robolectric tests for FactoryPools. Its pools build items from a factory when empty, mark
 * released items through each item's ReleaseGuard, and hand pooled lists back empty. Item exposes
 * its guard so the tests can read the released mark, which checkNotReleased reports by throwing
 * IllegalStateException.
 */
package app.util.pool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 15: pools that reset what comes back and guard what was released.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolsTest {

    private static final class Item implements FactoryPools.Poolable {
        private final ReleaseGuard guard = ReleaseGuard.create();

        @NonNull
        @Override
        public ReleaseGuard getReleaseGuard() {
            return guard;
        }
    }

    private static void assertReleased(Item item) {
        try {
            item.getReleaseGuard().checkNotReleased();
            fail("not marked released");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void releasedItemsAreGuardedAndReusedUntilThePoolIsFull() {
        // The pool holds one item, and acquiring from an empty pool makes a new item.
        Pools.Pool<Item> pool = FactoryPools.createSimplePool(1, Item::new);
        Item first = pool.acquire();
        Item second = pool.acquire();
        assertNotSame(first, second);
        first.getReleaseGuard().checkNotReleased();

        assertTrue(pool.release(first));
        assertReleased(first);
        // The pool is already full, so release returns false, yet the item is still marked
        // released.
        assertFalse(pool.release(second));
        assertReleased(second);

        // Acquiring returns the pooled item, and its released mark is cleared again.
        assertSame(first, pool.acquire());
        first.getReleaseGuard().checkNotReleased();
        // A fresh synchronized pool also starts empty, so its acquire builds a new item.
        assertNotSame(second, FactoryPools.createSynchronizedPool(1, Item::new).acquire());
    }

    @Test
    public void listsComeBackEmpty() {
        Pools.Pool<List<String>> pool = FactoryPools.createListPool();
        List<String> list = pool.acquire();
        list.add("row");
        // The same list object comes back from the pool, emptied of the row added before release.
        assertTrue(pool.release(list));
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }
}
