/*
 * The constructor calls initItemView, so child views are looked up once per holder. Subclass field
 * initialisers run after that call and would overwrite what initItemView assigned.
 */
package com.seldevo.syej.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder基类，创建时由子类找到条目里的视图
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        initItemView(itemView);
    }

    public abstract void initItemView(View itemView);
}
