/*
 * Wraps a list of Tarot sets, each holding its own suits and trumps.
 */
package com.belmerix.tarot.lib.models

data class TarotDeck(val tarots: List<Tarot>)
