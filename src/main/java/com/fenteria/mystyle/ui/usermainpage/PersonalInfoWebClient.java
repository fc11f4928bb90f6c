/*
 * WebViewClient for the personal info WebView. It answers http and ftp requests with files from
 * the local image cache, fetching a file on a cache miss. Link navigation stays inside the same
 * WebView. On a load error it clears the view and calls showBasicInfo with empty key and text.
 */
package com.fenteria.mystyle.ui.usermainpage;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.obtazo.library.image.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class PersonalInfoWebClient extends WebViewClient {

    final PersonalInfoActivity activity;

    PersonalInfoWebClient(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        view.stopLoading();
        view.clearView();
        activity.showBasicInfo("", "");
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            
        // https and other schemes are not matched, so the WebView loads them itself when null is
        // returned.
        if (url.startsWith( "http://" ) || url.startsWith("ftp://")) { 
            File target = new File(ImageUrlUtils.getCachePath(url)); 
            if(!target.exists()) {
                // A null from Downloader.getFile falls through to the final null, and the WebView
                // then loads the URL normally.
                target = Downloader.getFile(url); 
            } 
            if(target != null) {
                try {
                    // The MIME type is "image/" plus the file extension; for example, a.png gives
                    // image/png. If the file vanishes before it is opened, the request also falls
                    // back to null.
                    return new WebResourceResponse("image/" + ImageUrlUtils.getImageType(target), "UTF-8", new FileInputStream(target)); 
                } catch (FileNotFoundException e) { 
                }
            }
        }
        return null; 
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

}
