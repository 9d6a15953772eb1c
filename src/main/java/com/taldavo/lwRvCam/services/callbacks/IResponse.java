package com.taldavo.lwRvCam.services.callbacks;

/**
 * Contract that defined an object representation of API server reception
 * @param <T> The object representation of server response data
 */
public interface IResponse<T> {

    /**
     * Initialization of server response parameter
     * @param json Json string received from API server
     * @param responseCode Response code received from API server
     */
    void build(String json, int responseCode);

    /**
     * Returns response data, deserialized to its corresponding object
     * @return Response data
     */
    T getData();

    /**
     * Returns response code
     * @return Response code
     */
    int getResponseCode();

    /**
     * Assign response code
     * @param responseCode Response code
     */
    void setResponseCode(int responseCode);
}
