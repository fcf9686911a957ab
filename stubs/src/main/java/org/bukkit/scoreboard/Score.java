// Stand-in for the Paper API: an entry's score in an objective.
package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

/**
 * Setting a value records the entry in its objective, which is what isScoreSet checks.
 */
public class Score {
    private final Objective objective;
    private final String entry;
    private int value;
    private NumberFormat format;

    Score(Objective objective, String entry) { this.objective = objective; this.entry = entry; }
    public int getScore() { return value; }
    public boolean isScoreSet() { return objective.scores.get(entry) == this; }
    public void setScore(int score) { value = score; objective.scores.put(entry, this); }
    public void numberFormat(NumberFormat format) { this.format = format; }
}
