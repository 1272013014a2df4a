/*
 * Static Android helpers for device and package info, the network check, the soft keyboard, image
 * downsampling and saving, time and day formatting, storage paths and cache deletion, ringtones,
 * alarms and list measuring. The image methods share one path. A bounds-only decode reads the
 * size, a sample factor is chosen from the screen size or a fixed target, and a second decode
 * applies it before the bitmap is written as JPEG. getNotifyRingtone and hasNewVersion read from
 * Prefs, so their stored settings only count after Prefs.init; before that, defaults apply.
 * startAlarm and cancelAlarm build identical broadcast PendingIntents, so a cancel finds the alarm
 * a start set.
 */
package com.telvotra.carthami.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvotra.carthami.receiver.AlarmReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat dateFormat     = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat cnDateFormat   = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network must be both available and connected; with no active network the
        // result is false rather than an exception.
        return connectivity != null
                && connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable()
                && connectivity.getActiveNetworkInfo().isConnected();
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Either a missing Wi-Fi service or missing connection info gives null instead of
        // throwing.
        WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
        return (info != null) ? info.getMacAddress() : null;
    }


    public static String getVersionName(Context context) {
        String versionName = "";

        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packInfo.versionName;

            // A null or empty version name falls through to the empty string, as a lookup failure
            // does.
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return "";
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;

        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Stays 0 when the package lookup throws, so callers such as hasNewVersion compare
            // against 0 in that case.
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            Logger.error(e);
        }

        return versionCode;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {

        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        View view;
        IBinder windowToken = null;
        // Nothing happens without an activity or a focused view, since the keyboard is dismissed
        // through the focused view's window token.
        if (activity != null && (view = activity.getCurrentFocus()) != null) {
            windowToken = view.getWindowToken();
        }
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns null if the file does not exist or does not decode. Otherwise the image is
     * downsampled relative to the screen size and saved as a JPEG at quality 80 in the temp cache.
     */
    public static String compressImageFile(Context context, String filePath) {
        String destination = null;
        BitmapFactory.Options opts = null;
        int targetWidth = getScreenWidth(context);
        int targetHeight = getScreenHeight(context);

        if (!(new File(filePath).exists())) {
            return null;
        }

        // 获取照片实际宽高
        opts = new BitmapFactory.Options();
        // With bounds-only decoding no pixels are loaded; the call returns null and only fills
        // outWidth and outHeight.
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);

        // 压缩计算
        if (opts.outHeight * targetWidth > opts.outWidth * targetHeight) {
            opts.inSampleSize = calcPowerOfTwoSample(opts.outWidth, targetWidth);
        } else {
            opts.inSampleSize = calcPowerOfTwoSample(opts.outHeight, targetHeight);
        }

        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inJustDecodeBounds = false;
        // The second decode applies inSampleSize, so each side shrinks by that power of two; a
        // file that does not decode gives null here, and saveBitmap handles that.
        bitmap = BitmapFactory.decodeFile(filePath, opts);

        String path = getAppStoragePath(context, "/ImgTempCache");
        // The millisecond timestamp keeps successive captures from overwriting one another in the
        // cache folder.
        destination = path + "/capture-" + System.currentTimeMillis() + ".jpg";
        return saveBitmap(context, destination, bitmap);
    }

    public static String compressUriToCache(Context context, Uri uri) {
        BitmapFactory.Options opts = null;
        int targetWidth = getScreenWidth(context);
        int targetHeight = getScreenHeight(context);

        try {
            // 获取照片实际宽高
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // The stream is read twice. The bounds pass consumes this one, so it is closed and a
            // fresh stream is opened for the real decode.
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int w = opts.outWidth;
            int h = opts.outHeight;

            // 根据实际宽高和屏幕大小来判定压缩比，并把压缩后的图片存入缓存目录
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;

            // Same aspect test as in compressImageFile: a relatively taller image is sampled by
            // width, otherwise by height.
            if (targetWidth * h > targetHeight * w) {
                opts.inSampleSize = calcPowerOfTwoSample(w, targetWidth);
            } else {
                opts.inSampleSize = calcPowerOfTwoSample(h, targetHeight);
            }
            in = context.getContentResolver().openInputStream(uri);
            // If the URI does not decode, bitmap is null and compress below throws. The outer
            // catch then logs it and returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();

            String path = getAppStoragePath(context, "/ImgTempCache");
            String destination = path + "/capture-" + System.currentTimeMillis() + ".jpg";
            try {
                FileOutputStream out = new FileOutputStream(destination);
                if (out != null) {
                    try {
                        // Written at quality 100, unlike the 80 used by saveBitmap and
                        // compressAndSaveFile.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                }

                return destination;
            } finally {
                // Recycled only after the file is written, because the bitmap is no longer needed
                // once saved.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * 计算缩放比例
     */
    public static int calcSampleSize(int imgWidth, int imgHeight, int targetWidth, int targetHeight) {
        int SAMPLE_THRESHOLD = 200;
        int inSampleSize = 1;

        // Halves both sides while the width is at least 200 px over the target, then does the same
        // for the height. Example: 3000x2000 with target 1080 goes 1500x1000 (2), then 750x500
        // (4), and stops there. A 1250-wide image stays at 1 because 1250 < 1280.
        while (imgWidth > targetWidth && imgWidth >= targetWidth + SAMPLE_THRESHOLD) {
            inSampleSize *= 2;
            imgWidth = imgWidth / 2;
            imgHeight = imgHeight / 2;
        }
        // Works on the already-halved height from the width loop, so the two doublings multiply
        // together.
        while (imgHeight > targetHeight && imgHeight >= targetHeight + SAMPLE_THRESHOLD) {
            inSampleSize *= 2;
            imgWidth = imgWidth / 2;
            imgHeight = imgHeight / 2;
        }

        return inSampleSize;
    }

    /**
     * 计算出比较合适的图片压缩比例，压缩为2的幂
     */
    public static int calcPowerOfTwoSample(int width, int targetWidth) {
        // Returns a power of two, and returns 1 when width is already at or below the target.
        // Width is halved with each doubling of the sample. Example: 4000 and 1920 give 2 (2000),
        // then 4 (1000), so the result is 4.
        int sample = 1;
        while (width > targetWidth) {
            sample *= 2;
            width /= 2;
        }

        return sample;
    }

    /**
     * 保存内存图片到新的路径下
     */
    public static String saveBitmap(Context context, String destination, Bitmap image) {
        // A file that did not decode gives a null image: nothing to save.
        if (image == null) {
            return null;
        }
        try {
            // Creates or overwrites the destination file; its parent folder must already exist.
            FileOutputStream out = new FileOutputStream(destination);
            if (out != null) {
                try {
                    image.compress(Bitmap.CompressFormat.JPEG, 80, out);

                    out.flush();
                } finally {
                    out.close();
                }
            }
        } catch (FileNotFoundException e) {
            Logger.error(e);
            return null;
        } catch (IOException e) {
            Logger.error(e);
            return null;
        } catch (OutOfMemoryError e) {
            Logger.error(e);
            return null;
        }

        // Success returns the same path that was passed in.
        return destination;
    }

    public static String md5(String s) {
        try {
            // A null input is returned as null; if hashing throws, the original string is returned
            // unchanged.
            if (s != null) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(s.getBytes("UTF-8"));
                byte messageDigest[] = digest.digest();

                StringBuilder sb = new StringBuilder(messageDigest.length * 2);

                for (byte b : messageDigest) {
                    // Pads bytes below 0x10 so each byte gives two hex digits and the result is
                    // always 32 lowercase characters; for example, byte 0x0a becomes "0a" rather
                    // than "a".
                    if ((b & 0xFF) < 0x10) {
                        sb.append("0");
                    }

                    sb.append(Integer.toHexString(b & 0xff));
                }
                s = sb.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String compressAndSaveFile(Context context, String origFile, String destFile) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(origFile, opts);
            int w = opts.outWidth;
            int h = opts.outHeight;

            // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, which halves the decoded
            // bitmap's memory.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            // Uses the fixed 1080x1080 target with the 200 px threshold rather than the screen
            // size.
            opts.inSampleSize = calcSampleSize(w, h, 1080, 1080);

            Bitmap bitmap = BitmapFactory.decodeFile(origFile, opts);

            try {
                FileOutputStream out = new FileOutputStream(destFile);

                if (out != null) {
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                }

                // Returns destFile on success; any exception, including a null bitmap from a file
                // that does not decode, ends in the null at the bottom.
                return destFile;
            } finally {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示时间戳
     *
     * @param time 秒
     */
    @SuppressWarnings("deprecation")
    public static String formatTime(Context context, long time, boolean isShowFull) {
        /*
         * 1、今天的显示今天+时分（今天 23:10） 2、昨天的显示昨天+时分（昨天
         * 23:10） 3、前天的显示前天+时分（前天 23:10） 4、其余显示月/日 时分（08/11 20:39），不是今年的显示年/月/日
         */
        String timeStr = "";

        long now = System.currentTimeMillis();
        // The argument is in seconds, while Date works in milliseconds.
        time *= 1000;
        Date nowTime = new Date(now);
        Date sendTime = new Date(time);

        if (isShowFull) {
            timeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(sendTime);
        } else {
            // isShowFull外只显示到分钟..
            // 1、超过1年
            if (sendTime.getYear() != nowTime.getYear()) {
                // A different calendar year shows only the date, as yy/MM/dd.
                timeStr = new SimpleDateFormat("yy/MM/dd").format(sendTime);
            } else {
                // 2、今年但不是今月
                if (sendTime.getMonth() != nowTime.getMonth()) {
                    // 昨天
                    if ((sendTime.getDay() + 1) == nowTime.getDay()
                            && (now - time < 7 * 24 * 3600 * 1000)) {
                        timeStr = "昨天 " + new SimpleDateFormat("HH:mm").format(sendTime);
                    }
                    // 前天
                    else if ((sendTime.getDay() + 2) == nowTime.getDay()
                            && (now - time < 7 * 24 * 3600 * 1000)) {
                        timeStr = "前天 " + new SimpleDateFormat("HH:mm").format(sendTime);
                    } else {
                        timeStr = new SimpleDateFormat("MM/dd HH:mm").format(sendTime);
                    }
                } else {
                    // 今天内
                    if (sendTime.getDay() == nowTime.getDay()) {
                        // 3、一周内
                        if (now - time < 7 * 24 * 3600 * 1000) {
                            timeStr = "今天 " + new SimpleDateFormat("HH:mm").format(sendTime);
                        } else {
                            timeStr = new SimpleDateFormat("MM/dd HH:mm").format(sendTime);
                        }
                    }
                    // 4、昨天
                    else if ((sendTime.getDay() + 1) == nowTime.getDay()
                            && (now - time < 7 * 24 * 3600 * 1000)) {
                        timeStr = "昨天 " + new SimpleDateFormat("HH:mm").format(sendTime);
                    }
                    // 前天
                    else if ((sendTime.getDay() + 2) == nowTime.getDay()
                            && (now - time < 7 * 24 * 3600 * 1000)) {
                        timeStr = "前天 " + new SimpleDateFormat("HH:mm").format(sendTime);
                    } else {
                        timeStr = new SimpleDateFormat("MM/dd HH:mm").format(sendTime);
                    }
                }
            }
        }

        return timeStr;
    }

    /**
     * 转换dp
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: density 2.75 and 10 dp give
        // 27.5 + 0.5 = 28.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 确保目录的存在
     */
    public static boolean ensureDir(String directory) {
        boolean ensure = false;
        File dir = new File(directory);

        // True when the path already exists; otherwise the result of mkdirs, which also creates
        // missing parents.
        if (!dir.exists()) {
            ensure = dir.mkdirs();
        } else {
            ensure = true;
        }
        return ensure;
    }

    /**
     * 获取应用的存储路径
     */
    public static String getAppStoragePath(Context context, String subDir) {
        String sdk = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With no sub directory, the external storage root itself is returned, without the app
            // folder.
            if (subDir == null || "".equals(subDir)) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                // subDir is appended directly, so callers pass it with a leading slash, as in
                // "/ImgTempCache". null is returned when the folder cannot be created.
                sdk = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Carthami" + subDir;
                if (ensureDir(sdk)) {
                    return sdk;
                }
            }
        } else {
            // 无外置存储时使用应用私有目录
            // getDir takes a plain name, so the sub directory's slashes are dropped.
            File dir = context.getDir(subDir == null ? "" : subDir.replace("/", ""), Context.MODE_PRIVATE);

            if (ensureDir(dir.getAbsolutePath())) {
                return dir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * 清空应用缓存目录下的所有数据
     */
    public static void clearCache(Context context) {
        // Removes the whole app folder on external storage, including ImgTempCache, and the folder
        // itself.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDirectory(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + "/Carthami");
        } else {
            deleteDirectory(context.getDir("", Context.MODE_PRIVATE).getAbsolutePath());
        }
    }

    /**
     * 删除目录(包括目录及其下的子目录所有文件)
     *
     * @param filePath 文件路径
     * @return boolean 删除成功返回true,否则返回false
     */
    private static boolean deleteDirectory(String filePath) {
        boolean deleted = false;

        // Normalising to a trailing separator does not change which File is opened.
        filePath = filePath.endsWith(File.separator) ? filePath : filePath + File.separator;

        File dirFile = new File(filePath);

        // A missing path or a plain file returns false without deleting anything.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return deleted;
        }

        deleted = true;

        File[] files = dirFile.listFiles();
        // Depth first: files are deleted and sub folders recursed into. The first failure stops
        // the walk, and the directory itself is kept.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                deleted = deleteFile(files[i].getAbsolutePath());

                if (!deleted) {
                    break;
                }
            } else {
                deleted = deleteDirectory(files[i].getAbsolutePath());

                if (!deleted) {
                    break;
                }
            }
        }

        if (!deleted) {
            return false;
        }

        // The directory is removed last, once it has been emptied.
        return dirFile.delete();
    }

    /**
     * 删除文件
     *
     * @param filePath 文件全路径名称
     * @return boolean 删除成功返回true,否则返回false
     */
    private static boolean deleteFile(String filePath) {
        boolean deleted = false;

        File file = new File(filePath);

        // 判断文件是否存在
        if (file.isFile() && file.exists()) {
            file.delete();

            deleted = true;
        }
        return deleted;
    }

    public static String getChannel(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String channel = "";
        if (appInfo != null) {
            // Reads the channel name from the application's manifest meta-data; the result stays
            // empty when the package is not found.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        }

        return channel;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);

        // Pixel size of the default display in its current orientation, so width and height swap
        // on rotation.
        return manager.getDefaultDisplay().getWidth();
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);

        return manager.getDefaultDisplay().getHeight();
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's own status_bar_height dimension; 0 is returned when the resource
        // is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);

        }

        return statusBarHeight;
    }

    /**
     * 获取系统默认通知
     */
    public static Ringtone getDefaultRingtone(Context context) {
        // Uses the notification sound currently chosen in the system settings.
        return RingtoneManager.getRingtone(context,
                RingtoneManager.getActualDefaultRingtoneUri(
                        context, RingtoneManager.TYPE_NOTIFICATION));
    }

    /**
     * 获取通知铃声
     */
    public static Ringtone getNotifyRingtone(Context context) {
        Ringtone ringtone = null;
        // index=0跟随系统，否则为系统通知铃声列表中的位置+1
        String voice = Prefs.getString("key_notify_voice_select", "跟随系统:0");
        // The stored value has the form "label:index", and only the text after the last colon is
        // parsed. Example: "跟随系统:0" gives 0 and the system default; a value ending in ":3" selects
        // list position 2.
        int index = Integer.parseInt(voice.substring(voice.lastIndexOf(':') + 1));
        if (index == 0) {
            ringtone = getDefaultRingtone(context);
        } else {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            // Loads the notification list that the position passed to getRingtone refers to.
            manager.getCursor();
            ringtone = manager.getRingtone(index - 1);
        }


        return ringtone;
    }

    /**
     * 获取日期之间的天数
     */
    public static int daysBetween(Date d1, Date d2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Formatting and re-parsing at day precision drops the time of day, so 23:00 one day
            // and 01:00 the next count as 1. A d2 before d1 gives a negative count.
            d1 = sdf.parse(sdf.format(d1));
            d2 = sdf.parse(sdf.format(d2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d1);
        long time1 = cal.getTimeInMillis();
        cal.setTime(d2);
        long time2 = cal.getTimeInMillis();
        long betweenDays = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(betweenDays));
    }

    /**
     * 判断是否有新版本
     */
    public static boolean hasNewVersion(Context context) {
        int localVersion = AppUtils.getVersionCode(context);
        // Defaults to the local code, so with no stored remote code the answer is false.
        int remoteVersion = Prefs.getInt("key_new_version_code", localVersion);
        return remoteVersion > localVersion;
    }

    /**
     * APP是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService (Context.ACTIVITY_SERVICE);
        // Only the top task is checked, comparing its top activity's package with this app's.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        return !tasksInfo.isEmpty()
                && tasksInfo.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * 启动定时器
     */
    public static void startAlarm(Context context) {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first replaces any alarm already set with the same intent instead of adding a
        // second one.
        alarmManager.cancel(pi);

        // First fires 10,000 ms from now, then repeats every 60,000 ms and wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 1000 * 10, 1000 * 60, pi);
    }

    /**
     * 取消定时器
     */
    public static void cancelAlarm(Context context) {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);

        manager.cancel(pi);
    }

    /**
     * 获取activity数量
     */
    public static int getActivityCount(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Number of activities in the top running task.
        return am.getRunningTasks(1).get(0).numActivities;
    }

    /**
     * 保存图片到相册
     */
    public static void saveImageToGallery(Context context, String notice, String path) {
        try {
            // Copies the image into the system gallery with notice as its title; a missing file is
            // only logged.
            android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    new File(path).getAbsolutePath(), notice, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the original file path as well.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + path)));
    }

    public static int getListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        // Each item view is created fresh and measured with no size limit, and the heights are
        // summed. Dividers and padding are not included; no adapter gives 0.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        return  totalHeight;
    }
}
