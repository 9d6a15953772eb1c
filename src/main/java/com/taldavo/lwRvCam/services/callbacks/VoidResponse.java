package com.taldavo.lwRvCam.services.callbacks;

/**
 * Response that expects nothing in return
 */
public class VoidResponse extends GenericResponse<Void> {

   public VoidResponse() {
       super();
   }

    @Override
    public void build(String json, int responseCode) {
        // build never assigns data, leaving it null.
        super.build(json, responseCode);
    }
}
