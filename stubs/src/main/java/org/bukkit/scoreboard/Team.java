// Stand-in for the Paper API: entries shown with the team's prefix and suffix.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Adding an entry here leaves it in any other team, unlike Paper, which moves it out of its old
 * team.
 */
public class Team {
    private final Set<String> entries = new LinkedHashSet<>();
    private String prefix = "", suffix = "";

    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public boolean hasEntry(String entry) { return entries.contains(entry); }
    public void addEntry(String entry) { entries.add(entry); }
    public boolean removeEntry(String entry) { return entries.remove(entry); }
}
