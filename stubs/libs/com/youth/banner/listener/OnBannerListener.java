// Stand-in for Banner 1.4 (com.youth.banner.listener): a tap on the banner item at position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
