/*
 * Shows one thumbnail cell per attached photo. getView passes each item's key, a content URI, to
 * loadThumbnail. A null result gets a placeholder image. The cell whose position equals the index
 * given at construction gets a yellow background.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Thumbnails of a memo's photos (StringPair key = content uri) for AttachedPhotoListActivity. The
 * photo the widget shows now is framed.
 */
final class AttachedPhotoAdapter extends ArrayAdapter<StringPair>
{
	/** Thumbnails are decoded down to about this many pixels on the short side. */
	private static final int THUMB_SIZE = 160;

	private Context context;
	private int selected;

	AttachedPhotoAdapter(Context context, ArrayList<StringPair> photos, int selected)
	{
		super(context, R.layout.grid_item_attached_photo, photos);
		this.context = context;
		this.selected = selected;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A recycled cell is reused as it is. Only an empty slot inflates the layout.
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.grid_item_attached_photo, parent, false);
		}

		ImageView image = (ImageView) view.findViewById(R.id.image_attached_photo);
		// The thumbnail is decoded again each time a cell is bound, including recycled ones.
		Bitmap thumb = loadThumbnail(Uri.parse(getItem(position).key));
		if (thumb != null)
		{
			image.setImageBitmap(thumb);
		}
		else
		{
			image.setImageResource(R.drawable.attach_invalid_photo);
		}
		image.setBackgroundColor(position == selected ? Color.YELLOW : Color.TRANSPARENT);

		return view;
	}

	private Bitmap loadThumbnail(Uri uri)
	{
		try
		{
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the image's size. It consumes the stream, so the real
			// decode opens the URI a second time.
			bounds.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null)
			{
				return null;
			}
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
			opts.inSampleSize = 1;
			// This doubles the sample size while the halved short side stays at least THUMB_SIZE.
			// Example: a 1000 px short side gives 2 (500 ≥ 160), then 4 (250 ≥ 160), then stops
			// because 125 < 160. The result is a thumbnail about 250 px across.
			while (shortSide / (opts.inSampleSize * 2) >= THUMB_SIZE)
			{
				opts.inSampleSize *= 2;
			}

			in = context.getContentResolver().openInputStream(uri);
			if (in == null)
			{
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		}
		catch (Exception e)
		{
			return null;
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}
}
