/*
 * Holds a fixed pool of yes, no and undecided answers, and randomFortune returns one entry drawn
 * uniformly from it.
 */
package com.belmerix.launcher3.crystalball;

import java.util.Random;

public class Fortunes {

    /**
     * Sixty entries, and they are not unique: "Absolutely not" appears twice, so it is drawn with
     * probability 2/60 while each other answer has 1/60. The array must stay non-empty, because
     * nextInt(0) throws IllegalArgumentException.
     */
    private static String[] fortunes = {
            "As I see it, yes",
            "It is certain",
            "It is decidedly so",
            "Most likely",
            "Outlook good",
            "Signs point to yes",
            "Without a doubt",
            "Yes",
            "Yes, definitely",
            "With absolute certainty",
            "Absolutely not",
            "Positively",
            "Without question",
            "Assuredly yes",
            "It's now clearly so",
            "Indubitably",
            "The stars say yes",
            "There's no denying it",
            "It is surely so",
            "It may come to pass",
            "Don\u2019t count on it",
            "My reply is no",
            "My sources say no",
            "Outlook not so good",
            "By no means",
            "Very doubtful",
            "Definitely not",
            "The stars say no",
            "Absolutely not",
            "Don't hold your breath over it",
            "Not under any condition",
            "No way",
            "It is questionable",
            "Unlikely",
            "Not at all",
            "Far-fetched",
            "Flimsy chances",
            "Implausible",
            "It will not come to be",
            "Risky outcome",
            "Ask again later",
            "Better not tell you now",
            "Cannot predict now",
            "Concentrate and ask again",
            "Reply hazy, try again",
            "Inconclusive, try again",
            "Do not know right now",
            "Not currently aware",
            "Vague results, try again",
            "Currently unpredictable",
            "Not quite sure",
            "Inconsistent outcome",
            "Answer is unforeseeable",
            "Difficult to tell",
            "It is open to question",
            "Currently up in the air",
            "Answer is still in limbo",
            "Too quiet to tell",
            "Indeterminable",
            "Currently blurry, try again"
    };

    public static String randomFortune() {
        // A new Random is made on each call; nextInt(length) yields 0 through length-1, so the
        // index is always valid.
        int fortuneNum = new Random().nextInt(Fortunes.fortunes.length);
        return fortunes[fortuneNum];
    }
}
