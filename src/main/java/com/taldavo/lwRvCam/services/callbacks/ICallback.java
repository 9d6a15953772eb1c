package com.taldavo.lwRvCam.services.callbacks;

/**
 * Contract that handle the response of API server
 * @param <T> The object representation of data response
 */
public interface ICallback<T> {

    /**
     * Called when an error occured during server transaction
     * @param responseCode Response code indicating the error
     */
    void onError(int responseCode);

    /**
     * Called when server return a response
     * @param response The response object representation
     * (note : if request's response is in json, it will be returned to you as an object already deserialized)
     */
    void onResult(IResponse<T> response);
}
