/*
 * Stand-in for the private tincent image picker (package spelled "ImageLibray" as the library
 * names it): lists the jpg/jpeg/png files under the device's Pictures and DCIM folders, newest
 * first; a tap returns RESULT_OK with the String extra "path", the file's absolute path.
 */
package com.tincent.ImageLibray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ImageBucketActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<File> images = new ArrayList<File>();
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		List<String> paths = new ArrayList<String>();
		for (File image : images) {
			paths.add(image.getAbsolutePath());
		}

		FrameLayout root = new FrameLayout(this);
		ListView list = new ListView(this);
		TextView empty = new TextView(this);
		empty.setText("没有找到图片");
		empty.setGravity(Gravity.CENTER);
		root.addView(list);
		root.addView(empty);
		list.setEmptyView(empty);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("path", images.get(position).getAbsolutePath()));
				finish();
			}
		});
		setContentView(root);
	}

	private static void collect(File dir, List<File> out) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				collect(file, out);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				out.add(file);
			}
		}
	}
}
