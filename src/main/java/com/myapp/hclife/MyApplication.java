/*
 * The process-wide Application object. Its init sets up global services in order: the database
 * directory, the image loader, the saved user, push (only when a user was saved), location, the
 * vibrator, the log writer, the Baidu map SDK and the WeChat platform config. The static fields
 * act as shared state for the whole app. app is set at the start of init, so getInstance returns
 * null until init runs. It also supplies the image display options and the recursive size and
 * delete helpers used by a background cache-cleanup thread.
 */
package com.myapp.hclife;

import android.app.Service;
import android.graphics.Bitmap;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.app.ApplicationBean;
import com.baidu.mapapi.SDKInitializer;
import com.myapp.hclife.entity.User;
import com.myapp.hclife.service.LocationService;
import com.myapp.hclife.service.WriteLog;
import com.myapp.hclife.utils.FileUtil;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends ApplicationBean {
    /**
     * These static strings are shared by every screen in the process and start out empty; no code
     * here assigns them.
     */
    public static String time = "";
    public static String table_id = "";
    public static String table_Date = "";
    public static String data_str = "";
    public static String table_type = "";
    public static String table_people = "";
    public static String table_No = "";
    public static String minprice = "";
    public boolean is_defauldsadd = false;
    public static String GET_LACATION_BRAODCAST = "get_location";
    /**
     * These lists are never assigned here, so they are null until other code fills them.
     */
    public static ArrayList<HashMap<String, Object>> list_kouwei;
    public static ArrayList<HashMap<String, Object>> list_Region;
    public boolean isInit;
    public LocationService locationService;
    public Vibrator mVibrator;
    private static final String TAG = "JPush";
    public ImageLoader imageLoader;


    public String mLatitude;

    public String mLontitude;

    public static MyApplication app;

    public User user;
    public boolean m_bKeyRight = true;

    public String city_id = "";
    public String currentCity = "";

    /**
     * pid and district_id start with the same value.
     */
    public String pid = "1093";
    public String district = "";
    public String district_id = "1093";

    @Override
    public void init() {
        //设置数据库创建位置为SD卡
        app = this;
        setDbDirs("/sdcard/db");
        initloadimg();
        // Restores the user saved under the key "user". When the result is null, nothing was
        // stored and push is not initialised.
        user = (User) FileUtil.getObject(this, "user");
        if (user != null) {
            // 极光推送
            JPushInterface.setDebugMode(false);
            JPushInterface.init(getApplicationContext());
        }
        // Built with the application context, so the service holds no reference to any one
        // activity.
        locationService = new LocationService(
                getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext()
                .getSystemService(Service.VIBRATOR_SERVICE);

        WriteLog.getInstance().init();
        // The Baidu map SDK requires this call before its map components are used.
        SDKInitializer.initialize(getApplicationContext());
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    public static MyApplication getInstance() {
        return app;
    }

    /**
     * 图片加载
     */
    public void initloadimg() {
        // 初始化Universal Image Loader
        // 创建配置ImageLoader
        imageLoader = ImageLoader.getInstance();
        // Image files are cached under "hclife/ImgCache". UnlimitedDiscCache puts no size cap on
        // this folder.
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), "hclife/ImgCache");

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                // max width, max height，即保存的每个缓存文件的最大长宽
                .discCacheExtraOptions(200, 200, Bitmap.CompressFormat.PNG, 70,
                        null)
                .memoryCacheSize(10 * 1024 * 1024)
                .threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(
                        DisplayImageOptions.createSimple())
                .build();// 开始构建
        // ImageLoader is a singleton, and init must run before any display call; otherwise the
        // loader has no configuration.
        imageLoader.init(config);// 全局初始化此配置
        // 开始一个线程，缓存目录超过50M时删除其中的文件
        new Thread() {
            @Override
            public void run() {
                File file = new File("/mnt/sdcard/hclife/");
                // The limit is 50*1024*1024 = 52,428,800 bytes. Above it, deleteDir removes the
                // files but keeps the folders.
                if (getSize(file) > (50 * 1024 * 1024)) {
                    deleteDir(file);
                }
            }
        }.start();
    }

    /**
     * 获取小图片配置
     *
     * @param angle 圆角大小
     */
    public DisplayImageOptions getSmallOptions(int angle) {
        // 设置显示图片的显示选项
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showStubImage(R.drawable.moren)
                // 设置图片URL为空的时候显示的图片
                .showImageForEmptyUri(R.drawable.moren)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.moren)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                // 保存的时候转化为RGB565格式
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(angle))
                .build();
        // A new options object is built on every call, with angle as the corner radius. RGB_565
        // uses 2 bytes per pixel instead of 4 and has no alpha channel.
        return options;
    }

    /**
     * Makes the same builder calls with the same values as getSmallOptions, so the two return
     * matching options for the same angle.
     */
    public DisplayImageOptions getBigOptions(int angle) {
        // 设置显示图片的显示选项
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showStubImage(R.drawable.moren)
                // 设置图片URL为空的时候显示的图片
                .showImageForEmptyUri(R.drawable.moren)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.moren)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                // 保存的时候转化为RGB565格式
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(angle))
                .build();
        return options;
    }

    /**
     * 递归删除文件夹中的所有文件，文件夹本身保留
     *
     * @param dir 将要清理的文件目录
     */
    public void deleteDir(File dir) {
        // Returns early for null, a missing path or a plain file, so this method never deletes a
        // file passed in directly.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // listFiles can return null on an I/O error even for an existing directory: nothing is
        // deleted then.
        File[] files = dir.listFiles();
        if (files == null)
            return;
        // Only files are deleted. Subfolders are emptied recursively but kept, so the folder tree
        // remains after cleanup.
        for (File file : files) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDir(file); // 递规的方式删除文件夹
        }
    }

    /**
     * 取得文件夹大小
     *
     * @param file
     * @return
     */
    public double getSize(File file) {
        // 判断文件是否存在
        if (file.exists()) {
            // 如果是目录则递归计算其内容的总大小
            if (file.isFile()) {
                // The file size in bytes, widened to double.
                return file.length();
            } else {
                // Returns null on an I/O error (e.g. no storage permission), counted as 0 like a
                // missing path.
                File[] files = file.listFiles();
                if (files == null)
                    return 0.0;
                // Sums the sizes recursively: a folder holding a 10 KB file and a subfolder with a
                // 5 KB file returns 15360.0.
                double size = 0;
                for (File f : files)
                    size += getSize(f);
                return size;
            }
        } else {
            // A missing path prints a message and counts as 0, so the cleanup thread skips
            // deletion when the folder is absent.
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return 0.0;
        }
    }
}
