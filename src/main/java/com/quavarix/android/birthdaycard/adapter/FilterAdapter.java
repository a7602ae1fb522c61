/*
 * Shows one drawable resource per list item. Each holder inflates filter_item, and binding puts
 * icons[position] into it. The item count is the array's length, so the list's size and order
 * follow the array exactly.
 */
package com.quavarix.android.birthdaycard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavarix.android.birthdaycard.R;

/**
 * One icon an item, in the order of the icons given.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.IconHolder> {

    private final Context context;
    private final int[] icons;

    public FilterAdapter(Context context, int[] icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself. Passing parent
        // still lets the item's layout params be read from the XML.
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(icons[position]);
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        IconHolder(View itemView) {
            super(itemView);
        }
    }
}
