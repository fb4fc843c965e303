/*
 * Retrofit endpoints for the task screens, all relative to the base_url string. Every call returns
 * the raw ResponseBody, and callers parse it in Callback.getSuc with JsonUtils. POST calls send
 * their arguments as query parameters, not as a body.
 */
package com.rallerex.witkeyhelp.model;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("business/myRelease")
    Call<ResponseBody> userMyRelease(@Query("title") String title, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
            @Query("orderState") Integer orderState, @Query("phone") String phone, @Query("userId") int userId);

    @GET("business/completed")
    Call<ResponseBody> getCompleted(@Query("phone") String phone, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("userId") int userId);

    @GET("collection/list")
    Call<ResponseBody> collectionList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("userId") int userId, @Query("phone") String phone);

    @POST("business/isHide")
    Call<ResponseBody> businessIsHide(@Query("businessId") int businessId, @Query("isHide") int isHide);

    @POST("collection/add")
    Call<ResponseBody> collection(@Query("businessId") int businessId, @Query("userId") int userId, @Query("commentId") Integer commentId, @Query("type") int type);

    @POST("collection/cancel")
    Call<ResponseBody> cancelCollection(@Query("businessId") int businessId, @Query("userId") int userId, @Query("commentId") Integer commentId, @Query("type") int type);

    @GET("business/detail")
    Call<ResponseBody> businessDetail(@Query("businessId") int businessId, @Query("userId") int userId);

    @POST("business/delete")
    Call<ResponseBody> deleteBusiness(@Query("businessId") int businessId);
}
