/*
 * Request parameter base that turns its own public non-static fields into form data by reflection,
 * skipping fields marked @DbPrimaryKey and any UploadProgressListener value. buildRequestParams
 * produces a multipart body with file uploads and checksums, while buildNameValuePairs produces
 * plain name/value pairs and hands Files to the addFilePart hook. Both call prepare first, so
 * subclasses can fill fields just before conversion, and onParamAdded sees each text parameter. On
 * error, cleanupFiles walks the fields to remove registered file configs.
 */
package com.obtazo.library.abs;

import android.content.Context;

import com.obtazo.library.image.ConfigRegistry;
import com.obtazo.library.lifecycle.DbPrimaryKey;
import com.obtazo.library.upload.ProgressMultipartEntity;
import com.obtazo.library.upload.UploadProgressListener;
import com.obtazo.library.util.Md5Utils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送到服务器端的请求参数对象。<br>
 * 只有非静态的public字段会被转化为参数
 *
 */
public abstract class BaseRequest implements RequestHelper, Serializable {

	@DbPrimaryKey
	public UploadProgressListener listener;

	/**
	 * Null values add nothing. An existing File becomes a file part plus a text part named
	 * name_md5 holding its digest; a missing file is skipped. A Map adds one parameter per entry,
	 * keyed by the entry key, recursively. Booleans become 1 or 0, other values their toString;
	 * for example agree = true yields agree=1.
	 */
	private void addParam(ProgressMultipartEntity entity, Object name, Object valueObj) throws UnsupportedEncodingException {
		if (valueObj == null) return;

		if (valueObj instanceof File) {
			File file = (File) valueObj;
			if (file.exists()) {
				entity.addFilePart(name.toString(), new FileBody(file));
				String fileMd5 = Md5Utils.md5(file);
				entity.addPart(name.toString() + "_md5", new StringBody(fileMd5, Charset.defaultCharset()));
			}
		} else if (valueObj instanceof Map) {
			Set<Map.Entry> set = ((Map) valueObj).entrySet();
			for (Map.Entry e : set) {
				addParam(entity, e.getKey(), e.getValue());
			}
		} else {
			String stringName = name.toString();
			String value = "";
			if (valueObj instanceof Boolean) {
				value = (boolean) valueObj ? "1" : "0";
			} else {
				value = valueObj.toString();
			}
			entity.addPart(stringName, new StringBody(value, Charset.defaultCharset()));
			onParamAdded(stringName, value);
		}
	}

	/**
	 * Passes the path of each File, including Files stored as Map values, to
	 * ConfigRegistry.removeConfig; other types are ignored.
	 */
	private void deleteFile(Object object) {
		if (object == null) return;
		if (object instanceof File) {
			File file = (File) object;
			ConfigRegistry.removeConfig(file.getPath());
		} else if (object instanceof Map) {
			Set<Map.Entry> set = ((Map) object).entrySet();
			for (Map.Entry e : set) {
				deleteFile(e.getValue());
			}
		}
	}

	/**
	 * 将自身的字段转化为参数，如果字段是File对象，则自动会将其添加到上传集合中；<br>
	 * 如果字段为null，则该字段不做任何处理；<br>
	 * 如果字段是Map对象，则会其中的每个键值对转化为参数
	 * 
	 * @param context
	 * @param loader
	 */
	public ProgressMultipartEntity buildRequestParams(Context context, DataLoader<?> loader) {
		prepare();

		ProgressMultipartEntity entity = new ProgressMultipartEntity(listener, loader);
		// getFields returns only public fields, inherited ones included, which is why only public
		// fields become parameters.
		Field[] fields = this.getClass().getFields();
		for (Field field : fields) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers)) continue;
			if (field.isAnnotationPresent(DbPrimaryKey.class)) continue;// 被标记的字段不作为参数发送

			// A read or encoding failure drops the rest of that field and the loop moves on to the
			// next one.
			try {
				Object valueObj = null;
				field.setAccessible(true);
				valueObj = field.get(this);
				if (valueObj instanceof UploadProgressListener) {
					continue;
				}

				String name = field.getName();
				addParam(entity, name, valueObj);

			} catch (IllegalArgumentException | IllegalAccessException | UnsupportedEncodingException e) {
			}
		}

		return entity;
	}

	public List<NameValuePair> buildNameValuePairs(Context context) {
		prepare();

		ArrayList<NameValuePair> pairs = new ArrayList<>();
		collectParams(context, pairs, this.getClass().getFields());
		return pairs;
	}

	/**
	 * True when a sent field holds a File, so the request must go out as multipart.
	 */
	public boolean hasFiles() {
		// Looks only at direct File field values, not at Files nested inside a Map.
		for (Field field : this.getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(DbPrimaryKey.class)) continue;
			try {
				if (field.get(this) instanceof File) return true;
			} catch (IllegalArgumentException | IllegalAccessException e) {
			}
		}
		return false;
	}

	protected void prepare() {

	}

	/**
	 * 将给定字段转化为参数添加到pairs中
	 * 
	 * @param context
	 * @param pairs
	 * @param fields
	 *            要转化的字段
	 */
	protected void collectParams(Context context, ArrayList<NameValuePair> pairs, Field[] fields) {
		// Unlike addParam, Map values are not expanded here and are sent as their toString; Files
		// go only to addFilePart, whose default adds nothing.
		for (Field field : fields) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers)) continue;
			if (field.isAnnotationPresent(DbPrimaryKey.class)) continue;// 被标记的字段不作为参数发送

			Object valueObj = null;
			try {
				field.setAccessible(true);
				valueObj = field.get(this);
			} catch (IllegalArgumentException | IllegalAccessException e) {
			}

			if (valueObj == null) {
				continue;
			}

			String name = field.getName();
			String value = "";
			if (valueObj instanceof Boolean) {
				value = (boolean) valueObj ? "1" : "0";
				pairs.add(new BasicNameValuePair(name, value));
				onParamAdded(name, value);
			} else if (valueObj instanceof File) {
				addFilePart(pairs, name, (File) valueObj);
			} else {
				value = valueObj.toString();
				pairs.add(new BasicNameValuePair(name, value));
				onParamAdded(name, value);
			}
		}
	}

	protected void onParamAdded(String name, String value) {

	}

	protected void addFilePart(List<NameValuePair> pairs, String filename, File file) {

	}

	@Override
	public void onError() {
		cleanupFiles();
	}

	/**
	 * Covers every public field, static and annotated ones included, unlike the parameter
	 * builders.
	 */
	public final void cleanupFiles() {
		Field[] fields = this.getClass().getFields();
		for (Field field : fields) {
			try {
				Object valueObj = null;
				field.setAccessible(true);
				valueObj = field.get(this);
				deleteFile(valueObj);
			} catch (IllegalArgumentException | IllegalAccessException e) {
			}
		}
	}

}
