/*
 * Base class for RecyclerView adapters. It keeps the context it was built with, exposes that
 * context's resources and string lookups to subclasses, and holds an item click listener that
 * subclasses read through a public field.
 */
package app.ui.base;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Context context;

    /**
     * Stays null until setItemClickListener is called, so callers must check it before use.
     */
    public OnItemClickListener itemClickListener;

    public BaseAdapter(@NonNull Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(int stringId) {
        return context.getString(stringId);
    }

    /**
     * formatArgs fill the resource's format string; for example, a "%1$d files" resource with 3
     * gives "3 files".
     */
    public String getFormattedString(int stringId, Object... formatArgs) {
        return context.getString(stringId, formatArgs);
    }

    public void setItemClickListener(@NonNull OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
