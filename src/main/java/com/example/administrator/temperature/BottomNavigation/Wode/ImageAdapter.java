/*
 * Feeds an AdapterView one ImageView per file path and decodes each image from disk when its cell
 * is bound.
 */
package com.example.administrator.temperature.BottomNavigation.Wode;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> pathList_str;

	public ImageAdapter(Context c,List<String> pathList_str) {
		mContext = c;
		this.pathList_str = pathList_str;
	}

	public int getCount() {
		return pathList_str.size();
	}

	/**
	 * Returns the position itself, not the path, so a caller that wants the path must index
	 * pathList_str.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * New views get a fixed 120 by 160 pixel cell stretched with FIT_XY. Recycled views keep those
	 * settings and only swap the bitmap, which decodeFile reads again at full size on every bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(120,
			160));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView = (ImageView) convertView;
		}
		
		imageView.setImageBitmap(BitmapFactory.decodeFile(pathList_str.get(position)));
		return imageView;
	}
}
