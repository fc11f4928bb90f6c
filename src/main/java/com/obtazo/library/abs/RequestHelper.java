package com.obtazo.library.abs;

import android.content.Context;

import com.obtazo.library.upload.ProgressMultipartEntity;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The parameter object of a DataLoader; BaseRequest is the implementation.
 */
public interface RequestHelper {

	ProgressMultipartEntity buildRequestParams(Context context, DataLoader<?> loader);

	List<NameValuePair> buildNameValuePairs(Context context);

	void cleanupFiles();

	void onError();
}
