package com.torvilio.videoparpotoashisandeeps;

/**
 * Marks the handler of the saved-videos row menu. Share and Delete run only while one is set.
 */
public interface RecyclerViewItemClickListener {
}
