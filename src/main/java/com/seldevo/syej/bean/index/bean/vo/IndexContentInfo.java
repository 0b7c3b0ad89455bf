/*
 * Groups the home page content: banner images, modules, navigation entries and the flash-sale
 * block. The item classes of the three lists extend DataSupport, so they can be kept as LitePal
 * tables, but the flash-sale block does not. The lists have setters as well as getters, while
 * shopTimeOut has only a getter.
 */
package com.seldevo.syej.bean.index.bean.vo;

import java.util.List;

/**
 * 首页内容
 */
public class IndexContentInfo {
    // 轮播图
    private List<IndexLunfanContentVo> indexLunfanContentList;
    // 模块
    private List<IndexMoudleVo> indexMoudleList;
    // 导航
    private List<IndexNavVo> indexNavList;
    // 限时购
    private FlashShopTimeOutVo shopTimeOut;

    public List<IndexLunfanContentVo> getIndexLunfanContentList() {
        return indexLunfanContentList;
    }

    public void setIndexLunfanContentList(List<IndexLunfanContentVo> indexLunfanContentList) {
        this.indexLunfanContentList = indexLunfanContentList;
    }

    public List<IndexMoudleVo> getIndexMoudleList() {
        return indexMoudleList;
    }

    public void setIndexMoudleList(List<IndexMoudleVo> indexMoudleList) {
        this.indexMoudleList = indexMoudleList;
    }

    public List<IndexNavVo> getIndexNavList() {
        return indexNavList;
    }

    public void setIndexNavList(List<IndexNavVo> indexNavList) {
        this.indexNavList = indexNavList;
    }

    /**
     * May be null when nothing set it, since no setter exists.
     */
    public FlashShopTimeOutVo getShopTimeOut() {
        return shopTimeOut;
    }
}
