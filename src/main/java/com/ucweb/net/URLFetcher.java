/*
 * Runs HTTP requests through a native fetcher. The Java object gathers the URL, request type,
 * status callback and upload name and data through chaining setters. start2 then creates the
 * native object, passes it each setting that is present, and starts it. nativePtr holds the native
 * handle from start2 until native code calls onNativeDestroyed, which sets it back to zero. While
 * it is zero, getResponseAsString returns an empty string without calling native code, and a fresh
 * start2 is allowed again.
 */
package com.ucweb.net;

import android.text.TextUtils;

import com.ucweb.base.Preconditions;
import com.ucweb.net.callback.ProgressCallback;
import com.ucweb.net.callback.ResponseCallback;
import com.ucweb.net.callback.StatusCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.chromium.base.CalledByNative;

/**
 * 网络通信类，通过native端发起http请求<p>
 * 上传数据时，支持从文件和设置上传数据两个方式来进行上传。
 * 应答数据时，支持保存至文件和从回调函数返回两种方式。
 */
public class URLFetcher {
    // 日志标签
    private static final String LOG_TAG = URLFetcher.class.getName();
    
    // 服务器URL
    private String url;
    
    // 进度回调接口
    private ProgressCallback progressCallback;
    
    // 数据回调接口
    private ResponseCallback responseCallback;
    
    // 状态回调接口
    private StatusCallback statusCallback;
    
    /**
     * @brief 网络请求的头部信息
     */
    private final HashMap<String, String> headers;
    
    /**
     * @brief 上传数据文件路径，仅在上传数据为空时使用
     */
    private String uploadFilePath;
    
    /**
     * @brief 上传数据，优先于文件路径
     */
    private byte[] uploadData;
    
    /**
     * @brief 上传数据的名称
     */
    private String uploadName;
    
    /**
     * @brief 应答数据要保存的文件路径，设置了应答回调时不保存
     */
    private String responseFilePath;
    
    /**
     * @brief 请求类型，默认为0，usePost()设为1
     */
    private int requestType = 0;
    
    /**
     * @brief native端的对象首址
     */
    private long nativePtr;
    
    /**
     * @brief 发送网络请求者的URL地址
     */
    private String referrer;
    
    /**
     * Both public factories come through here. The no-argument newFetcher passes nulls, so the URL
     * and status callback must be set with setUrl and setStatusCallback before start2, or its
     * checks fail.
     */
    private static URLFetcher createFetcher(String requestUrl, StatusCallback fetcherObserver){
        return new URLFetcher(requestUrl, fetcherObserver);
    }
    
    /**
     * @brief 创建一个Fetcher，start前需要利用setUrl和setStatusCallback设置URL和状态回调
     */
    public static URLFetcher newFetcher(){
        return createFetcher(null, null);
    }
    
    /**
     * @brief 创建一个Fetcher
     * @param requestUrl 请求的URL
     * @param fetcherObserver Observer来接收该Fetcher的状态
     */
    public static URLFetcher newFetcher(String requestUrl, StatusCallback fetcherObserver){
        return createFetcher(requestUrl, fetcherObserver);
    }
    
    /**
     * @param statusCallback Observer来接收该Fetcher的状态
     */
    private URLFetcher(String requestUrl, StatusCallback statusCallback){
        this.url = requestUrl;
        this.requestType = 0;
        this.statusCallback = statusCallback;
        // Starts empty. start2 passes each entry to native code in HashMap iteration order, which
        // has no defined order.
        this.headers = new HashMap<String, String>();
    }
    
    /**
     * @brief 设置请求的URL，start前必须设置该参数，否则直接报错
     */
    public final URLFetcher setUrl(String requestUrl) {
        // FIXME, add condition check
        this.url = requestUrl;
        return this;
    }
    
    /**
     * @brief 设置Fetcher中请求的类型为：POST
     */
    public final URLFetcher usePost(){
        // Type 1 is one of the two request types (1 and 4) for which start2 sends upload data.
        // Without this call the type stays 0 and no upload data is sent.
        requestType = 1;
        return this;
    }
    
    /**
     * @brief 设置Fetcher的状态回调函数
     * @param statusCallback Observer来接收该Fetcher的状态
     */
    public final URLFetcher setStatusCallback(StatusCallback statusCallback){
        this.statusCallback = statusCallback;
        return this;
    }
    
    /**
     * @brief 设置Post上传的数据名称和数据
     * @param name 数据名称
     * @param value 数据
     */
    public final URLFetcher setUploadData(String name, String value){
        // If encoding throws, data stays null. start2 then finds no upload bytes and falls back to
        // uploadFilePath if that is set. Each call replaces the previous name and data.
        byte[] data = null;
        try {
            data = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 理论上，不可以发生，除非连UTF-8这样常用的都不认识
        }
        
        uploadName = name;
        uploadData = data;
        return this;
    }
    
    /**
     * @brief 启动网络请求
     */
    public final void start2(){
        // Requires that no native object is attached (the pointer is not positive), a non-empty
        // URL and a status callback. A second start2 before the native side reports destruction
        // fails the first check.
        Preconditions.check(0 >= nativePtr, "Native ptr should be 0");
        Preconditions.check(!TextUtils.isEmpty(url),
                "Setting a url before start() !");
        Preconditions.check(null != statusCallback,
                "Setting a StatusCallback before start() !");
        
        // The native object must exist first, because every later native call takes its pointer.
        nativePtr = nativeCreate(url, requestType, statusCallback);
        
        if (null != progressCallback) {
            nativeSetProgressCallback(nativePtr, progressCallback);
        }
        
        if (null != responseCallback) {
            nativeSetResponseCallback(nativePtr, responseCallback);
        }
        
        if (!TextUtils.isEmpty(referrer)) {
            nativeSetReferrer(nativePtr, referrer);
        }
        
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                nativeAddHeader(nativePtr, headerEntry.getKey(),
                        headerEntry.getValue());
            }
        }
        
        // 仅请求类型为1(POST)或4时上传数据
        if ((requestType == 1 || requestType == 4)
                && !TextUtils.isEmpty(uploadName)) {
            // Bytes take priority over a file path. With 3 bytes and a path set, only the bytes
            // are sent. With an empty array, the path is used. If uploadName is empty, neither is
            // sent.
            boolean isVaildUploadData = (uploadData != null && uploadData.length > 0);
            boolean isVaildUploadFilePath = !TextUtils.isEmpty(uploadFilePath);
            if (isVaildUploadData) {
                nativeSetUploadData(nativePtr, uploadName, uploadData);
            } else if (isVaildUploadFilePath) {
                nativeSetUploadFilePath(nativePtr, uploadName, uploadFilePath);
            }
        }
        
        if (!TextUtils.isEmpty(responseFilePath)) {
            if (null != responseCallback) {
                // 设置了应答回调时，不保存应答到文件
            } else {
                nativeSaveResponseToFile(nativePtr, responseFilePath);
            }
        }
        
        // Starts only after every setting has been passed to native code, so the request begins
        // with its full configuration.
        nativeStart(nativePtr);
    }
    
    //////////////////////////////////////
    ////  native interface
    ///////////////////////////////////////
    
    /**
     * @brief 创建Native端的Fetcher
     */
    private native long nativeCreate(String url, int requestType,
            StatusCallback nativeStatusRunnable);
    
    private native void nativeAddHeader(long fetcherPtr, String headerString,
            String headerValue);
    
    private native String nativeGetResponseAsString(long fetcherPtr);
    
    private native void nativeSaveResponseToFile(long fetcherPtr,
            String responseFilePath);
    
    private native byte[] nativeGetResponseAsByteArray(long fetcherPtr);
    
    private native void nativeSetProgressCallback(long fetcherPtr,
            ProgressCallback progressListener);
    
    private native void nativeSetResponseCallback(long fetcherPtr,
            ResponseCallback responseListener);
    
    private native void nativeSetUploadData(long fetcherPtr, String uploadName,
            byte[] uploadData);
    
    private native void nativeSetUploadFilePath(long fetcherPtr,
            String uploadName, String uploadFilePath);
    
    private native void nativeStart(long fetcherPtr);
    
    private native void nativeSetReferrer(long fetcherPtr, String referrer);
    
    @CalledByNative
    private void onNativeDestroyed(long fetcherPtr) {
        // The native side must report the same pointer it was created with. Resetting it to zero
        // makes getResponseAsString return "" and lets start2's first check pass again.
        Preconditions.check(nativePtr == fetcherPtr, "Invalid native ptr");
        nativePtr = 0;
    }
    
    /**
     * @brief 获得网络请求的应答数据，字符串格式
     */
    public final String getResponseAsString(){
        // Before start2, or after native destruction, this returns "" instead of calling native
        // code with a zero pointer.
        if (0 == nativePtr) {
            return "";
        }
        
        return nativeGetResponseAsString(nativePtr);
    }

}
