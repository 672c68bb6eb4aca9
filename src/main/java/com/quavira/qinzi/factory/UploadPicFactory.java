/*
 * Attaches a file under the key pic in the inherited mRequestParams; create() returns that same
 * object for the upload.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadPicFactory extends BaseFactory {

	public void setHeadFile(File file) {
		// If RequestParams rejects the file with FileNotFoundException, the trace is printed and
		// pic is not added, so create() still returns the params without the file.
		try {
			mRequestParams.put("pic", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
