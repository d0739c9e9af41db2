/*
 * Runs HTTP requests on a cached thread pool and reports each one to an Android Handler. A START
 * message comes first, then either SUCCESS with the response string or EXCEPITON with a
 * WeiboException. A request counts as live while its WeiboHttpStack is in httpStacks. Workers
 * check that list before every message and remove their entry when they finish, so removing an
 * entry, by clear() or by a newer SINGER request, silences that request. The two request overloads
 * differ only in passing a ByteArrayOutputStream on to HttpManager.openUrl.
 */
package com.dranemex.indoor.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dranemex.indoor.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A weibo runner in asynchronous mode. It runs the http request on a pooled
 * thread and reports start, success or failure to the given handler.
 */
public class AsyncWeiboRunner {

    /**
     * Log tag; each response body is written under it.
     */
    protected static final String TAG = AsyncWeiboRunner.class.getSimpleName();

    /**
     * A cached pool reuses idle threads and creates new ones on demand with no fixed limit, so
     * every request starts without queuing.
     */
    private ExecutorService mExecutorService;

    /**
     * Overwritten by every request() call; the pool already holds each submitted task, so earlier
     * values are not needed.
     */
    private Runnable runnable;
    /**
     * Live requests. A worker checks membership before each message it sends, so removing an entry
     * stops any further callbacks for that request. Callers and pool threads share both lists, so
     * they are synchronized, and request() is too, so that a SINGER swap runs as one step.
     */
    private List<WeiboHttpStack> httpStacks;
    /**
     * Holds at most one entry, the latest SINGER stack, which may already have finished and been
     * dropped from httpStacks.
     */
    private List<WeiboHttpStack> httpSingerStacks;

    public AsyncWeiboRunner() {
        httpStacks = Collections.synchronizedList(new ArrayList<WeiboHttpStack>());
        httpSingerStacks = Collections.synchronizedList(new ArrayList<WeiboHttpStack>());
        mExecutorService = Executors.newCachedThreadPool();
    }

    public synchronized void request(final String url, final Parameters params, final String httpMethod,
            final WeiboHttpStack httpStack, final Handler handler) {

        RequestType requestType = httpStack.getRequestType();
        // SINGER example: while A is live, a SINGER request B removes A from httpStacks and
        // becomes the sole SINGER entry. A's worker then sends nothing more, even if its HTTP call
        // completes. BOTH requests are only added and never displace others.
        if (requestType == RequestType.SINGER) {
            httpStacks.removeAll(httpSingerStacks);
            httpSingerStacks.clear();
            httpSingerStacks.add(httpStack);
            httpStacks.addAll(httpSingerStacks);
        } else {
            httpStacks.add(httpStack);
        }

        runnable = new Runnable() {
            public void run() {
                // Every message carries the request's stack under the key httpStack, so the
                // handler can tell concurrent requests apart.
                Bundle data = new Bundle();
                data.putSerializable("httpStack", httpStack);
                // Starts empty so the exception path has a value even when openUrl throws before
                // returning.
                String resp = "";
                try {
                    // a request removed from httpStacks has been cancelled
                    if (httpStacks.indexOf(httpStack) == -1) {
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_WHAT_START;
                    msg.setData(data);
                    handler.sendMessage(msg);
                    // Upload data, if any, is taken from params under the keys file and
                    // fileParameter.
                    resp = HttpManager.openUrl(url, httpMethod, params, params.getValue("file"),
                            params.getValue("fileParameter"));
                    LogUtil.i(TAG, resp);
                    // A null or empty body is reported as a failure, not as a success.
                    if (resp == null || "".equals(resp)) {
                        if (httpStacks.indexOf(httpStack) != -1) {
                            WeiboException weiboException = new WeiboException(resp);
                            msg = handler.obtainMessage();
                            msg.what = MSG_WHAT_EXCEPITON;
                            msg.obj = weiboException;
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }
                        return;
                    }
                    if (httpStacks.indexOf(httpStack) != -1) {
                        msg = handler.obtainMessage();
                        msg.what = MSG_WHAT_SUCCESS;
                        msg.obj = resp;
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A failure reaches the handler only while the request is still live; after
                    // cancellation it is just printed.
                    if (httpStacks.indexOf(httpStack) != -1) {
                        WeiboException weiboException = new WeiboException(resp, e);

                        Message msg = handler.obtainMessage();
                        msg.what = MSG_WHAT_EXCEPITON;
                        msg.obj = weiboException;
                        msg.setData(data);
                        handler.sendMessage(msg);
                        return;
                    }
                    e.printStackTrace();
                } finally {
                    // Runs on every exit, including the early returns, so finished requests never
                    // stay in the live list.
                    httpStacks.remove(httpStack);
                }
            }
        };

        mExecutorService.execute(runnable);
    }

    /**
     * Same flow as the other overload, except that baos is handed on to openUrl.
     */
    public synchronized void request(final String url, final Parameters params, final String httpMethod,
            final WeiboHttpStack httpStack, final Handler handler, final ByteArrayOutputStream baos) {
        RequestType requestType = httpStack.getRequestType();
        if (requestType == RequestType.SINGER) {
            httpStacks.removeAll(httpSingerStacks);
            httpSingerStacks.clear();
            httpSingerStacks.add(httpStack);
            httpStacks.addAll(httpSingerStacks);
        } else {
            httpStacks.add(httpStack);
        }
        runnable = new Runnable() {
            public void run() {
                Bundle data = new Bundle();
                data.putSerializable("httpStack", httpStack);
                String resp = "";
                try {
                    // a request removed from httpStacks has been cancelled
                    if (httpStacks.indexOf(httpStack) == -1) {
                        return;
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_WHAT_START;
                    msg.setData(data);
                    handler.sendMessage(msg);
                    resp = HttpManager.openUrl(url, httpMethod, params, params.getValue("file"),
                            params.getValue("fileParameter"), baos);
                    LogUtil.i(TAG, resp);
                    if (resp == null || "".equals(resp)) {
                        if (httpStacks.indexOf(httpStack) != -1) {
                            WeiboException weiboException = new WeiboException(resp);
                            msg = handler.obtainMessage();
                            msg.what = MSG_WHAT_EXCEPITON;
                            msg.obj = weiboException;
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }
                        return;
                    }
                    if (httpStacks.indexOf(httpStack) != -1) {
                        msg = handler.obtainMessage();
                        msg.what = MSG_WHAT_SUCCESS;
                        msg.obj = resp;
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    if (httpStacks.indexOf(httpStack) != -1) {
                        WeiboException weiboException = new WeiboException(resp, e);

                        Message msg = handler.obtainMessage();
                        msg.what = MSG_WHAT_EXCEPITON;
                        msg.obj = weiboException;
                        msg.setData(data);
                        handler.sendMessage(msg);
                        return;
                    }
                    e.printStackTrace();
                } finally {
                    httpStacks.remove(httpStack);
                }
            }
        };

        mExecutorService.execute(runnable);
    }

    /**
     * 停止所有请求
     */
    public void clear() {
        // This method is not synchronized itself, but the list is. Running workers stop messaging
        // at their next check, and tasks that have not begun return at once. httpSingerStacks
        // keeps its entry until the next SINGER request.
        httpStacks.clear();
    }

    /**
     * Values of Message.what: 0 before the call, 2 with the body in obj, 3 with a WeiboException
     * in obj. Each message also carries the stack bundle.
     */
    private static final int MSG_WHAT_START = 0;
    private static final int MSG_WHAT_ERROR = 1;
    private static final int MSG_WHAT_SUCCESS = 2;
    private static final int MSG_WHAT_EXCEPITON = 3;

}
