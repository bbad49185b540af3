/*
 * Models one Gson-parsed card: name, keywords, light and shadow texts, plus nested Advice.
 */
package com.belmerix.tarot.lib.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Card(
    @SerializedName("advice")
    @Expose
    val advice: Advice,

    @SerializedName("keywords")
    @Expose
    val keywords: List<String>,

    @SerializedName("light")
    @Expose
    val light: String,

    @SerializedName("name")
    @Expose
    val name: String,

    @SerializedName("shadow")
    @Expose
    val shadow: String
)
