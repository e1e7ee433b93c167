// Stand-in for the Banner fork (com.banner), not served by the registry: a tap on the picture at the position.
package com.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
