/*
 * Empty subclass of the support-library FileProvider that inherits all of its behaviour.
 */
package com.pelralia.teling.utils;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
