/*
 * Shares a title and a link through the system share chooser. setShareContent stores the title and
 * the URL after passing it through RequestParameter.resolveServer. doShareNotWeiBo sends both as
 * plain text, so it relies on setShareContent being called first.
 */
package com.seldevo.syej.utils;

import android.app.Activity;
import android.content.Intent;

import com.seldevo.syej.http.entity.RequestParameter;

/**
 * 分享。友盟分享SDK在这里无法获取，用系统的分享选择器分享标题和链接
 */
public class UmengUtils {
    private Activity activity;
    private String title;
    private String url;

    public UmengUtils(Activity activity) {
        this.activity = activity;
    }

    public void setShareContent(String title, String imageUrl, String content, String url) {
        this.title = title;
        this.url = RequestParameter.resolveServer(url);
    }

    public void doShareNotWeiBo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The shared body is the title, one space, then the resolved URL.
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
