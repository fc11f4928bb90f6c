/*
 * HashSet of download listeners that also carries a completed flag and a cached file.
 */
package com.obtazo.library.image;

import java.io.File;
import java.util.HashSet;

/**
 * 监听器集合，附带缓存文件及完成状态
 */
final class ListenerSet extends HashSet<DownloadListener2> {
    public boolean completed;
    public File cacheFile;
}
