/*
 * Picks up to three random games. Given five games, it shuffles them and copies the first three;
 * given three or fewer, it returns the shuffled input list itself.
 */
package com.belmerix.launcher3.games;

import java.util.ArrayList;
import java.util.Collections;

public class GameSampler {
    // shuffles the list in place and returns at most three of its games
    public static ArrayList<Game> pickRandom(ArrayList<Game> games) {
        Collections.shuffle(games);
        if (games.size() > 3) {
            return new ArrayList<>(games.subList(0, 3));
        } else return games;
    }
}
