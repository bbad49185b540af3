/*
 * Groups Card lists into four named suits plus a trumps list.
 */
package com.belmerix.tarot.lib.models

data class Tarot(
    val suitOfCoins: List<Card>,
    val suitOfCups: List<Card>,
    val suitOfSwords: List<Card>,
    val suitOfWands: List<Card>,
    val trumps: List<Card>
)
