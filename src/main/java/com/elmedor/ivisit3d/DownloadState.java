package com.elmedor.ivisit3d;

/**
 * Whether the file list of BoxFileListFragment is being loaded or has been loaded.
 */
enum DownloadState { eNone, eDownloading, eDownloaded }
