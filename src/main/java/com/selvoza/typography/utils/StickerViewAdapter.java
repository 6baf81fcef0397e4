/*
 * An adapter that shows one image per StickerViewModel. It loads each sticker's imageUrl with
 * Glide into a recycled or newly inflated cell, caching every form on disk. Only imageUrl affects
 * the cell; title, type and premium are not read here.
 */
package com.selvoza.typography.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvoza.typography.R;

import java.util.ArrayList;

public class StickerViewAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<StickerViewModel> stickers;

    public StickerViewAdapter(Context context, ArrayList<StickerViewModel> stickers) {
        super(context, R.layout.sticker_view_item, stickers);

        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Inflates a cell only when none is passed for reuse, and otherwise rebinds the existing
        // one.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sticker_view_item, parent, false);
        } else {
            view = convertView;
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        Glide.with(context).load(stickers.get(position).imageUrl).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        return view;
    }
}
