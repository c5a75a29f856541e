package android.support.v4.view;

/**
 * A PagerAdapter that shows more pages than it has items (e.g. a looping pager);
 * getActureCount is the number of real items.
 */
public abstract class PagerAdapterWrapper extends PagerAdapter {
    public abstract int getActureCount();
}
