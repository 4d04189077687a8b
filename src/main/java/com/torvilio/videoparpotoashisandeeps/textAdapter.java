/*
 * Shows an array of color strings as circular swatches, each drawn by a ColorCircleDrawable set as
 * the background of a view. A tap parses that swatch's string again and passes the color to
 * onCenterImageChange, together with the type value given to the constructor, which travels
 * unchanged with every tap.
 */
package com.torvilio.videoparpotoashisandeeps;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class textAdapter extends RecyclerView.Adapter<textAdapter.ViewHolder> {

    private Context context;
    /**
     * Each entry must be a string that Color.parseColor accepts, such as a #RRGGBB value; any
     * other string makes it throw IllegalArgumentException during binding.
     */
    String[] list;
    RecyclerViewClickListener listener;
    ImageView img_set;
    /**
     * Passed back unchanged with every tap, so the listener receives the value this adapter was
     * built with.
     */
    private int type;

    public textAdapter(Context context, String[] sub_cat_list, RecyclerViewClickListener recyclerViewClickListener, int imageOrText) {
        this.context = context;
        list = sub_cat_list;
        listener = recyclerViewClickListener;
        type = imageOrText;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_colotrs, parent, false);
        return new textAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.color.setBackgroundDrawable(new ColorCircleDrawable(Color.parseColor(list[position])));

        } else {
            holder.color.setBackground(new ColorCircleDrawable(Color.parseColor(list[position])));

        }

        holder.color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCenterImageChange(Color.parseColor(list[position]), type);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_android;
        ImageView color;

        public ViewHolder(View itemView) {
            super(itemView);
            // The swatch view whose background shows the color and which receives the tap.
            color = itemView.findViewById(R.id.font_color);
        }
    }
}
