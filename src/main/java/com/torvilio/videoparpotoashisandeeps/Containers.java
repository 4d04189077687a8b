package com.torvilio.videoparpotoashisandeeps;

import java.io.File;

/**
 * Values shared between screens: the chosen text colour (0 until one is set) and file clean-up.
 */
public class Containers {

    private static int colors;

    public static int getColors() {
        return colors;
    }

    public static void setColors(int color) {
        colors = color;
    }

    /**
     * Removes the files in the folder, then the folder itself.
     */
    public static void deleteFiles(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }
}
