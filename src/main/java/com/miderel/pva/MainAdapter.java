/*
 * Serves the array it is given, and not a copy, to the grid. Count, items and cells all index that
 * one array, so positions run from 0 to length - 1 and an item's id is its position.
 */
package com.miderel.pva;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Grid adapter for GalleryActivity: one ImageView cell per thumbnail, in array order. A null
 * thumbnail, from a file that can't be decoded, leaves its cell empty.
 */
public class MainAdapter extends BaseAdapter {

    Context context;
    Bitmap[] thumbnails;

    public MainAdapter(Context context, Bitmap[] thumbnails){
        this.context = context;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount(){
        return thumbnails.length;
    }

    @Override
    public Object getItem(int position){
        return thumbnails[position];
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // Reuses the recycled cell when the grid hands one in.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // Thumbnails are 96 pixels high; the fixed height keeps an empty cell tappable.
        imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 96));
        // A recycled cell may still show another thumbnail; setting the new one, even when it is
        // null, replaces the old image.
        imageView.setImageBitmap(thumbnails[position]);
        return imageView;
    }
}
