/*
 * An adapter that shows one image per StickerGroupModel. It loads the group's imageUrl with Glide
 * into the cell, caching every form on disk. Only imageUrl is read; the group's name and groupId
 * are not shown in the cell.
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

public class StickerGroupAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<StickerGroupModel> groups;

    public StickerGroupAdapter(Context context, ArrayList<StickerGroupModel> groups) {
        super(context, R.layout.sticker_group_item, groups);

        this.context = context;
        this.groups = groups;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // A recycled cell is used as is, and the new Glide load replaces whatever image was
        // pending for it.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sticker_group_item, parent, false);
        } else {
            view = convertView;
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        Glide.with(context).load(groups.get(position).imageUrl).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        return view;
    }
}
