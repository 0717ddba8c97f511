/*
 * Retrofit's description of the server calls, each path relative to the base url that
 * RetrofitClint sets. Enroll, status and deleteDevice post form fields, while the device lookup
 * sends the IMEI as a query parameter. The enroll and device calls return a Device; the other two
 * return a Code.
 */
package com.ralsarix.eld.api;

import com.ralsarix.eld.models.Code;
import com.ralsarix.eld.models.Device;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {
    @FormUrlEncoded
    @POST("enroll")
    Call<Device> enroll(@Field("id") String id, @Field("imei") String imei, @Field("serial") String serial);

    @GET("device")
    Call<Device> getDevice(@Query("imei") String imei);

    @FormUrlEncoded
    @POST("status")
    Call<Code> uploadStatus(@Field("imei") String imei, @Field("locked") boolean locked);

    @FormUrlEncoded
    @POST("deleteDevice")
    Call<Code> deleteDevice(@Field("imei") String imei);
}
