/*
 * Distinct activity class that GameStartActivity picks for "Horizontal" games.
 */
package com.belmerix.launcher3.games;

public class GameActivityLandscape extends GameActivity{
    // empty subclass used for games with horizontal orientation
}
