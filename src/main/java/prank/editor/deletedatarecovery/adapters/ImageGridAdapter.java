/*
 * Shows one grid cell per image folder in MediaRegistry, using the folder's first file as its
 * thumbnail or the no_image drawable when the folder is empty. getView stores the cell image's
 * layout height in the static thumbSize before displayImage runs. computeSampleSize divides by
 * that value to downsample the decode handed to the shared Universal Image Loader. Position n maps
 * to the n-th name in MediaRegistry.imageFolderNames and then to that name's file list in
 * imageGroups.
 */
package prank.editor.deletedatarecovery.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.Utilities.MediaRegistry;

public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Static, so it holds the height from the most recent getView across all instances; it is 0
	 * until the first getView.
	 */
	static int thumbSize;
	private Context context;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ImageLoaderConfiguration loaderConfig;
	File cacheDir;

	public ImageGridAdapter(Context context) {
		this.context = context;
		cacheDir = StorageUtils.getCacheDirectory(context);
		loaderConfig = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
		imageLoader.init(loaderConfig);
	}

	// Reads only the image bounds to pick a downsampling factor.
	private static int computeSampleSize(File imgpath) {
		int inSampleSize = 0;
		try {
			FileInputStream fis = new FileInputStream(imgpath);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, option);
			fis.close();

			// A 1000x1500 portrait image with thumbSize 250 gives 1500 / 250 = 6. While thumbSize
			// is still 0, the division throws and the catch returns 0.
			if (option.outHeight >= option.outWidth)
				inSampleSize = (int) Math.floor(option.outHeight / thumbSize);
			else
				inSampleSize = (int) Math.floor(option.outWidth / thumbSize);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return inSampleSize;
	}


	private void displayImage(File imgpath, ImageView iv) {
		try {

			// If the file can't be opened, the exception fires before the loader call and the view
			// shows the error image.
			FileInputStream fis = new FileInputStream(imgpath);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inSampleSize = computeSampleSize(imgpath);

			String imageUri =Uri.decode(imgpath.toURI().toString().replace("file:/","file:///"));
			imageLoader.displayImage(imageUri, iv, new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_holder)
					.showImageForEmptyUri(R.drawable.error)
					.showImageOnFail(R.drawable.error)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.decodingOptions(option)
					.build());
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
			// The error drawable replaces whatever the recycled view showed last.
			iv.setImageResource(R.drawable.error);
		}
	}

	@Override
	public int getCount() {
		// One cell per entry of imageGroups. getItem and getView look names up by position in
		// imageFolderNames, so that list needs at least as many entries.
		return MediaRegistry.imageGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return MediaRegistry.imageGroups.get(MediaRegistry.imageFolderNames.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.gridviewlayout, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.grid_item_image1);
		// The cell's thumbnail height, set before any displayImage call.
		thumbSize = iv.getLayoutParams().height;
		if (MediaRegistry.imageGroups.get(MediaRegistry.imageFolderNames.get(position))
				.size() >= 1) {
			displayImage(MediaRegistry.imageGroups.get(MediaRegistry.imageFolderNames.get(position))
					.get(0), iv);

		} else iv.setImageResource(R.drawable.no_image);
		return convertView;
	}
}
