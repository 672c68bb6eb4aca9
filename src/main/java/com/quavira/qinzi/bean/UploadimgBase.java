/*
 * Wraps the file name and picture URL of an uploaded image under data.
 */
package com.quavira.qinzi.bean;

public class UploadimgBase extends BaseBean {
    private static final long serialVersionUID = 1L;

    public Uploadimg data;

    public class Uploadimg {
        public String filename;
        public String picurl;
    }
}
