/*
 * A list adapter that previews fonts. Each row shows one fixed sample sentence, Farsi or English
 * depending on the constructor flag, drawn in the typeface loaded from the asset path at that
 * position. The paths are asset-relative, such as those built by the Utils font helpers.
 */
package com.selvoza.typography.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvoza.typography.R;

import java.util.ArrayList;

public class FontAdapter extends ArrayAdapter {
    private Context context;
    public ArrayList<String> fontPaths;
    private boolean isFarsi = true;

    public FontAdapter(Context context, ArrayList<String> paths, boolean isFarsi) {
        super(context, R.layout.layout_font_list_item, paths);
        this.context = context;
        fontPaths = paths;
        this.isFarsi = isFarsi;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.layout_font_list_item, parent, false);

        TextView fontNameView = (TextView) mView.findViewById(R.id.fontName);
        if (isFarsi) {
            fontNameView.setText(context.getResources().getString(R.string.sample_txt_farsi));
        } else {
            fontNameView.setText(context.getResources().getString(R.string.sample_txt_engli));
        }
        fontNameView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths.get(position)));
        // The single-argument setTextSize takes scaled pixels (sp).
        fontNameView.setTextSize(20);
        return mView;
    }
}
