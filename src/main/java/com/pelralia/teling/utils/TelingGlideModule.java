/*
 * Configures Glide for the app and turns off its scan for modules declared in AndroidManifest.xml.
 */
package com.pelralia.teling.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Its only override returns false. Everything else is inherited from AppGlideModule.
 */
public class TelingGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
