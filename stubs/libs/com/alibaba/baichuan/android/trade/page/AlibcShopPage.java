// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): a shop page by shop id.
package com.alibaba.baichuan.android.trade.page;

public class AlibcShopPage {
    public AlibcShopPage(String shopId) {
    }
}
