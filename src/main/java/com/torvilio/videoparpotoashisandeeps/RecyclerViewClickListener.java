package com.torvilio.videoparpotoashisandeeps;

/**
 * Callback of textAdapter and FontAdapter. id 2 passes a colour int as position, id 1 the index
 * of a font.
 */
public interface RecyclerViewClickListener {

    void onCenterImageChange(int position, int id);
}
