/*
 * Declares one download contract: a URL string goes in and the fetched bytes come back.
 */
package com.bm.frame.afinal.bitmap.download;

public interface Downloader {

    //下载数据
    byte[] download(String urlString);
}
