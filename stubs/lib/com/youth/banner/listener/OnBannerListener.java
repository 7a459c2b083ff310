// Stand-in for Banner 1.4 (not served by any registry): only the members this app calls.
package com.youth.banner.listener;

/** Gets the index of the tapped banner page. */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
