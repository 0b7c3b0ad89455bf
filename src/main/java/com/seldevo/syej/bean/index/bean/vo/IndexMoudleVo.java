/*
 * One home module stored as a LitePal row, with a name, a style type and a display flag where 0
 * means the name is shown. Its entries sit in a plain list field, and the shared moudleId value is
 * what pairs the module with IndexMoudleContentVo entries.
 */
package com.seldevo.syej.bean.index.bean.vo;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 首页模块（本地缓存表）
 */
public class IndexMoudleVo extends DataSupport {
    // 模块id
    private int moudleId;
    // 模块名称
    private String moudleName;
    // 模块样式类型
    private int moudleType;
    // 是否显示名称，0 显示
    private int isShowName;
    // 模块内容
    private List<IndexMoudleContentVo> indexMoudleContentList;

    public int getMoudleId() {
        return moudleId;
    }

    public String getMoudleName() {
        return moudleName;
    }

    public int getMoudleType() {
        return moudleType;
    }

    public int getIsShowName() {
        return isShowName;
    }

    public List<IndexMoudleContentVo> getIndexMoudleContentList() {
        return indexMoudleContentList;
    }

    /**
     * Lets the entries be attached after the module itself is built.
     */
    public void setIndexMoudleContentList(List<IndexMoudleContentVo> indexMoudleContentList) {
        this.indexMoudleContentList = indexMoudleContentList;
    }
}
