/*
 * Serializable Gson model whose moreApps field is filled from the JSON key "moreapp" and stays
 * empty when that key is absent.
 */
package com.obralix.fast.charger.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoreApps implements Serializable {
    @SerializedName("moreapp")
    public String moreApps = "";
}
