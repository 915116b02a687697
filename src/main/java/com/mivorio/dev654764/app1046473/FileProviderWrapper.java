package com.mivorio.dev654764.app1046473;

import android.support.v4.content.FileProvider;

/*
 * Empty subclass of FileProvider so that it can be declared as a provider of its own.
 */
public class FileProviderWrapper extends FileProvider
{

}
