/*
 * Starts the proxy and rewrites URLs so they go through the local proxy address. start serializes
 * callers in two ways: a synchronized method and an exclusive lock on a file in the app's files
 * directory. It then calls ProxyAgent.start with the subscriber id and the init flag, and sets
 * running only on success. Any failure stops the backend through ProxyFacade and returns a nonzero
 * code. init attaches the backend and sets the flag that start passes on. wrapUrl gets the address
 * from getAddress and puts it in front of the URL's path.
 */
package com.d.a.proxy;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.core.common.ProxyStartException;
import com.sdk.core.config.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.MessageFormat;

/**
 * Provides simple interface for acquiring proxy access.
 *
 */
public class ProxyController {

    /**
     * Set only after ProxyAgent.start returns normally and never cleared in this class, so later
     * start calls just log and return 0.
     */
    private static boolean running = false;

    /**
     * Passed to ProxyAgent.start; it becomes true once init has run.
     */
    private static boolean initialized = false;

    /**
     * Fallback on port 8123 with the configured proxy host, used by currentAddress.
     */
    private static ProxyAddress defaultAddress = new ProxyAddress(
            Constants.PROXY_HOST, 8123);

    /**
     * Returns 0 on success or when already running, and the ProxyStartException code when that
     * exception is thrown. It returns -6 for any other throwable from the start, and -1 when the
     * lock file cannot be opened or locked.
     */
    public static synchronized int start(Context context,
            String defaultBackendClass) {
        // concurrence control for multiple process
        int resultCode = 0;
        FileLock fileLocker = null;
        FileChannel fileChannel = null;
        FileOutputStream fileOuputStream = null;
        try {
            TelephonyManager phone = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // A null or empty subscriber id is replaced by "unknown", so ProxyAgent gets a
            // non-empty value.
            String sn = phone.getSubscriberId();
            if (TextUtils.isEmpty(sn)) {
                sn = "unknown";
            }

            // open the file to get FileChannel
            String filePath = context.getFilesDir().getAbsolutePath()
                    + File.separator + "lock.tmp";
            File lockFile = new File(filePath);
            // Opening the stream creates or truncates the lock file; only the lock on its channel
            // matters, not its content.
            fileOuputStream = new FileOutputStream(lockFile);
            // lock() on this channel blocks while another process holds the lock on the same file,
            // so only one process runs the start sequence at a time.
            fileChannel = fileOuputStream.getChannel();
            // lock the file.
            fileLocker = fileChannel.lock();

            // start it
            if (running) {
                Log.d("MAA", "Maa proxy is already running.");
            }
            else {
                try {
                    ProxyAgent.start(context, sn, initialized);
                    // only running if start normally
                    running = true;
                } catch (ProxyStartException e) {
                    Log.e("MAA", "Fialed to initialize the proxy: " + e.getMessage());
                    // Stops the backend after a failed start; running stays false, so a later call
                    // tries again.
                    ProxyFacade.stop();
                    resultCode = e.getErrorCode();
                } catch (Throwable e) {
                    Log.e("MAA", "Error occurred while starting the Maa proxy:"
                            + e.getMessage());
                    ProxyFacade.stop();
                    // -6 covers any error or exception other than ProxyStartException thrown while
                    // starting.
                    resultCode = -6;
                }
            }
        } catch (FileNotFoundException e) {
            // mark that the lock file could not be used
            ProxyFacade.setFlags(ProxyFacade.getFlags()
                    | 0x100);
            ProxyFacade.stop();
            // -1 marks a lock-file failure, in which case the proxy start was never attempted.
            resultCode = -1;
        } catch (IOException e) {
            // mark that the lock file could not be used
            ProxyFacade.setFlags(ProxyFacade.getFlags()
                    | 0x100);
            ProxyFacade.stop();
            resultCode = -1;
        } finally {
            // Releases the lock before the channel and stream are closed; close errors are ignored
            // so the result code is still returned.
            if (fileLocker != null) {
                try {
                    fileLocker.release();
                } catch (IOException e) {
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                }
            }
            if (fileOuputStream != null) {
                try {
                    fileOuputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return resultCode;
    }

    public static synchronized ProxyAddress getAddress() {
        ProxyFacade.getDefaultFlags();
        return currentAddress();
    }

    public static String wrapUrl(String url) {

        if (!TextUtils.isEmpty(url)) {
            ProxyAddress address = getAddress();
            if (address != null) {
                String newUrl = url;
                
                // Without "://", pre stays empty and the whole URL becomes the path after the
                // proxy address.
                int end = url.indexOf("://");
                String pre = "";
                if (end != -1) {
                    pre = url.substring(0, end + 3);
                    newUrl = url.substring(end + 3);
                }
                
                // Don't wrap URL if it is a local file.
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if (scheme != null && (
                            scheme.equalsIgnoreCase("file")
                            || scheme.equalsIgnoreCase("jar")
                            || scheme.equalsIgnoreCase("content")
                            )) {
                        return url;
                    }
                    
                    // Scheme-less absolute paths such as "/sdcard/a.mp4" are treated as local and
                    // returned as they are.
                    if (TextUtils.isEmpty(scheme) && 
                            url.indexOf("/") == 0) {
                        return url;
                    } 
                }
                
                // A URL that already contains the proxy host anywhere is left alone, which keeps
                // repeated calls from nesting the prefix.
                if (url.indexOf(address.getHost()) == -1) { 
                    // The port is passed as a String so that MessageFormat does not apply number
                    // grouping, which would turn 8123 into "8,123".
                    url = MessageFormat.format("{0}{1}:{2}/{3}", pre,
                            address.getHost(), String.valueOf(address.getPort()),
                            newUrl);
                }
            }
        }
        return url;
    }
    
    /**
     * Sets initialized before attaching, so a later start passes true to ProxyAgent.
     */
    public static void init(Context context) {
        initialized = true;
        
        ProxyFacade.attach(context);
    }

    /**
     * Falls back to the fixed default address when the proxy runs but the backend reports none;
     * with no proxy running there is no address, so wrapUrl leaves URLs as they are.
     */
    private static synchronized ProxyAddress currentAddress() {
        ProxyAddress address = ProxyFacade.getAddress();
        if (address == null && running) {
            return defaultAddress;
        }
        return address;
    }

}
