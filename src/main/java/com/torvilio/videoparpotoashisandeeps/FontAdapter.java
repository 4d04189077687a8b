/*
 * Builds one white 20sp row per asset font path, showing the file name after the last slash in
 * that font. A tap calls the listener with the row position and the type given at construction, so
 * one listener can tell several lists apart.
 */
package com.torvilio.videoparpotoashisandeeps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one row per font path under assets, such as "fonts/a.ttf", written in that font. The type
 * given at construction is handed back with the position on every click.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private Context context;
    String[] list;
    RecyclerViewClickListener listener;
    private int type;

    public FontAdapter(Context context, String[] fonts, RecyclerViewClickListener recyclerViewClickListener, int imageOrText) {
        this.context = context;
        list = fonts;
        listener = recyclerViewClickListener;
        type = imageOrText;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is the TextView itself, and ViewHolder casts itemView back to TextView, so
        // the two must stay in step.
        TextView view = new TextView(parent.getContext());
        view.setPadding(16, 16, 16, 16);
        view.setTextSize(20);
        view.setTextColor(Color.WHITE);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // For "fonts/a.ttf" lastIndexOf gives 5, so the label is "a.ttf". A path without a slash
        // gives -1 + 1 = 0 and shows whole.
        holder.font.setText(list[position].substring(list[position].lastIndexOf('/') + 1));
        // A new Typeface is loaded from assets on every bind, including rebinds of recycled rows.
        holder.font.setTypeface(Typeface.createFromAsset(context.getAssets(), list[position]));
        holder.font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCenterImageChange(position, type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView font;

        public ViewHolder(View itemView) {
            super(itemView);
            font = (TextView) itemView;
        }
    }
}
