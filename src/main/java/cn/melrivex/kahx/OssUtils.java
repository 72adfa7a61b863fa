/*
 * Uploads local files to an OSS bucket and builds the URL of an uploaded object. The constructor
 * reads the endpoint, bucket and STS credentials from Prefs once, so later changes to those
 * settings do not reach an existing instance. upload builds a unique key, hands the put to the SDK
 * asynchronously and forwards the outcome to an OssUploadCallback on the SDK's thread.
 */
package cn.melrivex.kahx;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

/**
 * Photo upload to the OSS bucket named by the "oss_endpoint" and "oss_bucket" settings, and the
 * public URL of an uploaded object.
 */
public class OssUtils {

    /**
     * Kept so that getFullPath builds URLs against the same endpoint the client uploads to. It is
     * expected without a trailing slash.
     */
    private final String endpoint;
    private final String bucket;
    private final OSSClient client;

    public OssUtils() {
        Prefs prefs = Prefs.getInstance();
        endpoint = prefs.getString("oss_endpoint", "http://127.0.0.1:8787");
        bucket = prefs.getString("oss_bucket", "majiabao");
        // Needs Prefs.init to have run, since it reads the package-private context.
        client = new OSSClient(prefs.context, endpoint, new OSSStsTokenCredentialProvider(
                prefs.getString("oss_access_key", "app"), prefs.getString("oss_secret", "app"),
                prefs.getString("oss_token", "app")), new ClientConfiguration());
    }

    /** Uploads the file at path under the user's photo folder. */
    public void upload(String path, OssUploadCallback callback) {
        // The millisecond prefix keeps two uploads of the same file name apart. With user_uid
        // "42", time 1000 and path "/sd/a.jpg", the key is "photo/42/1000_a.jpg". When no uid is
        // stored the folder is "0".
        String objectKey = "photo/" + Prefs.getInstance().getString("user_uid", "0") + "/"
                + System.currentTimeMillis() + "_" + new File(path).getName();
        // Returns at once; the file is read and sent by the SDK.
        client.asyncPutObject(new PutObjectRequest(bucket, objectKey, path),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        callback.onSuccess(request, result, objectKey);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        callback.onFailure(request, clientException, serviceException);
                    }
                });
    }

    /** The public URL of an uploaded object. */
    public String getFullPath(String objectKey) {
        return endpoint + "/" + bucket + "/" + objectKey;
    }
}
