/*
 * Picks count distinct indices from 0..77 by shuffling all 78 and keeping the first count; the
 * seeded form gives the same result for the same seed.
 */
package com.belmerix.tarot.lib.util

import java.util.Collections
import java.util.Random

fun getRandomCardsIndices(count: Int) =
    (0..77).toMutableList()
        .also { Collections.shuffle(it, Random()) }
        .take(count)
        .toIntArray()

fun getRandomCardsIndices(count: Int, seed: Int) =
    (0..77).toMutableList()
        .also { Collections.shuffle(it, Random(seed.toLong())) }
        .take(count)
        .toIntArray()
