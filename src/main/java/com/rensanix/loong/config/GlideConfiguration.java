package com.rensanix.loong.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
      // 这里设置磁盘缓存200兆
    builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_catch", 200*1000*1000));
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
  }
}
