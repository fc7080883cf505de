package com.zalnetra.mvvideomaker.models;

import com.google.gson.annotations.SerializedName;

/** One sub-category of the frames server: its name, its thumbnail's and its frame picture's addresses. */
public class CategoriesPojo {
    @SerializedName("sub_categories_name")
    private String subCategoriesName;
    @SerializedName("sub_categories_thumbnail_image_path")
    private String subCategoriesThumbnailImagePath;
    @SerializedName("sub_categories_frame_image_path")
    private String subCategoriesFrameImagePath;

    public String getSubCategoriesName() {
        return subCategoriesName;
    }

    public String getSubCategoriesThumbnailImagePath() {
        return subCategoriesThumbnailImagePath;
    }

    public String getSubCategoriesFrameImagePath() {
        return subCategoriesFrameImagePath;
    }
}
