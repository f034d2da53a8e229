/*
 * Starts asynchronous HTTP calls with OkHttp, creating a new OkHttpClient for each call. postG
 * sends a GET to the url, and postP sends a POST whose form body is built from keys and values.
 * Both enqueue the call, so the callback runs off the caller's thread. Both return the Call, so
 * the caller can cancel it.
 */
package com.quaronia.quaronia.Utilization;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class RequestAuthenticator {
    public static final MediaType JSON
            = MediaType.parse("application/json");


    /**
     * create a new get request
     */
    public  Call postG(String url, String sreq, Callback callback){
        OkHttpClient client=new OkHttpClient();
        RequestBody sbody = RequestBody.create(JSON, sreq);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Call call=client.newCall(request);
        call.enqueue(callback);

        return call;
    }

    /**
     * create a new Post request
     */
    public  Call postP(String url,String keys[],String values[], Callback callback){
        OkHttpClient client=new OkHttpClient();
        FormEncodingBuilder fb=new FormEncodingBuilder();

        // Keys and values are paired by index, so values must be at least as long as keys; extra
        // values are ignored, and a repeated key is sent once per occurrence.
        for(int i=0;i<keys.length;i++){
            fb.add(keys[i],values[i]);
        }

        RequestBody body = fb.build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call=client.newCall(request);

        call.enqueue(callback);

        return call;
    }
}
