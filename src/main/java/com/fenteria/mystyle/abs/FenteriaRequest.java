/*
 * Base for the app's requests. Both the multipart and the name-value forms get the logged-in
 * user's session key as loginsessionkey, and collectParams turns the non-static fields into
 * parameters by reflection. Booleans become 1 or 0 and other values their toString. Map fields are
 * uploaded file by file, each upload blocking the caller until UploadCallback reports back and
 * appends its result code to statuses.
 */
package com.fenteria.mystyle.abs;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.obtazo.library.abs.BaseRequest;
import com.obtazo.library.abs.DataLoader;
import com.obtazo.library.lifecycle.DbPrimaryKey;
import com.obtazo.library.upload.ProgressMultipartEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public abstract class FenteriaRequest extends BaseRequest{

    /**
     * Holds upload results joined with #, where a failure adds 500: two uploads, the first
     * returning 200 and the second failing, give 200#500.
     */
    public String statuses;
    /**
     * Marked DbPrimaryKey, so collectParams leaves it out of the parameters.
     */
    @DbPrimaryKey
    public UploadType uploadType;

    public FenteriaRequest() {
    }

    @Override
    public ProgressMultipartEntity buildRequestParams(Context context, DataLoader<?> loader) {
    	ProgressMultipartEntity entity = super.buildRequestParams(context, loader);
    	Log.i("nero", entity + ":"+entity.getContentLength());
    	UserInfo userInfo = UserInfoDao.getLoginUser();
    	// Without a logged-in user, no session key part is added.
    	if (userInfo != null) {
    		try {
    			entity.addPart("loginsessionkey", new StringBody(userInfo.sessionkey, Charset.defaultCharset()));
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	return entity;
    }

    @Override
    public List<NameValuePair> buildNameValuePairs(Context context) {
    	List<NameValuePair> list = super.buildNameValuePairs(context);
    	UserInfo userInfo = UserInfoDao.getLoginUser();
    	if (userInfo != null) {
    		list.add(new BasicNameValuePair("loginsessionkey", userInfo.sessionkey));
    	}
    	return list;
    }

    private void addFilePart(Context context, ArrayList<NameValuePair> list, Field field, File file) {
    }

    /**
     * Posts the upload to the UI thread and blocks on this request's monitor until UploadCallback
     * calls notifyAll. Posting while holding the monitor keeps that notify from running before
     * wait releases it. The caller must not be the UI thread, which would then never run the
     * upload, and the context must be an Activity.
     */
    protected void uploadFileAndWait(Context context, final String url, final File file) {
        Activity activity = (Activity) context;
        synchronized (this) {
            activity.runOnUiThread(new UploadRunnable(this, url, file));
            try {
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    protected void collectParams(Context context, ArrayList<NameValuePair> list, Field[] fields) {
        for (Field f : fields) {
            if (!Modifier.isStatic(f.getModifiers())) {
                // Fields marked DbPrimaryKey, such as uploadType, are skipped.
                if (f.isAnnotationPresent(DbPrimaryKey.class)) {
                    continue;
                }
                Object value = null;
                try {
                    // Lets private fields be read; if reading fails, the value stays null and the
                    // field is skipped.
                    f.setAccessible(true);
                    value = f.get(this);
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                }
                if (value != null) {
                    if (value instanceof Boolean) {
                        list.add(new BasicNameValuePair(f.getName(), ((Boolean) value).booleanValue() ? "1" : "0"));
                    }else if (value instanceof File) {
                        addFilePart(context, list, f, (File) value);
                    } else if (value instanceof Map) {
                        // Map keys are upload URLs and values are files; each is uploaded in turn,
                        // and the map itself adds no parameter.
                        Set<String> keys = ((Map<String, File>) value).keySet();
                        for (String key : keys) {
                            uploadFileAndWait(context, key, (File) ((Map) value).get(key));
                        }
                    } else {
                        // Any other value goes as its string, so a count of 20 becomes 20.
                        list.add(new BasicNameValuePair(f.getName(), value.toString()));
                    }
                }
            }
        }
    }
}
