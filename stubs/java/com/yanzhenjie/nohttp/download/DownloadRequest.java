package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

/**
 * Stand-in for NoHttp's download request: a request whose body is written to folder/fileName.
 * isRange resumes a partial download; isDeleteOld replaces a finished file of the same name
 * (otherwise an existing file counts as already downloaded).
 */
public class DownloadRequest extends Request<Void> {
    final String fileFolder;
    final String fileName;
    final boolean isRange;
    final boolean isDeleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName,
                           boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    @Override
    protected Void parse(byte[] body) {
        return null;
    }
}
