/*
 * Fills a grid with every image file of one folder, which the constructor's index selects from
 * MediaRegistry, and gives cells whose position is in ImagesActivity.selectedPositions the
 * selected background. getView frames each cell, then displayImage asks the shared Universal Image
 * Loader for a downsampled RGB_565 decode of the file, sized by computeSampleSize against
 * ImagesHeightAdjuster.thumbnailSize. A second display request for the same view follows with the
 * loader's default options. Counts and items are read from MediaRegistry on every call, so the
 * folder's file list must stay in place while the grid is shown.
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
import prank.editor.deletedatarecovery.Utilities.ImagesHeightAdjuster;
import prank.editor.deletedatarecovery.Utilities.MediaRegistry;
import prank.editor.deletedatarecovery.activity.ImagesActivity;

public class ImageFolderAdapter extends BaseAdapter {
	Context context;
	/**
	 * Index into MediaRegistry.imageFolderNames; the name found there keys imageGroups to reach
	 * this folder's files.
	 */
	int folderIndex;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ImageLoaderConfiguration loaderConfig;
	File cacheDir;

	public ImageFolderAdapter(Context context, int index) {
		this.context = context;
		folderIndex = index;
		cacheDir = StorageUtils.getCacheDirectory(context);
		// The memory cache is capped at 2 MB and the disk cache at 50 MB or 100 files. getInstance
		// returns one shared loader, so every adapter here configures the same instance.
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

			// The longer side divided by the thumbnail size gives the factor: a 1200x800 image
			// with a thumbnail size of 300 gives 1200 / 300 = 4. The division is on ints, so the
			// fraction is gone before Math.floor. Any exception, including division by a thumbnail
			// size of 0, leaves the result at 0.
			if (option.outHeight >= option.outWidth)
				inSampleSize = (int) Math.floor(option.outHeight / ImagesHeightAdjuster.thumbnailSize);
			else
				inSampleSize = (int) Math.floor(option.outWidth / ImagesHeightAdjuster.thumbnailSize);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return inSampleSize;
	}

	private void displayImage(int position, ImageView imageView) {

		File path = MediaRegistry.imageGroups.get(MediaRegistry.imageFolderNames.get(folderIndex)).get(position);
		try {
			FileInputStream fis = new FileInputStream(path);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inSampleSize = computeSampleSize(path);


			String imageUri =Uri.decode(path.toURI().toString().replace("file:/","file:///"));
					imageLoader.displayImage(imageUri, imageView, new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading_holder)
					.showImageForEmptyUri(R.drawable.no_image)
					.showImageOnFail(R.drawable.no_image)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.decodingOptions(option)
					.build());
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return MediaRegistry.imageGroups.get(MediaRegistry.imageFolderNames.get(folderIndex))
				.size();
	}

	@Override
	public Object getItem(int position) {
		return MediaRegistry.imageGroups.get(MediaRegistry.imageFolderNames.get(folderIndex))
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.image_activity_grid_item, parent, false);
		}
		ImageView imagePreview = (ImageView) convertView.findViewById(R.id.imagepreview);
		ImagesHeightAdjuster frame = (ImagesHeightAdjuster) convertView.findViewById(R.id.imgitembackground);
		if (ImagesActivity.selectedPositions.contains(position))
			frame.setBackgroundResource(R.drawable.gridviewitemselected);
		else
			frame.setBackgroundResource(R.drawable.gridviewitem);

		displayImage(position, imagePreview);
		imageLoader .displayImage(Uri.decode(MediaRegistry.imageGroups.get(MediaRegistry.imageFolderNames.get(folderIndex))
				.get(position).toURI().toString().replace("file:/","file:///"))
				,imagePreview);

		return convertView;
	}
}
