/*
 * Callback that an adapter invokes with the clicked view and its item position.
 */
package app.ui.base;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
