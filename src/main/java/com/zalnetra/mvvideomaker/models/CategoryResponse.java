/*
 * Gson fills the list from the "sub_categories" key; if the key is absent, the field stays null.
 */
package com.zalnetra.mvvideomaker.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The frames server's answer: {"sub_categories": [...]}. */
public class CategoryResponse {
    @SerializedName("sub_categories")
    private List<CategoriesPojo> subCategories;

    public List<CategoriesPojo> getSubCategories() {
        return subCategories;
    }
}
