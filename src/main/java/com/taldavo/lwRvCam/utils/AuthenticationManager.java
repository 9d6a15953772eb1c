/*
 * Holds the signed-in user and moves that user's data between the server, SharedPreferences and
 * the keystore. onAuthenticationSuccessful saves the user through storeUserData, which encrypts
 * the name, email and password and stores them with the tokens. isLoggedIn later rebuilds
 * currentUser from those values asynchronously through onKeyDecrypted and a semaphore, while
 * retrieveCurrentUser does it synchronously. onLogout and removeUserData clear the stored keys and
 * values, and every method works on one preferences file and one shared instance.
 */
package com.taldavo.lwRvCam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taldavo.lwRvCam.listener.AuthenticationListener;
import com.taldavo.lwRvCam.listener.TokensListener;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.AuthenticationTokenResponse;
import com.taldavo.lwRvCam.services.callbacks.LoginResponse;
import com.taldavo.lwRvCam.services.callbacks.VoidResponse;
import com.taldavo.lwRvCam.services.models.AuthenticationToken;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.services.queries.AuthenticationTokenQuery;
import com.taldavo.lwRvCam.services.queries.LoginQuery;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

import java.util.concurrent.Semaphore;

import unnamed.AuthenticationTokenCallback;
import unnamed.LoginCallback;
import unnamed.LogoutCallback;

public class AuthenticationManager implements AuthenticationListener, TokensListener, LookitKeystore.KeystoreListener {
    public static AuthenticationManager instance;
    /**
     * Rebuilt by isLoggedIn or retrieveCurrentUser, or set directly. onKeyDecrypted fills its
     * fields, and the login and token requests read the email and password from it.
     */
    public User currentUser;
    /**
     * Saved by isLoggedIn so that onKeyDecrypted can open the same preferences file when
     * decryption results arrive.
     */
    public StreamCameraActivity streamActivity;
    /**
     * Supplied by the caller of isLoggedIn, drained to zero there, and released once for each
     * field that onKeyDecrypted matches.
     */
    public Semaphore keystoreSemaphore;

    public static AuthenticationManager getInstance() {
        if (instance == null) {
            instance = new AuthenticationManager();
        }
        return instance;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Returns an empty string rather than null when no user is loaded, so removeUserData can pass
     * the result on without a check.
     */
    public String getUserId(){
        if(currentUser != null){
            return currentUser.getId();
        }else{
            return "";
        }
    }

    /**
     * Returns true as soon as the key alias and a current token exist, before the four decryptions
     * finish; the names, email and password fill in later. Permits are drained first, so a caller
     * that acquires four permits waits until four matching results have arrived. Any exception is
     * logged and yields false.
     */
    public boolean isLoggedIn(StreamCameraActivity lookitActivity, Semaphore semaphore) {
        try {
            streamActivity = lookitActivity;
            keystoreSemaphore = semaphore;
            SharedPreferences prefs = lookitActivity.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);

            if (LookitKeystore.containsKeyAlias("com.aldafen.lwRvCam") && prefs.contains("token.authentication.current")) {
                currentUser = new User();
                currentUser.setId(prefs.getString("user.logged.in", ""));

                String firstKey = prefs.getString("user.logged.name.first", "");
                String lastKey = prefs.getString("user.logged.name.last", "");
                String emailKey = prefs.getString("user.logged.email", "");
                String passwordKey = prefs.getString("user.logged.password", "");

                keystoreSemaphore.drainPermits();

                // Each decrypted value is delivered to onKeyDecrypted, which releases a permit
                LookitKeystore.decryptInBackground(firstKey, this);
                LookitKeystore.decryptInBackground(lastKey, this);
                LookitKeystore.decryptInBackground(emailKey, this);
                LookitKeystore.decryptInBackground(passwordKey, this);

                return true;
            }
        } catch (Exception e) {
            Log.d("AuthenticationManager", "[isLoggedIn] - Error while accessing keystore. " + e.getMessage());
        }

        return false;
    }

    /**
     * currentUser must be non-null and already hold the email and password. The response goes to a
     * LoginCallback built with this manager and the activity.
     */
    public void login(LookitActivity lookitActivity) {
        LoginQuery loginQuery = new LoginQuery();
        loginQuery.setEmail(currentUser.getEmail());
        loginQuery.setPassword(currentUser.getPassword());
        LoginCallback loginCallback = new LoginCallback(this, lookitActivity);
        LoginResponse loginResponse = new LoginResponse();
        LookitWebProxy<LoginResponse> proxy = new LookitWebProxy<>(lookitActivity, Constants.loginUrl, loginCallback, loginResponse, LookitRequestProcessor.HTTPMethod.POST, loginQuery.queryString(), LookitRequestProcessor.RequestType.LOGIN);
        proxy.execute();
    }

    @Override
    public void onAuthenticationSuccessful(LookitActivity lookitActivity, AuthenticationToken authenticationToken) {
        storeUserData(lookitActivity, authenticationToken);
        lookitActivity.onLoginSuccessful();
    }


    /**
     * Finds which field was decrypted by comparing the key with each stored encrypted value in
     * turn. The first match sets that field and releases one permit; a key that matches none
     * releases nothing. Relies on isLoggedIn having set streamActivity, currentUser and
     * keystoreSemaphore.
     */
    @Override
    public void onKeyDecrypted(String key, String value) {
        SharedPreferences prefs = streamActivity.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);

        if(key.equals(prefs.getString("user.logged.name.first", ""))){
            currentUser.setFirstName(value);
            keystoreSemaphore.release();
        }else if(key.equals(prefs.getString("user.logged.name.last", ""))){
            currentUser.setLastName(value);
            keystoreSemaphore.release();
        }else if(key.equals(prefs.getString("user.logged.email", ""))){
            currentUser.setEmail(value);
            keystoreSemaphore.release();
        }else if(key.equals(prefs.getString("user.logged.password", ""))){
            currentUser.setPassword(value);
            keystoreSemaphore.release();
        }
    }

    /**
     * The server logout is sent only when the device is online, but local data is removed either
     * way, so logging out offline still signs the user out on the device.
     */
    @Override
    public void onLogout(LookitActivity lookitActivity) {

        if (lookitActivity.isConnectedToInternet()) {
            LookitWebProxy<VoidResponse> webProxy = new LookitWebProxy<VoidResponse>(lookitActivity, Constants.logoutUrl);
            webProxy.Post(new LogoutCallback(this), new VoidResponse(), null, LookitRequestProcessor.RequestType.DEFAULT);
        }

        removeUserData(lookitActivity);

        if (lookitActivity instanceof SideMenuActivity) {
            ((SideMenuActivity)lookitActivity).onLogoutSuccessful();
        }
    }

    /**
     * Clears the keystore keys, the user's cameras and all seven user and token entries.
     * currentUser stays in memory, so getUserId still returns the old id afterwards.
     */
    public void removeUserData(LookitActivity lookitActivity){
        SharedPreferences.Editor editor = lookitActivity.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit();

        LookitKeystore.removeKeys();

        LookitCamerasManager.removeAllCameras(lookitActivity, getUserId());

        editor.remove("user.logged.in");
        editor.remove("user.logged.name.first");
        editor.remove("user.logged.name.last");
        editor.remove("user.logged.email");
        editor.remove("user.logged.password");
        editor.remove("token.authentication.current");
        editor.remove("token.authentication.refresh");
        editor.apply();
    }

    @Override
    public void retrieveAuthenticationToken(LookitActivity activity) {
        LookitWebProxy<AuthenticationTokenResponse> webProxy = new LookitWebProxy<>(activity, Constants.tokenUrl);
        AuthenticationTokenCallback callback = new AuthenticationTokenCallback(this, activity);

        AuthenticationTokenResponse authenticationTokenResponse = new AuthenticationTokenResponse();
        AuthenticationTokenQuery tokenQuery = new AuthenticationTokenQuery();
        tokenQuery.setGrantType("password");
        String email = currentUser.getEncodedEmail();
        tokenQuery.setUsername(email);
        String password = currentUser.getEncodedPassword();
        tokenQuery.setPassword(password);
        tokenQuery.setScope("offline_access openid email profile");

        webProxy.Post(callback, authenticationTokenResponse, tokenQuery, LookitRequestProcessor.RequestType.AUTHENTICATION_TOKEN);
    }

    /**
     * Synchronous counterpart of isLoggedIn with the same preconditions. It decrypts each field
     * inline, so currentUser is complete when the method returns, and it leaves currentUser
     * unchanged when the alias or token is missing.
     */
    public void retrieveCurrentUser(Context applicationContext) {
        SharedPreferences prefs = applicationContext.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);

        if (LookitKeystore.containsKeyAlias("com.aldafen.lwRvCam") && prefs.contains("token.authentication.current")) {
            currentUser = new User();
            String idKey = prefs.getString("user.logged.in", "");
            String firstNameKey = prefs.getString("user.logged.name.first", "");
            String lastNameKey = prefs.getString("user.logged.name.last", "");
            String emailKey = prefs.getString("user.logged.email", "");
            String passwordKey = prefs.getString("user.logged.password", "");

            currentUser.setId(idKey);
            currentUser.setFirstName(LookitKeystore.decrypt(firstNameKey));
            currentUser.setLastName(LookitKeystore.decrypt(lastNameKey));
            currentUser.setEmail(LookitKeystore.decrypt(emailKey));
            currentUser.setPassword(LookitKeystore.decrypt(passwordKey));
        }
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Encrypts the name, email and password and stores only the encrypted values; the id is saved
     * as is. When the token is null the old token entries are kept, so later isLoggedIn checks
     * still see whatever current token was stored before.
     */
    public void storeUserData(LookitActivity activity, AuthenticationToken authenticationToken){
        String firstKey = LookitKeystore.encrypt(activity, currentUser.getFirstName());
        String lastKey = LookitKeystore.encrypt(activity, currentUser.getLastName());
        String emailKey = LookitKeystore.encrypt(activity, currentUser.getEmail());
        String passwordKey = LookitKeystore.encrypt(activity, currentUser.getPassword());

        SharedPreferences.Editor editor = activity.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit();
        editor.putString("user.logged.in", currentUser.getId());
        editor.putString("user.logged.name.first", firstKey);
        editor.putString("user.logged.name.last", lastKey);
        editor.putString("user.logged.email", emailKey);
        editor.putString("user.logged.password", passwordKey);

        if(authenticationToken != null){
            editor.putString("token.authentication.current", authenticationToken.getCurrentToken());
            editor.putString("token.authentication.refresh", authenticationToken.getRefreshToken());
        }

        editor.apply();
    }
}
