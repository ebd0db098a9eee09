/*
 * Shows one cell per video folder in MediaRegistry, each holding up to four thumbnails taken from
 * the folder's first four files. getView sizes the four image views from SquareImageView.viewSize,
 * stores that size in the static thumbSize and calls displayImage for each filled slot.
 * computeSampleSize divides by thumbSize to downsample the decode passed to the shared Universal
 * Image Loader. Slots beyond the folder's file count show the no_video drawable.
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
import prank.editor.deletedatarecovery.view.SquareImageView;

public class VideoGridAdapter extends BaseAdapter {

	/**
	 * Static and rewritten by every getView, so it carries the most recent slot size. It is 0
	 * until the first getView, and computeSampleSize then returns 0 through the caught exception.
	 */
	static int thumbSize;
	private Context context;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ImageLoaderConfiguration loaderConfig;
	File cacheDir;

	public VideoGridAdapter(Context context) {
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

			// A 1280x720 frame with thumbSize 175 gives 1280 / 175 = 7, with the fraction dropped
			// by the int division.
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

			// Opening the file first sends a missing or unreadable file into the catch, which puts
			// no_video in the slot without calling the loader.
			FileInputStream fis = new FileInputStream(imgpath);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inSampleSize = computeSampleSize(imgpath);

			String imageUri =Uri.decode(imgpath.toURI().toString().replace("file:/","file:///"));
			imageLoader.displayImage(imageUri, iv, new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_holder)
					.showImageForEmptyUri(R.drawable.no_video)
					.showImageOnFail(R.drawable.no_video)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.decodingOptions(option)
					.build());
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Setting the drawable here also replaces a thumbnail left over in a recycled cell.
			iv.setImageResource(R.drawable.no_video);
		}
	}

	@Override
	public int getCount() {
		// One cell per folder. Position also indexes videoFolderNames, so that list needs an entry
		// for each group.
		return MediaRegistry.videoGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return MediaRegistry.videoGroups.get(MediaRegistry.videoFolderNames.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.gridview_video_layout, parent, false);
		}
		ImageView iv1 = (ImageView) convertView.findViewById(R.id.grid_item_image1);
		ImageView iv2 = (ImageView) convertView.findViewById(R.id.grid_item_image2);
		ImageView iv3 = (ImageView) convertView.findViewById(R.id.grid_item_image3);
		ImageView iv4 = (ImageView) convertView.findViewById(R.id.grid_item_image4);
		// Each slot takes half the square cell's size minus 25, so a viewSize of 400 gives 400 / 2
		// - 25 = 175 pixels.
		VideoGridAdapter.thumbSize = SquareImageView.viewSize / 2 - 25;
		// Height and width of all four slots are set to the same thumbSize, so each slot is
		// square.
		iv1.getLayoutParams().height = VideoGridAdapter.thumbSize;
		iv2.getLayoutParams().height = VideoGridAdapter.thumbSize;
		iv3.getLayoutParams().height = VideoGridAdapter.thumbSize;
		iv4.getLayoutParams().height = VideoGridAdapter.thumbSize;
		iv1.getLayoutParams().width = VideoGridAdapter.thumbSize;
		iv2.getLayoutParams().width = VideoGridAdapter.thumbSize;
		iv3.getLayoutParams().width = VideoGridAdapter.thumbSize;
		iv4.getLayoutParams().width = VideoGridAdapter.thumbSize;

		int size = MediaRegistry.videoGroups.get(MediaRegistry.videoFolderNames.get(position))
				.size();

		// With a folder of 2 files, slots 1 and 2 load files 0 and 1, and slots 3 and 4 show
		// no_video.
		if (size >= 1) {
			displayImage(MediaRegistry.videoGroups.get(MediaRegistry.videoFolderNames.get(position))
					.get(0), iv1);
		} else iv1.setImageResource(R.drawable.no_video);
		if (size >= 2) {
			displayImage(MediaRegistry.videoGroups.get(MediaRegistry.videoFolderNames.get(position))
					.get(1), iv2);
		} else iv2.setImageResource(R.drawable.no_video);
		if (size >= 3) {
			displayImage(MediaRegistry.videoGroups.get(MediaRegistry.videoFolderNames.get(position))
					.get(2), iv3);
		} else iv3.setImageResource(R.drawable.no_video);
		if (size >= 4) {
			displayImage(MediaRegistry.videoGroups.get(MediaRegistry.videoFolderNames.get(position))
					.get(3), iv4);
		} else iv4.setImageResource(R.drawable.no_video);

		return convertView;
	}
}
