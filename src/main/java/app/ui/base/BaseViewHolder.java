/*
 * Sends clicks on the whole item view through a shared throttle to onViewClick, and stores the
 * position the adapter assigns. lastClickTime is static, so an accepted click on any holder blocks
 * clicks on every holder for one second.
 */
package app.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder  {

    private int itemPosition;

    public int getItemPosition() {
        return itemPosition;
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Attaching the listener in the constructor means subclasses only need to override
        // onViewClick.
        bindClickListener(itemView);
    }

    public void bindClickListener(View root) {
        root.setOnClickListener(this::handleClick);
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    private static final long CLICK_INTERVAL_MS = 1000;
    /**
     * Set when the class loads, so a click within one second of first use is dropped.
     */
    private static long lastClickTime = System.currentTimeMillis();

    // True when a click comes within intervalMS of the last accepted one; shared by all holders.
    private static boolean isFastClick(long intervalMS) {
        boolean isFastClick;
        long currentTime = System.currentTimeMillis();
        // For example, if the last accepted click was at 10000 ms, a click at 10600 ms is dropped
        // and the base stays 10000. A click at 11200 ms is accepted and becomes the new base.
        isFastClick = Math.abs(currentTime - lastClickTime) < intervalMS;
        if (!isFastClick) {
            lastClickTime = currentTime;
        }

        return isFastClick;
    }

    private void handleClick(View root) {
        if (isFastClick(CLICK_INTERVAL_MS)) {
            return;
        }

        onViewClick(root);
    }

    public void onViewClick(View root) {

    }
}
