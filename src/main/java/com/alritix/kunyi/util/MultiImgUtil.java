package com.alritix.kunyi.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alritix.kunyi.bean.FileTraversal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Album folders for the picture picker, read from the MediaStore image table.
 */
public class MultiImgUtil {
	private Context mContext;

	public MultiImgUtil(Context context) {
		mContext = context;
	}

	/**
	 * One FileTraversal per folder that holds images: filename is the folder name, filecontent the
	 * image paths, oldest first. Null when there are no images.
	 */
	public List<FileTraversal> LocalImgFileList() {
		// A LinkedHashMap keeps the folders in the order of their first image, so the folder
		// holding the oldest image comes first.
		Map<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only column asked for.
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				File dir = new File(path).getParentFile();
				// Folders are keyed by absolute path, so two folders with the same name in
				// different places stay apart.
				FileTraversal folder = folders.get(dir.getAbsolutePath());
				if (folder == null) {
					folder = new FileTraversal();
					folder.filename = dir.getName();
					folders.put(dir.getAbsolutePath(), folder);
				}
				folder.filecontent.add(path);
			}
			// The cursor is closed only when the query returned one. A null cursor leaves the map
			// empty, so the result is null.
			cursor.close();
		}
		return folders.isEmpty() ? null : new ArrayList<FileTraversal>(folders.values());
	}
}
