/*
 * A grid adapter that shows one remote image per URL in the list. Glide loads each image into the
 * cell as a bitmap and keeps every cached form on disk, so an image seen before can come back
 * without a new download.
 */
package com.selvoza.typography.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvoza.typography.R;

import java.util.ArrayList;

public class ImageAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> imageUrls;
    private Context context;

    public ImageAdapter(Context context, ArrayList<String> imageUrls) {
        super(context, R.layout.layout_grid_image_item, imageUrls);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell the grid passes back is reused when there is one. Starting a Glide load into a
        // reused ImageView replaces that view's earlier request.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_grid_image_item, parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);

        // Logs the URL at debug level each time a cell is bound.
        Log.d("url : ", imageUrls.get(position));

        Glide.with(context)
                .load(imageUrls.get(position))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        return convertView;
    }
}
