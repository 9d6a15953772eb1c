package com.taldavo.lwRvCam.services;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.queries.LookitQuery;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;

/**
 * Entry point of the web calls: one proxy per URL, one request per call.
 * The activity is only the caller's screen (it may be a bare new LookitActivity()), never used as
 * a Context; preferences come from LookitApplication.
 * @param <T> what the caller expects back; each call's own callback and response carry the type
 */
public class LookitWebProxy<T> {

    public final LookitActivity activity;
    public final String url;
    private LookitRequestProcessor processor;

    public LookitWebProxy(LookitActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * A request with a ready-made body, sent by execute().
     */
    public <R> LookitWebProxy(LookitActivity activity, String url, ICallback<R> callback, IResponse<? extends R> response,
                              LookitRequestProcessor.HTTPMethod method, String body, LookitRequestProcessor.RequestType requestType) {
        this(activity, url);
        this.processor = new LookitRequestProcessor(url, callback, response, method, body, requestType);
    }

    public void execute() {
        processor.execute();
    }

    public void cancel() {
        if (processor != null) {
            processor.cancel();
        }
    }

    public <R> void Get(ICallback<R> callback, IResponse<? extends R> response, LookitRequestProcessor.RequestType requestType) {
        send(callback, response, LookitRequestProcessor.HTTPMethod.GET, null, requestType);
    }

    public <R> void Post(ICallback<R> callback, IResponse<? extends R> response, LookitQuery query, LookitRequestProcessor.RequestType requestType) {
        send(callback, response, LookitRequestProcessor.HTTPMethod.POST, query, requestType);
    }

    public <R> void Put(ICallback<R> callback, IResponse<? extends R> response, LookitQuery query, LookitRequestProcessor.RequestType requestType) {
        send(callback, response, LookitRequestProcessor.HTTPMethod.PUT, query, requestType);
    }

    public <R> void Delete(ICallback<R> callback, IResponse<? extends R> response, LookitRequestProcessor.RequestType requestType) {
        send(callback, response, LookitRequestProcessor.HTTPMethod.DELETE, null, requestType);
    }

    private void send(ICallback<?> callback, IResponse<?> response, LookitRequestProcessor.HTTPMethod method,
                      LookitQuery query, LookitRequestProcessor.RequestType requestType) {
        processor = new LookitRequestProcessor(url, callback, response, method,
                query == null ? null : query.queryString(), requestType);
        processor.execute();
    }
}
