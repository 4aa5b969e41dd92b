/*
 * Process-wide holder for the latest push token, which it passes to one listener held by weak
 * reference. The listener gets the current token on registration if one is known, and again each
 * time setFCMToken gets a different value. A listener that has been garbage-collected is skipped.
 */
package com.brinedor.message;

import java.lang.ref.WeakReference;

import unnamed.PushTokenListener;

public class FCMTokenHelpr {


    private String FCMToken = null;
    /**
     * Weak so the singleton does not keep the listener alive.
     */
    private WeakReference<PushTokenListener> listener = null;

    private static FCMTokenHelpr instance;
    public static FCMTokenHelpr shareInstance(){

        // Locking on the class means only one instance is created even when several threads call
        // this first.
        synchronized (FCMTokenHelpr.class){
            if (instance == null)
                instance = new FCMTokenHelpr();
        }

        return instance;

    }


    public void setPushListener(PushTokenListener listener){

        this.listener = new WeakReference<PushTokenListener>(listener);
        try{
            if (this.listener != null && this.listener.get() != null
                    && FCMToken != null ){
                this.listener.get().onTokenReceived(FCMToken);
            }
        }catch (Throwable ex){

        }


    }

    public void setFCMToken(String token){

        try{
            if (token != null){
                // Comparison ignores case, so "AbC" after "abc" is not re-sent; null tokens are
                // ignored, so a stored token is never cleared.
                if (FCMToken == null || !FCMToken.equalsIgnoreCase(token)){
                    FCMToken = token;
                    if (listener != null && listener.get() != null && FCMToken != null ){
                        listener.get().onTokenReceived(FCMToken);
                    }
                }
            }
        }catch (Throwable ex){

        }

    }

    public String getFCMToken(){


        return FCMToken;
    }


}
