/*
 * Uploads song files to a URL chosen by the caller and reads result and errCode from the top level
 * of the reply into a FileUploadEntity. UploadSongRequest builds the multipart body itself by
 * walking its public fields through reflection and turning each value into a form part. Files,
 * booleans, maps and other values are each handled differently. When token upload is on, each file
 * in a map goes through uploadFileAndWait one at a time before the statuses part is added.
 */
package com.fenteria.mystyle.task.upload_file_handler;

import android.content.Context;

import com.fenteria.mystyle.abs.BaseResponseRequest;
import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.model.FileUploadEntity;
import com.obtazo.library.callback.DataCallback;

import java.io.Serializable;

import org.json.JSONObject;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.abs.DataLoader;
import com.obtazo.library.image.ConfigRegistry;
import com.obtazo.library.upload.ProgressMultipartEntity;
import com.obtazo.library.upload.UploadProgressListener;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class UpLoadSongsTask extends BaseResponseRequest
{

	/**
	 * Public and set by both constructors. getUrl returns it exactly as stored, so it stays null
	 * if a caller passes null.
	 */
	public String url = null;

	public UpLoadSongsTask(Context context, String url, FenteriaRequest requet,
			DataCallback<FileUploadEntity> listener)
	{
		super(context, requet, listener);
		this.url = url;
	}

	public UpLoadSongsTask(Context context, String url, FenteriaRequest requet)
	{
		super(context, requet);
		this.url = url;
	}

	@Override
	protected void init()
	{
		this.useHelper = true;
	}

	@Override
	protected String getUrl()
	{
		return url;
	}

	protected FileUploadEntity parseItemArray(JSONObject json)
	{
		FileUploadEntity entity = new FileUploadEntity();
		// Reads result and errCode from the top level, not from items. A missing errCode reads as
		// 0 and a missing result as an empty string.
		entity.result = json.optString("result");
		entity.errCode = json.optInt("errCode");
		return entity;
	}

	@Override
	protected Serializable parseJson(JSONObject json)
	{
		return parseItemArray(json);
	}

    public static final class UploadSongRequest extends FenteriaRequest
    {
        public File file;

        public UploadSongRequest(File file)
        {
            super();
            this.file = file;
        }

        @Override
        public ProgressMultipartEntity buildRequestParams(Context context, DataLoader<?> loader)
        {
            // prepare runs before any field is read, so values it sets are included in the body.
            prepare();
            ProgressMultipartEntity entity = new ProgressMultipartEntity(this.listener, loader);
            // getFields lists public fields, inherited ones included, and Java does not fix their
            // order, so the order of form parts is not guaranteed.
            for (Field field : getClass().getFields())
            {
                try
                {
                    field.setAccessible(true);

                    Object value = field.get(this);
                    if (value instanceof UploadProgressListener)
                    {
                        // ProgressMultipartEntity 这个类第一个参数就是这个UploadProgressListener
                        continue;
                    }

                    // Exceptions are caught per field, so a field that fails is left out while the
                    // rest are still added.
                    addFormPart(context, entity, field.getName(), value);
                }
                catch (IllegalArgumentException e)
                {
                    // ignore
                }
                catch (IllegalAccessException e)
                {
                    // ignore
                }
                catch (UnsupportedEncodingException e)
                {
                    // ignore
                }
            }

            return entity;
        }

        @Override
        public List<NameValuePair> buildNameValuePairs(Context context)
        {
            prepare();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The name-value form is built from the same public fields through collectParams,
            // after the same prepare call.
            collectParams(context, params, getClass().getFields());
            return params;
        }

        @SuppressWarnings("unchecked")
        protected void addFormPart(final Context context, ProgressMultipartEntity entity, Object key, Object value)
                throws UnsupportedEncodingException
        {
            // Null values add nothing. Files become file parts, Booleans become 1 or 0, maps are
            // expanded, and anything else is sent as its toString; for example, an int field
            // holding 3 is sent as the text 3.
            if (null != value)
            {
                if (value instanceof File)
                {
                    final File file = (File) value;

                    entity.addFilePart(key.toString(), new FileBody(file));
                }
                else if (value instanceof Boolean)
                {
                    // Primitive boolean fields arrive boxed from Field.get, so they take this
                    // branch too: true is sent as 1 and false as 0.
                    entity.addPart(key.toString(), new StringBody(((Boolean) value) ? "1" : "0", Charset.defaultCharset()));
                }
                else if (value instanceof Map)
                {
                    // With tokenUpload off, map entries are added recursively as ordinary parts,
                    // so File values become file parts. With it on, each file is uploaded separately
                    // while the caller blocks.
                    if (!AppConfig.tokenUpload)
                    {
                        Set<Map.Entry<Object, Object>> entrys = ((Map<Object, Object>) value).entrySet();
                        for (Map.Entry<Object, Object> entry : entrys)
                        {
                            addFormPart(context, entity, entry.getKey(), entry.getValue());
                        }
                    }
                    else
                    {
                        // Every value in the map must be a non-null File, since its path is read
                        // before the upload.
                        Set<Map.Entry<String, File>> entrys = ((Map<String, File>) value).entrySet();
                        for (Map.Entry<String, File> entry : entrys)
                        {
                            // The entity is registered under the file's path before the upload
                            // starts, so it can be looked up by that path while uploadFileAndWait
                            // runs.
                            ConfigRegistry.putConfig(entry.getValue().getPath(), entity);

                            uploadFileAndWait(context, entry.getKey(), entry.getValue());
                        }

                        // statuses is added once, after every file in the map has gone through
                        // uploadFileAndWait.
                        entity.addPart("statuses", new StringBody(statuses, Charset.defaultCharset()));
                    }
                }
                else
                {
                    entity.addPart(key.toString(), new StringBody(value.toString(), Charset.defaultCharset()));
                }
            }
        }
    }
}
