package com.belmerix.launcher3.luckynumbers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Seeded methods give the same result for the same seed. rollDie and coinFlip are unseeded and
 * change on each call.
 */
class LuckyGenerator {

    /**
     * @param seed The initial seed for the random generator
     * @param power The upper limit is (int) Math.pow(10, power)
     * @return Returns a random number between 0 and the upper limit (inclusive)
     */
    static int randomNumber(final int seed, final int power) {
        Random random = new Random(seed);
        int numberUpperLimit = (int) Math.pow(10, power);
        // The +1 makes the limit inclusive; for example, power 2 gives 0 to 100.
        return random.nextInt(numberUpperLimit + 1);
    }

    /**
     * @return A random number between 0 and 5 (inclusive), the face index of a rolled die.
     */
    static int rollDie() {
        return new Random().nextInt(6);
    }

    /**
     *
     * @param seed The initial seed for the random generator
     * @param count The number of integers to return
     * @param min The min number limit (inclusive)
     * @param max The max number limit (inclusive)
     * @return The sorted list of the specified number of integers, between the min and max number limits
     */
    static ArrayList<Integer> uniqueNumbers(final int seed, final int count, final int min, final int max) {
        // The count and range are mixed into the seed, so different requests with the same base
        // seed get different shuffles.
        Random random = new Random(seed + count + max - min);

        ArrayList<Integer> integers = new ArrayList<>();
        for (int i = max; i >= min; i--) {
            integers.add(i);
        }
        Collections.shuffle(integers, random);

        // only need the first few shuffled integers
        ArrayList<Integer> uniqueInts = new ArrayList<>(integers.subList(0, count));

        Collections.sort(uniqueInts);

        return uniqueInts;
    }

    /**
     * @param seed The initial seed for the random generator
     * @return Returns an hour from 1 to 11 with AM or PM.
     */
    static String randomTime (final int seed) {
        long seedLong = seed;
        Random rand = new Random(seedLong);
        int candidateHour = rand.nextInt(11) + 1;
        // Both generators start from the same seed, so the AM/PM choice comes from that seed's
        // first draw.
        Random randomizer = new Random(seedLong);
        boolean isAm = randomizer.nextInt(2) == 0;

        return candidateHour + " " + (isAm ? "AM" : "PM");
    }

    /**
     *
     * @param seed The initial seed for the random generator
     * @return Returns a random color.
     */
    static String randomColor(final int seed) {
        String[] colorArray = {"Red", "Orange", "Yellow", "Green", "Blue", "Teal", "Violet", "Gold", "Grey", "White", "Black"};

        Random random = new Random(seed);
        int solutionIndex = random.nextInt(colorArray.length);
        return colorArray[solutionIndex];
    }

    /**
     *
     * @return Returns "Heads" if number was even, and "Tails" if it was an odd number
     */
    static String coinFlip() {
        int number = new Random().nextInt(2);
        if (number == 0) {
            return "Heads";
        } else {
            return "Tails";
        }
    }

}
