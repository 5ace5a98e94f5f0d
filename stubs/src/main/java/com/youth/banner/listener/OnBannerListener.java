/*
 * Stand-in for Banner 1.4.x (com.youth.banner:banner), which no registry serves:
 * told the 0-based index of the slide the user tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
