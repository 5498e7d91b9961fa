/*
 * Immutable bundle of a text size, a Typeface and a colour int, fixed by the constructor and read
 * back through getters.
 */
package app.core;

import android.graphics.Typeface;

/**
 * Text size, typeface and colour for a BannerPanel label.
 */
public class FontStyle {

    private final float size;
    private final Typeface typeface;
    private final int color;

    public FontStyle(float size, Typeface typeface, int color) {
        this.size = size;
        this.typeface = typeface;
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getColor() {
        return color;
    }
}
