/*
 * Declares two JSON POST calls for Retrofit, one to register a user and one to fetch a token. Each
 * sends its model as the request body and returns an RxJava Observable of the full Response, so a
 * caller can read both the status and the parsed body.
 */
package com.sytafen.angelcamera.api;

import com.sytafen.angelcamera.entity.GetTokenAnswer;
import com.sytafen.angelcamera.entity.GetTokenModel;
import com.sytafen.angelcamera.entity.RegisterUserAnswer;
import com.sytafen.angelcamera.entity.RegisterUserModel;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface RetrofitService {

    @Headers("Content-Type: application/json")
    @POST("registerUser")
    Observable<Response<RegisterUserAnswer>> registerUser(@Body RegisterUserModel model);

    @Headers("Content-Type: application/json")
    @POST("getToken")
    Observable<Response<GetTokenAnswer>> getToken(@Body GetTokenModel model);

}
