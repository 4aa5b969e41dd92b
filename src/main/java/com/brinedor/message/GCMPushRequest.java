/*
 * Connects a push-token listener to the FCMTokenHelpr singleton and falls back to a token cached
 * in default SharedPreferences under "token". registerPush registers the listener and replays any
 * cached token. getToken prefers the in-memory token, otherwise reads the cache, and returns ""
 * when neither has one or the lookup throws.
 */
package com.brinedor.message;

import android.content.Context;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;

import unnamed.PushTokenListener;
import unnamed.PushRequest;

public class GCMPushRequest implements PushRequest {


    private WeakReference<PushTokenListener> weakListener = null ;

    public GCMPushRequest(PushTokenListener pushListener){
        super();

        weakListener = new WeakReference<PushTokenListener>(pushListener);
    }

    @Override
    public void registerPush(Context context,String senderId) {

        try{
            // If the listener given to the constructor has been collected, registerPush does
            // nothing.
            PushTokenListener listener = weakListener.get() ;
            if ( listener != null ) {




                // Delivers the in-memory token at once if one exists.
                FCMTokenHelpr.shareInstance().setPushListener(listener);


                String token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
                if (token != null && token.length() > 0){
                    // Replaying the cached token reaches the listener only when it differs,
                    // ignoring case, from the in-memory one.
                    FCMTokenHelpr.shareInstance().setFCMToken(token);
                }


            }

        }catch (Throwable e){
            e.printStackTrace();
        }



    }

    @Override
    public String getToken(Context context) {

        String token = "";
        try{
            token  = FCMTokenHelpr.shareInstance().getFCMToken();
            if (token == null || token.length() <= 0){
                token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
            }

        }catch (Throwable e){

            token = "";

        }

        return token;

    }

    @Override
    public boolean isGoogleApk() {

        // Always true for this implementation.
        return true ;

    }



}
