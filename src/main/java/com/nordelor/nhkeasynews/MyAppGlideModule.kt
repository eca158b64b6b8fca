/*
 * Registers an app-wide Glide module with Glide's default configuration.
 */
package com.nordelor.nhkeasynews

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
