/*
 * Implements a library interface by forwarding each call unchanged to an object returned from a
 * static accessor, adding no logic of its own.
 */
package com.dorrito.universalwifi.api;

import com.bd.mobpack.internal.aa;
import com.bd.mobpack.internal.d;
import com.bd.mobpack.internal.m;

import dalvik.system.DexClassLoader;

public class AdservRemoteLoaderImpl implements m {
    @Override
    public void startLoadRemotePhp(double value, aa.b listener) {
        d.a().a(value, listener);
    }

    @Override
    public DexClassLoader getClassLoaderFromJar(String outsidePath, String cacheFilePath, String folderName, ClassLoader parentClassLoader) {
        // The returned DexClassLoader comes entirely from the delegate, built from the given paths
        // and parent loader.
        return d.a().a(outsidePath, cacheFilePath, folderName, parentClassLoader);
    }
}
