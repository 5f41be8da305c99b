package com.mitanor.archiver.realname;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Finds the kit's layouts and drawables by file name ("auth_layout_dialog_default.xml") and its
 * views by id name, among the app's resources.
 */
public class ResourceLoader {
    private static ResourceLoader instance;
    private final Context context;

    private ResourceLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ResourceLoader getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ResourceLoader(context);
        }
        return instance;
    }

    /** Inflates the layout with no parent; the caller attaches it. */
    public View inflateLayout(String fileName) {
        return LayoutInflater.from(context).inflate(getId(fileName, "layout"), null);
    }

    /** The view under root whose id has this name, or null. */
    public View findViewByName(View root, String idName) {
        return root.findViewById(getId(idName, "id"));
    }

    public Drawable loadDrawable(String fileName) {
        return context.getResources().getDrawable(getId(fileName, "drawable"), null);
    }

    private int getId(String name, String type) {
        int dot = name.lastIndexOf('.');
        String entry = dot < 0 ? name : name.substring(0, dot);
        return context.getResources().getIdentifier(entry, type, context.getPackageName());
    }
}
