/*
 * Holds six Gson-mapped text fields of card advice, each JSON key named by @SerializedName.
 */
package com.belmerix.tarot.lib.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "when" is a Kotlin keyword, so it maps to whenX.
 */
data class Advice(
    @SerializedName("fortune")
    @Expose
    val fortune: String,

    @SerializedName("love")
    @Expose
    val love: String,

    @SerializedName("personal_growth")
    @Expose
    val personal_growth: String,

    @SerializedName("spiritual")
    @Expose
    val spiritual: String,

    @SerializedName("when")
    @Expose
    val whenX: String,

    @SerializedName("work")
    @Expose
    val work: String,
)
