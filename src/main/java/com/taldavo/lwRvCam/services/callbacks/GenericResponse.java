package com.taldavo.lwRvCam.services.callbacks;

/**
 * Contract that handle the procession of API server response
 * @param <T> The object representation of response data
 */
public abstract class GenericResponse<T> implements IResponse<T> {

    /**
     * Null until a subclass assigns it.
     */
    public T data;
    public String json;
    public int responseCode;

    /**
     * Initialization of server response parameter
     * @param json Json string received from API server
     * @param responseCode Response code received from API server
     */
    @Override
    public void build(String json, int responseCode) {
        // Subclasses call this first, so the raw body and code are kept even when their own
        // parsing fails.
        this.json = json;
        this.responseCode = responseCode;
    }

    @Override
    public T getData() {
        return this.data;
    }

    public String getJSON() {
        return this.json;
    }

    @Override
    public int getResponseCode() {
        return this.responseCode;
    }

    @Override
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
