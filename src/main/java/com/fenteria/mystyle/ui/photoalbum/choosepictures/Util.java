/*
 * Reads the device's image files from the media provider and groups them into albums named after
 * their parent folder. listAlldir yields the paths that have an image extension. LocalImgFileList
 * turns the distinct folder names into ordered FileTraversal albums and fills each with its
 * matching paths. getPathBitmap decodes a downsampled bitmap from a content Uri.
 */
package com.fenteria.mystyle.ui.photoalbum.choosepictures;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenteria.mystyle.MApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class Util
{
	public static ArrayList<String> listAlldir()
	{
		// The intent is built only to read back the external images content Uri it carries.
		Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Uri uri = intent1.getData();
        ArrayList<String> list = new ArrayList<>();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = MApplication.getInstance().getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				String path = cursor.getString(0);
				if (path != null && path.contains("."))
				{
					int index_start = (path.lastIndexOf(".") + 1);
					if (index_start < path.length())
					{
						String ext = path.substring(index_start);
						if (ext != null)
						{
							// A path is kept when its lower-cased extension occurs in this string,
							// e.g. JPG passes as jpg while gif does not.
							if (".jpg.png.bmp.jpeg".contains(ext.toLowerCase()))
							{
								list.add(new File(path).getPath());
							}
						}
					}
				}
			}
			cursor.close();
		}
		// Reverses the order in which the provider returned the rows.
		Collections.reverse(list);
		return list;
	}

	public static List<FileTraversal> LocalImgFileList()
	{
        List<FileTraversal> data = new ArrayList<>();
		List<String> allimglist = listAlldir();
		String[] str_array;
		List<String> retulist = new ArrayList<String>();
		String albumstr = "";

		if (allimglist != null)
		{
			Set<String> set = new TreeSet<String>(); // 去除重复的相册名
			for (int i = 0; i < allimglist.size(); i++)
			{
				albumstr = getfileinfo(allimglist.get(i));
				if (albumstr != null)
					retulist.add(albumstr);
			}

			for (int i = 0; i < retulist.size(); i++)
			{
				set.add(retulist.get(i)); // 去除重复项目
			}

			// The TreeSet gives the folder names sorted, case-sensitively, with repeats removed.
			str_array = (String[]) set.toArray(new String[0]);
			for (int i = 0; i < str_array.length; i++)
			{
				String filename = str_array[i];
				FileTraversal ftl = new FileTraversal();
				ftl.filename = filename;
                // Camera and photos folders, matched case-insensitively, go to the front with
                // photos first; with names Camera, Photos and Screenshots the steps give [Camera],
                // then [Photos, Camera], then [Photos, Camera, Screenshots].
                if (filename.toLowerCase().equals("camera"))
				{// 重名变成相册胶卷
					// 系统相册放上面部分
					if (data.size() > 0 && data.get(0).filename.toLowerCase().equals("photos"))
					{
						data.add(1, ftl);
					}
					else
					{
						data.add(0, ftl);
					}
				}
				else if (filename.toLowerCase().equals("photos"))
				{// 重名变成演唱汇
					data.add(0, ftl);
				}
				else
				{
					data.add(ftl);
				}
			}

			// Each album takes every path whose parent folder name equals its own, in listAlldir
			// order; matching is by name alone, so same-named folders under different parents
			// share one album.
			for (int i = 0; i < data.size(); i++)
			{
				for (int j = 0; j < allimglist.size(); j++)
				{
					if (data.get(i).filename.equals(getfileinfo(allimglist.get(j))))
						data.get(i).filecontent.add(new Picture(allimglist.get(j), false));
				}
			}
		}

		return data;
	}

	public static Bitmap getPathBitmap(Uri imageFilePath, int dw, int dh) throws FileNotFoundException
	{

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;

		// The first pass reads only the dimensions; the stream is opened again for the real decode
		// because the first read consumed it.
		InputStream in = MApplication.getInstance().getContentResolver().openInputStream(imageFilePath);
		try
		{
			BitmapFactory.decodeStream(in, null, op); // 获取尺寸信息
		}
		finally
		{
			closeQuietly(in);
		}
		// 获取比例大小
		int wRatio = (int) Math.ceil(op.outWidth / (float) dw);
		int hRatio = (int) Math.ceil(op.outHeight / (float) dh);
		// 如果超出指定大小，则缩小相应的比例
		if (wRatio > 1 || hRatio > 1)
		{
			if (wRatio > hRatio)
			{
				op.inSampleSize = wRatio;
			}
			else
			{
				op.inSampleSize = hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		in = MApplication.getInstance().getContentResolver().openInputStream(imageFilePath);
		Bitmap bitmap;
		try
		{
			bitmap = BitmapFactory.decodeStream(in, null, op);
		}
		finally
		{
			closeQuietly(in);
		}

		return bitmap;
	}

	private static void closeQuietly(InputStream in)
	{
		// Null streams and close failures are both ignored.
		if (in == null)
			return;
		try
		{
			in.close();
		}
		catch (IOException e)
		{
		}
	}

	public static String getfileinfo(String data)
	{
		String[] filename;

		// Returns the second-to-last path segment, the parent folder: /sdcard/DCIM/Camera/a.jpg
		// splits into an empty string, sdcard, DCIM, Camera and a.jpg, giving Camera; a path with
		// no slash gives null.
		filename = data.split("/");
		if (filename != null)
		{
			if (filename.length - 2 > -1)
			{
				return filename[filename.length - 2];

			}
		}
		return null;
	}
}
