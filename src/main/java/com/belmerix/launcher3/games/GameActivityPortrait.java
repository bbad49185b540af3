/*
 * Activity class GameStartActivity picks for every non-"Horizontal" orientation.
 */
package com.belmerix.launcher3.games;

public class GameActivityPortrait extends GameActivity{
    // empty subclass used for games that are not horizontal
}
