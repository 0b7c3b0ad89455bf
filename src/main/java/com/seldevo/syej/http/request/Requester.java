/*
 * Sends signed POST requests through one shared asynchronous HTTP client and turns each reply into
 * a success or failure result. Each result goes both to the default EventBus and into a chain of
 * response handlers, and a completion event is posted after it. The lazily created singleton reads
 * a static activity context, so getInstance(context) must run before any send: the context
 * supplies the helper, the network check and the resource strings. A send first checks the
 * network, then adds a timestamp and a sign, then posts. The callbacks parse statusCode and
 * message from the body and decide success only from that body code.
 */
package com.seldevo.syej.http.request;

import android.content.Context;
import android.util.Log;

import com.seldevo.syej.R;
import com.seldevo.syej.activity.base.BaseActivity;
import com.seldevo.syej.http.entity.RequestAction;
import com.seldevo.syej.http.entity.ResponseComplete;
import com.seldevo.syej.http.entity.ResponseFailure;
import com.seldevo.syej.http.entity.ResponseResult;
import com.seldevo.syej.http.entity.ResponseSuccess;
import com.seldevo.syej.http.request.interfaces.IRequester;
import com.seldevo.syej.http.response.AbstractResponseHandler;
import com.seldevo.syej.http.response.NetworkErrorResponseHandler;
import com.seldevo.syej.http.response.NotMoreDataResponseHandler;
import com.seldevo.syej.http.response.OtherErrorResponseHandler;
import com.seldevo.syej.http.response.ServerErrorResponseHandler;
import com.seldevo.syej.http.response.SuccessResponseHandler;
import com.seldevo.syej.utils.NetWorkConnectionUtil;
import com.seldevo.syej.utils.SignUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requester implements IRequester {
    /**
     * 上下文（界面）
     */
    private static BaseActivity mContext;

    /**
     * http框架
     */
    private AsyncHttpClient httpClient;
    /**
     * The default bus, which carries every result and completion event that this class builds.
     */
    private EventBus eventBus;
    /**
     * Converts the "object" or "objects" JSON into instances of the class the request names.
     */
    private Gson gson;

    /**
     * 响应链处理，成功的Handler
     */
    private AbstractResponseHandler successResponseHandler;

    /**
     * 单例
     */
    private static volatile IRequester requester = null;

    /**
     * 构造函数，初始化数据，设置handler，成为一个链
     */
    private Requester() {
        // Each request gets its own HttpContext on top of the client's shared one. Requests run at
        // the same time on pool threads, and in one shared context a request could pick up the
        // connection of another that had already been released and fail.
        httpClient = new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                // The shared context becomes the parent of the new one, so attributes the client
                // set up stay readable, while attributes a request writes stay in its own context.
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
        // 30 * 1000 = 30000 ms; setTimeOut can replace it later for the whole client.
        httpClient.setTimeout(30 * 1000);   //设置请求超时时间为30秒
        eventBus = EventBus.getDefault();
        gson = new Gson();
        successResponseHandler = new SuccessResponseHandler();
        AbstractResponseHandler notMoreDataResponseHandler = new NotMoreDataResponseHandler();
        AbstractResponseHandler serverErrorResponseHandler = new ServerErrorResponseHandler();
        AbstractResponseHandler networkErrorResponseHandler = new NetworkErrorResponseHandler();
        AbstractResponseHandler otherErrorResponseHandler = new OtherErrorResponseHandler();

        //设置下一个Handler
        successResponseHandler.setHandler(notMoreDataResponseHandler);
        // Order of the chain: success, no more data, server error, network error, other error.
        notMoreDataResponseHandler.setHandler(serverErrorResponseHandler);
        serverErrorResponseHandler.setHandler(networkErrorResponseHandler);
        networkErrorResponseHandler.setHandler(otherErrorResponseHandler);
    }

    /**
     * 双重检查加锁
     *
     * @return requester
     */
    public static IRequester getInstance(BaseActivity context) {
        // Every call with a context replaces the static context used by later requests. Each
        // answer carries the helper of the screen that sent its request, taken when it is sent.
        // The no-argument getInstance keeps whatever context was set last.
        mContext = context;
        // The second null check inside the lock keeps two threads that both saw null from building
        // two instances; volatile makes the finished instance visible to other threads.
        if (requester == null) {
            synchronized (Requester.class) {
                if (requester == null) {
                    requester = new Requester();
                }
            }
        }
        return requester;
    }

    /**
     * 双重检查加锁
     *
     * @return requester
     */
    public static IRequester getInstance() {
        // Same lazy creation, but mContext is left unchanged, so if this runs before any
        // getInstance(context) the context is still null when a send reads it.
        if (requester == null) {
            synchronized (Requester.class) {
                if (requester == null) {
                    requester = new Requester();
                }
            }
        }
        return requester;
    }

    /**
     * 返回的数据是JsonObject格式
     * object或objects这个key的值会转换成Class对象
     *
     * @param response      返回的数据
     * @param cls           业务需要转换成的对象
     * @param headers       响应头
     * @param requestAction 请求的参数封装对象
     * @param helper        发出请求的界面的helper
     * @return responseResult
     */
    private ResponseResult createResponseSuccess(JSONObject response, Class<?> cls, Header[] headers, RequestAction requestAction, IRequester helper) throws JSONException {
        // A JSONException thrown partway through is passed on, so no partly filled object is
        // posted as a success.
        ResponseSuccess responseSuccess = new ResponseSuccess();
        // Both statusCode and message must be present; a missing key throws before anything else
        // is filled in.
        responseSuccess.setStatusCode(response.getInt("statusCode"));
        responseSuccess.setMessage(response.getString("message"));
        responseSuccess.setHeaders(headers);
        responseSuccess.setRequestAction(requestAction);
        responseSuccess.setHelper(helper);
        // With no target class the result content stays unset, even if the body has data.
        if (cls != null) {
            if (response.has("object")) {
                Log.i("mallJson", response.getString("object"));
                // A single record: the "object" value, read as a string, is parsed by Gson into
                // one cls instance.
                responseSuccess.setResultContent(gson.fromJson(response.getString("object"), cls));
            } else if (response.has("objects")) {
                Log.i("mallJson", response.getString("objects"));
                // A list: each element is read as a string and parsed on its own, so
                // [{"id":1},{"id":2}] gives a List of two cls instances in array order.
                JSONArray array = response.getJSONArray("objects");
                int length = array.length();
                List<Object> data = new ArrayList<Object>();
                for (int i = 0; i < length; i++) {
                    data.add(gson.fromJson(array.getString(i), cls));
                }
                responseSuccess.setResultContent(data);
            } else {
                // Neither key present: the content is a fixed message String, not a cls instance.
                responseSuccess.setResultContent("服务器未返回数据");
            }
        }
        return responseSuccess;
    }

    /**
     * 创建请求失败事件
     *
     * @param statusCode      响应状态码
     * @param headers         响应头
     * @param responseString  响应数据
     * @param requestAction   请求的参数封装对象
     * @param helper          发出请求的界面的helper
     * @return responseResult
     */
    private ResponseResult createResponseFailure(int statusCode, Header[] headers, String responseString, RequestAction requestAction, IRequester helper) {
        // Built for both transport errors and replies whose body statusCode is not 200; setMessage
        // takes the text to show, not the raw body.
        ResponseFailure responseFailure = new ResponseFailure();
        responseFailure.setStatusCode(statusCode);
        responseFailure.setHeaders(headers);
        responseFailure.setMessage(responseString);
        responseFailure.setRequestAction(requestAction);
        responseFailure.setHelper(helper);
        return responseFailure;
    }

    /**
     * 创建请求事件完毕，用于关闭进度对话框（就是loading对话框）
     *
     * @param statusCode      响应状态码
     * @param headers         响应头
     * @param responseString  响应数据
     * @param requestAction   请求的参数封装对象
     * @param helper          发出请求的界面的helper
     * @return responseResult
     */
    private ResponseResult createResponseComplete(int statusCode, Header[] headers, String responseString, RequestAction requestAction, IRequester helper) {
        // Takes the same status code and message as the result posted just before it; the
        // no-network path uses 0 and null headers.
        ResponseComplete responseComplete = new ResponseComplete();
        responseComplete.setStatusCode(statusCode);
        responseComplete.setHeaders(headers);
        responseComplete.setMessage(responseString);
        responseComplete.setRequestAction(requestAction);
        responseComplete.setHelper(helper);
        return responseComplete;
    }

    /**
     * 发送一个请求
     *
     * @param action 请求的参数封装对象
     */
    @Override
    public void sendPostRequest(final RequestAction action) {
        // Both public one-argument entry points run the same code.
        sendPostRequestByShoppingCard(action);
    }

    /**
     * 用于购物卡
     *
     * @param action 请求的参数封装对象
     */
    @Override
    public void sendPostRequestByShoppingCard(final RequestAction action) {
        /**
         * 检测网络连接,无网络则创建一个失败
         */
        final IRequester helper = mContext.helper;
        // Checked before signing, so with no connection nothing is sent; status 0 and null headers
        // mark a request that never left the device.
        if (!NetWorkConnectionUtil.isNetworkConnected(mContext)) {
            ResponseResult result = createResponseFailure(0, null, mContext.getResourceString(R.string.lab_network_error), action, helper);
            // Here the handler chain runs before the bus post, while the reply callbacks post to
            // the bus first.
            successResponseHandler.startHandle(result);
            eventBus.post(result);
            eventBus.post(createResponseComplete(0, null, mContext.getResourceString(R.string.lab_network_error), action, helper));
            return;
        }

        // The timestamp and sign below are put into the map that getParameters returns.
        Map<String, Object> parameters = action.parameter.getParameters();

        // 加入时间戳并签名
        parameters.put("timestamp", System.currentTimeMillis());
        // The sign is computed after the timestamp is in the map, so the timestamp is part of what
        // gets signed.
        parameters.put("sign", SignUtils.getSign(parameters));

        Collection<String> keySet = parameters.keySet();
        // The keys are copied into a list so the loop below can walk them by index.
        List<String> list = new ArrayList<String>(keySet);
        /**
         * 设置参数
         */
        RequestParams params = new RequestParams();
        for (int i = 0; i < list.size(); i++) {
            // Every entry, timestamp and sign included, goes into the request body with its value
            // as given.
            params.put(list.get(i), parameters.get(list.get(i)));
        }
        /**
         * 发送请求，并响应
         */
        httpClient.post(mContext, action.parameter.getRequestUrl(), params, new AsyncHttpResponseHandler() {
            // Called for any 2xx HTTP status; the body's own statusCode then decides the result,
            // so HTTP 200 with {"statusCode":500,"message":"x"} becomes a failure with code 500
            // and message "x".
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody, "UTF-8");
                    JSONObject response = new JSONObject(jsonStr);
                    int responseCode = response.getInt("statusCode");
                    ResponseResult result;
                    // Only a body statusCode of exactly 200 counts as success.
                    if (responseCode == 200) {
                        result = createResponseSuccess(response, action.parameter.getCls(), headers, action, helper);
                        eventBus.post(result);
                    } else {
                        result = createResponseFailure(responseCode, headers, response.getString("message"), action, helper);
                        eventBus.post(result);
                    }
                    successResponseHandler.startHandle(result);
                    // The complete event is always posted last so the loading dialog closes after
                    // the result has been handled. A body that is not JSON with statusCode and
                    // message, or whose data does not fit cls, is answered as a server failure.
                    eventBus.post(createResponseComplete(responseCode, headers, response.getString("message"), action, helper));
                } catch (JSONException | JsonSyntaxException | UnsupportedEncodingException e) {
                    // Passes on the real HTTP status, which is nonzero here, so a 200 reply with
                    // an unparsable body ends with the server-error message.
                    onFailure(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String message;
                // Status 0 means no HTTP response arrived; checking the network again at this
                // point tells a lost connection apart from an unreachable server.
                if (statusCode == 0) {
                    if (!NetWorkConnectionUtil.isNetworkConnected(mContext)) {
                        message = "网络连接异常,请稍后再试";
                    } else {
                        message = "连接服务器失败,请稍后再试";
                    }
                } else {
                    // Any nonzero status, including a 2xx whose body could not be parsed, gets the
                    // same generic server message.
                    message = "服务器异常,请稍后再试";
                }
                // This failure, and not the library's error, is what the bus and the handler chain
                // receive; the error itself is only printed.
                ResponseResult result = createResponseFailure(statusCode, headers, message, action, helper);
                eventBus.post(result);
                successResponseHandler.startHandle(result);
                eventBus.post(createResponseComplete(statusCode, headers, message, action, helper));
            }
        });
    }

    /**
     * 发送一个请求
     *
     * @param action 请求的参数封装对象
     */
    @Override
    public void sendPostRequest(RequestParams params, final RequestAction action) {
        /**
         * 检测网络连接,无网络则创建一个失败
         */
        final IRequester helper = mContext.helper;
        // Same early exit as the one-argument send: with no connection, status 0 and null headers
        // and no request.
        if (!NetWorkConnectionUtil.isNetworkConnected(mContext)) {
            ResponseResult result = createResponseFailure(0, null, mContext.getResourceString(R.string.lab_network_error), action, helper);
            successResponseHandler.startHandle(result);
            eventBus.post(result);
            eventBus.post(createResponseComplete(0, null, mContext.getResourceString(R.string.lab_network_error), action, helper));
            return;
        }

        Map<String, Object> parameters = action.parameter.getParameters();
        // The parameters, with a timestamp and a sign made over the raw values, go into the URL,
        // and params is sent as the body.
        parameters.put("timestamp", System.currentTimeMillis());
        parameters.put("sign", SignUtils.getSign(parameters));
        // The query string is built with each value except timestamp and key in its URL-encoded
        // form. For example, "a b" becomes "a+b".
        String str = "";
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            String key = entry.getKey();
            // Each value is turned into text with toString before it is encoded.
            String value = entry.getValue().toString();
            str += (str.isEmpty() ? "?" : "&") + key + "=" + ("timestamp".equals(key) || "key".equals(key) ? value : URLEncoder.encode(value));
        }
        // The query string is appended to the URL exactly as configured on the action.
        String requestUrl = action.parameter.getRequestUrl() + str;
        // params, as passed in by the caller, is the body; the signed parameters travel only in
        // the URL.
        httpClient.post(mContext, requestUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody, "UTF-8");
                    JSONObject response = new JSONObject(jsonStr);
                    int responseCode = response.getInt("statusCode");
                    ResponseResult result;
                    // The reply is handled the same way as in the one-argument send: the body code
                    // decides success, and parse errors fall through to onFailure.
                    if (responseCode == 200) {
                        result = createResponseSuccess(response, action.parameter.getCls(), headers, action, helper);
                        eventBus.post(result);
                    } else {
                        result = createResponseFailure(responseCode, headers, response.getString("message"), action, helper);
                        eventBus.post(result);
                    }
                    successResponseHandler.startHandle(result);
                    eventBus.post(createResponseComplete(responseCode, headers, response.getString("message"), action, helper));
                } catch (JSONException | JsonSyntaxException | UnsupportedEncodingException e) {
                    onFailure(statusCode, headers, responseBody, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String message;
                // Status 0 again separates device connectivity from server reachability.
                if (statusCode == 0) {
                    if (!NetWorkConnectionUtil.isNetworkConnected(mContext)) {
                        message = "网络连接异常,请稍后再试";
                    } else {
                        message = "连接服务器失败,请稍后再试";
                    }
                } else {
                    message = "服务器异常,请稍后再试";
                }
                ResponseResult result = createResponseFailure(statusCode, headers, message, action, helper);
                eventBus.post(result);
                successResponseHandler.startHandle(result);
                eventBus.post(createResponseComplete(statusCode, headers, message, action, helper));
            }
        });
    }

    /**
     * 取消所有请求
     *
     * @param mayInterruptIfRunning 是否中断正在执行的请求
     */
    @Override
    public void cancelAllRequests(final boolean mayInterruptIfRunning) {
        if (httpClient != null) {
            // The client is shared by every screen, so this cancels requests sent from all of
            // them, not just the caller's.
            httpClient.cancelAllRequests(mayInterruptIfRunning);
        }
    }

    /**
     * 设置请求超时时间
     *
     * @param value 值，单位：毫秒
     */
    @Override
    public void setTimeOut(int value) {
        if (httpClient != null) {
            // Changes the one shared client, so the new value applies to every caller's requests
            // from then on, replacing the 30000 ms set in the constructor.
            httpClient.setTimeout(value);
        }
    }

    @Override
    public void downloadFile(String url, FileAsyncHttpResponseHandler handler) {
        // Makes the handler's callbacks run on the pool thread that did the work, rather than on
        // the thread that created the handler.
        handler.setUsePoolThread(true);
        // Posts with no network check, no timestamp or sign and no events; results reach only the
        // given handler.
        httpClient.post(url, handler);
    }
}
