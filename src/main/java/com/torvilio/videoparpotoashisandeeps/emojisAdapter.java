/*
 * Adapts an array of drawable resource ids for an AdapterView, loading each one with Glide as a
 * circular image. Tapping an image passes that resource id to the EmojisOnClick callback supplied
 * to the constructor.
 */
package com.torvilio.videoparpotoashisandeeps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class emojisAdapter extends BaseAdapter {

    // Declare variables
    private Context mContext;
    /**
     * Drawable resource ids, one per item; the array length is the item count.
     */
    private int[] emojis;
    private EmojisOnClick emojisOnClick;

    public emojisAdapter(Context context, int[] emojis, EmojisOnClick emojisOnClick) {
        this.mContext = context;
        this.emojis = emojis;
        this.emojisOnClick = emojisOnClick;
    }

    @Override
    public int getCount() {
        return emojis.length;
    }

    @Override
    public Object getItem(int position) {
        return emojis[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so items are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Declare ImageView
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.emojis, parent, false);
        ImageView imageView = v.findViewById(R.id.emoji);

        // Load image into ImageView
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .centerCrop().circleCrop();

        Glide.with(mContext)
                .load(emojis[position])
                .apply(options)
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the resource id itself, not the position.
                emojisOnClick.onEmojisClickListner(emojis[position]);
            }
        });
        return v;
    }


}
