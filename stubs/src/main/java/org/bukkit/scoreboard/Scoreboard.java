// Stand-in for the Paper API: objectives with scores per entry, and teams.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps objectives and teams by name, in the order they were registered; this stub ignores the
 * criteria argument, unlike Paper, which stores it on the objective.
 */
public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Objective objective = new Objective(this, displayName);
        objectives.put(name, objective);
        return objective;
    }

    /** Only one objective is shown in a slot. */
    void display(Objective shown, DisplaySlot slot) {
        for (Objective o : objectives.values()) if (o != shown && o.getDisplaySlot() == slot) o.setDisplaySlot(null);
    }

    public Objective getObjective(DisplaySlot slot) { return objectives.values().stream().filter(o -> o.getDisplaySlot() == slot).findFirst().orElse(null); }
    public Team getTeam(String name) { return teams.get(name); }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team();
        teams.put(name, team);
        return team;
    }

    public Team getEntryTeam(String entry) { return teams.values().stream().filter(t -> t.hasEntry(entry)).findFirst().orElse(null); }

    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        for (Objective o : objectives.values()) entries.addAll(o.scores.keySet());
        return entries;
    }

    public void resetScores(String entry) { for (Objective o : objectives.values()) o.scores.remove(entry); }
}
