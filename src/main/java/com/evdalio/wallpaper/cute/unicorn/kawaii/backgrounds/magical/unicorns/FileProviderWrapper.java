package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.support.v4.content.FileProvider;

/** The support library's FileProvider under the app's own name. */
public class FileProviderWrapper extends FileProvider {
}
