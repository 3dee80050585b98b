/*
 * Callback that receives the index of a photo to show in detail.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

public interface OnPhotoSelectedListener {
    void openPhotoDetail(int photoIndex);
}
