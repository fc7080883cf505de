package com.zalnetra.mvvideomaker.interfaces;

import com.zalnetra.mvvideomaker.models.CategoryResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The frames server's requests. */
public interface ApiInterface {

    /** The sub-categories (frames) of a category, e.g. "photoFrames" or "dpMaker". */
    @GET("subcategories")
    Call<CategoryResponse> GetSubCategoriesList(@Query("category") String category);
}
