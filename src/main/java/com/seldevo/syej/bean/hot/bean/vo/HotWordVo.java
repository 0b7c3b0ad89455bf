package com.seldevo.syej.bean.hot.bean.vo;

/**
 * 搜索热词
 */
public class HotWordVo {
}
