/*
 * Process-wide setup and state. onCreate initialises the local database library and the image
 * loader, and builds the display options that screens pass to image calls. The logged-in user is a
 * static field that activities read directly, so it only lasts as long as the process.
 */
package com.seldevo.syej.application;

import android.app.Application;

import com.seldevo.syej.R;
import com.seldevo.syej.bean.user.bean.vo.UserInfoVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePalApplication;

/**
 * 应用：图片加载器和本地数据库的初始化，登录的用户
 */
public class MallApplication extends Application {
    /**
     * 登录的用户，未登录为null
     */
    public static UserInfoVo user;

    /**
     * 图片显示选项
     */
    public static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity, so screens can use the database and the image loader
        // right away.
        LitePalApplication.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // One placeholder covers loading, an empty URL and failure; images are cached both in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_image_placeholder)
                .showImageForEmptyUri(R.drawable.ic_image_placeholder)
                .showImageOnFail(R.drawable.ic_image_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
