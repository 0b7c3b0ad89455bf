/*
 * Launches the home activity through the ShopTest helpers and polls until the first pager page's
 * list has loaded. It then lets queued work run and reads the decor view twice: once for visible
 * text and once by drawing it into a bitmap.
 */
package com.seldevo.syej;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.seldevo.syej.activity.MallIndexActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * 启动（不是测试）：在Robolectric中运行首页并连接商城服务器替身，首页加载完成后打印屏幕上的文字，
 * 截图保存为 target/start.png。命令：mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends ShopTest {

    @Test
    public void start() throws Exception {
        MallIndexActivity activity = launch(MallIndexActivity.class, null);
        // The home list lives in the fragment at pager position 0.
        View home = ((FragmentPagerAdapter) activity.viewPager.getAdapter()).getItem(0).getView();
        final UltimateRecyclerView list = (UltimateRecyclerView) home.findViewById(R.id.ultimate_recycler_view);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // A count of one or less is treated as not loaded yet, so waitUntil keeps polling.
                return list.mRecyclerView.getAdapter().getItemCount() > 1;
            }
        });
        // Lets pending UI work run before the screen is read, so late content is included in both
        // the text dump and the picture.
        idle(20);
        View screen = activity.getWindow().getDecorView();
        for (TextView text : texts(screen)) {
            // getGlobalVisibleRect returns false for a view with no on-screen area, so empty
            // labels and labels not on screen are skipped.
            if (text.getText().length() > 0 && text.getGlobalVisibleRect(new Rect())) {
                System.out.println(text.getText());
            }
        }
        // The bitmap takes the laid-out size of the decor view. PNG is lossless and ignores the
        // quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The stream is closed even if compress throws. The relative path resolves against the
        // working directory of the test run.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("target/start.png");
    }
}
