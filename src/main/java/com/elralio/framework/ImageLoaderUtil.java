/*
 * Sets up Universal Image Loader once for the app and offers shortcuts for showing images in
 * ImageView widgets. The first getInstance call builds the singleton. Its constructor fills the
 * static option sets and the shared, configured ImageLoader, and until then those static fields
 * are null. The display methods all go through that shared loader, using the plain option set
 * unless the caller passes its own.
 */
package com.elralio.framework;

import android.content.Context;
import android.widget.ImageView;

import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.util.KsfcFileManager;
import com.elralio.travelvip.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

public class ImageLoaderUtil {
	public static DisplayImageOptions options;
	public static DisplayImageOptions roundOptions;
	public static DisplayImageOptions headOption;
	private static ImageLoaderConfiguration config;
	/** ImageLoader实例 */
	public static ImageLoader imageLoader;
	private static ImageLoaderUtil imageUtil;

	private ImageLoaderUtil(Context ctx) {
		initImageLoader(ctx);
	}

	/**
	 * Lazily builds the single instance from the framework's context on the first call and returns
	 * the same one afterwards.
	 */
	public static ImageLoaderUtil getInstance() {
		if (imageUtil == null) {
			imageUtil = new ImageLoaderUtil(KsfcFramework.getContext());
		}
		return imageUtil;
	}

	/**
	 * Returns the static loader directly, which is null if getInstance has not run yet.
	 */
	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 初始化ImageLoader框架的相关配置
	 */
	private void initImageLoader(Context context) {
		// Default set: the same loading image while loading, for an empty URI and on failure, with
		// caching in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showStubImage(R.drawable.img_loading)
				.showImageForEmptyUri(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_loading).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Same as options but drawn with rounded corners of radius 20.
		roundOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.img_loading)
				.showImageForEmptyUri(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_loading).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(20)).cacheOnDisc(true)
				.build();
		// For avatars: no placeholder while loading, and a separate fallback image for empty URIs
		// and failures.
		headOption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.weidenglu)
				.showImageOnFail(R.drawable.weidenglu).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Used below as the largest width and height for images kept in the memory and disk
		// caches.
		int width = APPManager.getInstance().getDeviceWidth();
		int height = APPManager.getInstance().getDeviceHeight();
		// With three loader threads and LIFO ordering, the most recently requested images are
		// loaded first.
		config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 1)// 设置当前线程的优先级
				.denyCacheImageMultipleSizesInMemory()// 防止缓存多套尺寸
				.discCacheFileNameGenerator(new Md5FileNameGenerator())// 使用MD5命名文件
				.discCacheSize(20 * 1024 * 1024)// 设置缓存卡的容量（20mb）
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 设置图片下载和显示的工作队列排序
				.memoryCache(new WeakMemoryCache())// 您可以传入一个内存缓存, 默认的内存缓存是 LruMemoryCache.
				.diskCacheExtraOptions(width, height, null)// 缓存机制extra参数
				.memoryCacheExtraOptions(width, height)// 内存缓存图片的最大尺寸
				.discCacheFileCount(100)// 缓存的文件数量
				.discCache(
						new UnlimitedDiscCache(KsfcFileManager.getInstance()
								.getImageCacheDir()))// 自定义缓存目录
				.defaultDisplayImageOptions(options).build();
		// 禁止LOG
		L.disableLogging();
		// 全局初始化此配置
		imageLoader = ImageLoader.getInstance();
		// Initializes the process-wide loader; the option sets above are built first because
		// options becomes its default.
		imageLoader.init(config);
	}

	public void displayImage(String uri, ImageView imageView) {
		imageLoader.displayImage(uri, imageView, options);
	}

	public void loadImage(String uri, ImageView imageView,
			ImageLoadingListener loadingListener) {
		// Same as displayImage with default options, but also reports loading events to the
		// listener.
		imageLoader.displayImage(uri, imageView, options, loadingListener);
	}

	/**
	 * The options parameter hides the static field, so the caller's set, e.g. roundOptions or
	 * headOption, is used.
	 */
	public void displayImage(String uri, ImageView imageView,
			DisplayImageOptions options) {
		imageLoader.displayImage(uri, imageView, options);
	}
}
