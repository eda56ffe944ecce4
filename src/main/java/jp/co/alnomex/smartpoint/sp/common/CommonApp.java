/*
 * Application object that sets up log4j file logging and the shared image loader at process start.
 * It also holds the app-wide screen stack in activityList, with the bottom screen at index 0 and
 * the newest at the end. BaseActivity pushes entries through addActivity and removes them in
 * onDestroy, and the delete and exit methods here trim or finish the stack.
 */
package jp.co.alnomex.smartpoint.sp.common;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;

public class CommonApp extends Application {
	public List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		log4jConfigure();

		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2). The disk cache names files
		// by MD5 and holds 60 of them, and LIFO order serves the most recently requested images
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheFileCount(60)
				.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Activityを加える
	 * 
	 * @param activity
	 */
	protected void addActivity(Activity activity) {
		// An activity already in the list is moved to the end, so it is never held twice.
		if (activityList.contains(activity)) {
			activityList.remove(activity);
			activityList.add(activityList.size(), activity);
		} else {
			activityList.add(activityList.size(), activity);
		}
	}

	/**
	 * Activityを削除する
	 */
	public void deleteActivity() {
		if (activityList.size() > 0) {
			activityList.remove(activityList.size() - 1);
		}
	}

	/**
	 * Activityを削除する
	 * 
	 * @param activity
	 */
	public void deleteJumpActivity(Activity activity) {
		// Matches by identity and stops before index 0, so the bottom screen is never removed
		// here. Walking backwards keeps removals from shifting unvisited indexes.
		for (int i = activityList.size() - 1; i > 0; i--) {
			if (activity == activityList.get(i)) {
				activityList.get(i).finish();
				activityList.remove(i);
			}
		}
	}

	/**
	 * Activityを終了する
	 */
	public void exitApplication() {
		for (Activity activity : activityList) {
			activity.finish();
		}

		System.exit(0);
	}

	private void log4jConfigure() {
		final LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator
				+ "BlueChip" + File.separator + "logs"
				+ File.separator + "BlueChip.log");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.ERROR);
		logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
		// 5 × 1024 × 1024 = 5,242,880 bytes per log file, under BlueChip/logs on external storage;
		// the root level is DEBUG and org.apache logs only errors.
		logConfigurator.setMaxFileSize(1024 * 1024 * 5);
		logConfigurator.setImmediateFlush(true);
		logConfigurator.configure();
	}

}
