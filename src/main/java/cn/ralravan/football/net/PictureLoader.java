/*
 * Sets up the Universal Image Loader once per process and displays images into an ImageView with
 * one of two prepared option sets. getInstance lazily creates one shared PictureLoader. init must
 * run before the load methods, because initOptions fills mIconOptions and mRoundOptions, which
 * stay null until then. The three load methods turn a null URL into an empty string and pass it to
 * displayImage.
 */
package cn.ralravan.football.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.ralravan.football.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class PictureLoader {

	private static PictureLoader sPictureLoader;
	private DisplayImageOptions mIconOptions = null;
	private Drawable mDrawableIcon;
	private DisplayImageOptions mRoundOptions = null;

	private PictureLoader() {
	}

	public static PictureLoader getInstance() {
		if (sPictureLoader == null) {
			sPictureLoader = new PictureLoader();
		}
		return sPictureLoader;
	}

	public void init(Context context) {
		// The library's own flag is checked, so any later init call returns here without
		// rebuilding the options or the configuration.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		// Options are built first because the configuration below takes mIconOptions as its
		// default.
		initOptions(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Images in the memory and disk caches are bounded by the screen size in pixels. The memory
		// cache is limited to 13 percent, and the disk cache to 50 * 1024 * 1024 = 52,428,800 bytes.
		// Two loader threads are used, and mIconOptions becomes the default options.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(width, height)
				.threadPoolSize(2).memoryCache(new WeakMemoryCache())
				.memoryCacheSizePercentage(13)
				.diskCacheExtraOptions(width, height, null)
				.defaultDisplayImageOptions(mIconOptions)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024).build();

		ImageLoader.getInstance().init(config);
	}

	private void initOptions(Context context) {
		mIconOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.headimg_nologin)
				.showImageOnFail(R.drawable.headimg_nologin)
				.showImageOnLoading(R.drawable.headimg_nologin)
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisk(true).build();
		// These options set no placeholder drawables, so an empty or failing URL leaves the reset
		// view blank. mIconOptions shows headimg_nologin in those cases. The
		// RoundedBitmapDisplayer draws corners with a radius of 10.
		mRoundOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(10)).cacheOnDisk(true)
				.build();
	}

	public void loadIcon(String image_url, ImageView imageView) {
		// A null URL becomes "" so it takes the library's empty-URI path instead of reaching
		// displayImage as null.
		image_url = image_url == null ? "" : image_url;
		loadOrginalImage(image_url, imageView, mIconOptions);
	}
	
	public void loadRound(String image_url, ImageView imageView) {
		image_url = image_url == null ? "" : image_url;
		loadOrginalImage(image_url, imageView, mRoundOptions);
	}
	
	/**
	 * This uses the same options as loadIcon, so both show headimg_nologin while loading, on
	 * failure and for an empty URL.
	 */
	public void loadImage(String image_url, ImageView imageView) {
		image_url = image_url == null ? "" : image_url;
		loadOrginalImage(image_url, imageView, mIconOptions);
	}

	private void loadOrginalImage(String uri, ImageView imageView,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

}
