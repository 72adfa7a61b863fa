/*
 * Receives one upload's outcome. OssUtils passes the SDK's request and result through as plain
 * Object, with the object key it built for the upload.
 */
package cn.melrivex.kahx;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * Answer of a {@link OssUtils} upload, on the OSS SDK's own thread: the request, its result and the
 * object key on success; the client or service exception on failure.
 */
public interface OssUploadCallback {

    /**
     * objectKey is the key that OssUtils.getFullPath turns into the object's URL.
     */
    void onSuccess(Object request, Object result, String objectKey);

    void onFailure(Object request, ClientException clientException, ServiceException serviceException);
}
