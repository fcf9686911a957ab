// Stand-in for the Paper API: a named list of scores, shown in a display slot under its display name.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard board;
    private String displayName;
    private DisplaySlot slot;
    final Map<String, Score> scores = new HashMap<>();

    Objective(Scoreboard board, String displayName) { this.board = board; this.displayName = displayName; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public DisplaySlot getDisplaySlot() { return slot; }
    public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; if (slot != null) board.display(this, slot); }

    /** The entry's score, set or not; setting it adds it to the objective. */
    public Score getScore(String entry) {
        Score score = scores.get(entry);
        return score != null ? score : new Score(this, entry);
    }
}
