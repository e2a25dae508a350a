/*
 * Subclasses the support FileProvider unchanged, giving it a distinct class name.
 */
package com.calvonex.smart.gjbwg.provider;

import android.support.v4.content.FileProvider;

public class DownloadFileProvider extends FileProvider {


}
