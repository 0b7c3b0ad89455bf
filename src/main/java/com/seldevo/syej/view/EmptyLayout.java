/*
 * Adds loading and error states around an existing view. wrap takes the content out of its parent
 * and puts an EmptyLayout in the same slot with the same layout params. The content sits
 * underneath and an inflated status view sits on top. loading, success and failure switch
 * visibility between the two. The reload button calls a public no-argument method on the target by
 * reflection, by default named "reLoad".
 */
package com.seldevo.syej.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.syej.R;

import java.lang.reflect.Method;

/**
 * 包住一个内容视图的加载中/加载失败界面，失败时的按钮按名字调用重新加载的方法
 */
public class EmptyLayout extends FrameLayout {
    private View content;
    private View emptyView;
    private View progress;
    private ImageView ivIcon;
    private TextView tvHint;
    private Button btnReload;
    /**
     * The method named by reloadMethod is looked up on this object at click time, not when it is
     * set.
     */
    private Object reloadTarget;
    private String reloadMethod;

    /**
     * Private, so instances come only from wrap, which sets every view field used by the state
     * methods.
     */
    private EmptyLayout(Context context) {
        super(context);
    }

    /**
     * 把content在它父视图中的位置换成包住它的EmptyLayout
     */
    public static EmptyLayout wrap(View content, Object reloadTarget) {
        EmptyLayout layout = new EmptyLayout(content.getContext());
        // content must already have a ViewGroup parent. Its index and params are read before
        // removal so the wrapper can take the same position.
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeViewAt(index);
        layout.content = content;
        // The content fills the wrapper, and its old params go to the wrapper instead.
        layout.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.emptyView = LayoutInflater.from(content.getContext()).inflate(R.layout.layout_empty_view, layout, false);
        // Clickable so touches on the status view do not reach the content beneath it.
        layout.emptyView.setClickable(true);
        // Added after the content, so it draws on top.
        layout.addView(layout.emptyView);
        layout.progress = layout.emptyView.findViewById(R.id.empty_view_progress);
        layout.ivIcon = (ImageView) layout.emptyView.findViewById(R.id.iv_empty_view_icon);
        layout.tvHint = (TextView) layout.emptyView.findViewById(R.id.tv_empty_view_hint);
        layout.btnReload = (Button) layout.emptyView.findViewById(R.id.btn_empty_view_to_shopping);
        layout.btnReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.reload();
            }
        });
        // Default method name; setReload can change the target or name later.
        layout.setReload(reloadTarget, "reLoad");
        // Hidden until loading or failure is called.
        layout.emptyView.setVisibility(GONE);
        parent.addView(layout, index, params);
        return layout;
    }

    public View getContent() {
        return content;
    }

    public void setReload(Object target, String method) {
        reloadTarget = target;
        reloadMethod = method;
    }

    private void reload() {
        try {
            // getMethod finds only public methods, inherited ones included, taking no parameters.
            // A missing method or an exception thrown inside it is rethrown as
            // IllegalStateException from the click.
            Method method = reloadTarget.getClass().getMethod(reloadMethod);
            method.invoke(reloadTarget);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void loading() {
        // INVISIBLE rather than GONE keeps the content's size and place while it is hidden.
        content.setVisibility(INVISIBLE);
        emptyView.setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        ivIcon.setVisibility(GONE);
        tvHint.setText(R.string.lab_loading);
        btnReload.setVisibility(GONE);
    }

    public void success() {
        content.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    public void failure(String message, String buttonText) {
        content.setVisibility(INVISIBLE);
        emptyView.setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        ivIcon.setVisibility(VISIBLE);
        tvHint.setText(message);
        btnReload.setText(buttonText);
        btnReload.setVisibility(VISIBLE);
    }
}
