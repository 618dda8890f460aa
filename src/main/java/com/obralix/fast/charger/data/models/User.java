/*
 * Serializable Gson model holding one user_id string, read from the "user_id" key, that stays
 * empty when the JSON omits it.
 */
package com.obralix.fast.charger.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    @Expose
    @SerializedName("user_id")
    public String user_id = "";
}
