/*
 * Initializes process-wide services once, from Application.onCreate, which Android runs before any
 * activity, service or receiver of the app is created. Logger, ApiClient, EventBus, Prefs and
 * TencentManager are set up in that order, then the Universal Image Loader singleton, then the app
 * id is registered with the WeChat SDK.
 */
package com.telvotra.carthami;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telvotra.carthami.app.TencentManager;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.Prefs;

import java.io.File;

public class App extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		
		Logger.init(this);
		
		ApiClient.init(this);
		
		EventBus.init();
		
		Prefs.init(this);
		
 		TencentManager.init(this);
 		
 		initImageLoaderConfiguration();
 		
 		WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true).registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * Builds default display options and a loader configuration and hands them to
	 * ImageLoader.init; the singleton must be initialized this way before any image is displayed
	 * through it.
	 */
	private void initImageLoaderConfiguration() {
		// showImageOnLoading 在图片加载过程中显示的图片。
		// showImageForEmptyUri 当地址为空时显示的图片。
		// showImageOnFail 当加载图像有错误(decoding, networking, other)时显示的图片。
		int viewDefaultImage = R.color.transparent;
		
		// Clearing the view before each load stops a reused view from showing its previous image
		// while the new one arrives; with the transparent placeholder it just looks blank.
		boolean viewIsResetViewBeforeLoading = true;
		
		// 使用 RGB_565 解码以减少内存占用
		Bitmap.Config viewBitmapConfig = Bitmap.Config.RGB_565;
		
		// With RGB_565 at 2 bytes per pixel, a 1000x1000 bitmap needs 2,000,000 bytes, so the
		// 2,097,152-byte LRU memory cache holds about one of them. Disk files are named by the MD5
		// of their URI and expire after 604,800 seconds (7 days).
		boolean viewIsCacheInMemory = true;
		boolean viewIsCacheOnDisk = true;

		// 默认显示选项
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(viewDefaultImage)
				.showImageOnFail(viewDefaultImage)
				.showImageForEmptyUri(viewDefaultImage)
				.resetViewBeforeLoading(viewIsResetViewBeforeLoading)
				.bitmapConfig(viewBitmapConfig)
				.cacheInMemory(viewIsCacheInMemory)
				.cacheOnDisk(viewIsCacheOnDisk)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		// 缓存目录
		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());

		// 内存缓存 2MB，磁盘缓存保留 7 天
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.diskCache(new LimitedAgeDiscCache(cacheDir, 7 * 24 * 60 * 60))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(new BaseImageDownloader(getApplicationContext()))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(defaultOptions)
				.build();

		// LIFO queueing loads the most recently requested images first, and only one decoded size
		// per URI is kept in memory.
		ImageLoader.getInstance().init(config);
	}
}
