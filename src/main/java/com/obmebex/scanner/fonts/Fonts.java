/*
 * Maps a face number to one of the platform's sans-serif Typefaces and sets it on text widgets. A
 * single instance is made on the first getInstance call and kept in a static field. The checkbox
 * and edit-text setters hand their view to the text-view setter, which works because both widgets
 * are TextViews.
 */
package com.obmebex.scanner.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The app's faces, by number: 2 light, 3 regular, 4 medium and 5 bold. They are the platform's
 * sans-serif family, so no font file is needed.
 */
public class Fonts {

    /**
     * Null until the first getInstance call creates the shared object.
     */
    private static Fonts instance;

    public static Fonts getInstance() {
        if (instance == null) {
            instance = new Fonts();
        }
        return instance;
    }

    public Typeface getTypeFace(Context context, int type) {
        // Type 3 has no case of its own, so it lands in default with any other number: 0, 1 or 9
        // all give the regular face.
        switch (type) {
            case 2:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case 4:
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            case 5:
                return Typeface.create("sans-serif", Typeface.BOLD);
            default:
                return Typeface.create("sans-serif", Typeface.NORMAL);
        }
    }

    /**
     * Takes the view's own context, so callers only pass the view and the face number.
     */
    public void setTextViewFont(TextView textView, int type) {
        textView.setTypeface(getTypeFace(textView.getContext(), type));
    }

    public void setCheckBoxFont(CheckBox checkBox, int type) {
        setTextViewFont(checkBox, type);
    }

    public void setEditTextFont(EditText editText, int type) {
        setTextViewFont(editText, type);
    }
}
