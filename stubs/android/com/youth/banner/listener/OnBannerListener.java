package com.youth.banner.listener;

/** Stand-in for youth Banner 1.4's click listener: position is the tapped page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
