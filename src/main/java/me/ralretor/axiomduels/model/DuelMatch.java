/*
 * Tracks one duel between two player UUIDs: its kit, arena, phase, round score, reward flag and
 * region snapshot. Each match starts in COUNTDOWN, and its start time is fixed at construction for
 * elapsed and fast to measure against.
 */
package me.ralretor.axiomduels.model;

import java.util.UUID;

import me.ralretor.axiomduels.service.RegionSnapshot;

public final class DuelMatch {
  private final UUID one,two; private final String kit; private final Arena arena; private final long startedAt; private MatchState state=MatchState.COUNTDOWN; private int scoreOne,scoreTwo; private boolean rewarded; private RegionSnapshot snapshot;
  public DuelMatch(UUID a,UUID b,String kit,Arena arena){one=a;two=b;this.kit=kit;this.arena=arena;startedAt=System.currentTimeMillis();}
  /**
   * fast is true while under 60000 ms, one minute, have passed since construction.
   */
  public UUID one(){return one;} public UUID two(){return two;} public String kit(){return kit;} public Arena arena(){return arena;} public MatchState state(){return state;} public void state(MatchState s){state=s;} public long elapsed(){return System.currentTimeMillis()-startedAt;} public boolean fast(){return elapsed()<60000;} public boolean rewarded(){return rewarded;} public void rewarded(boolean v){rewarded=v;}
  /**
   * A UUID matching neither player scores nothing, but opponent returns one for any UUID that is
   * not one, even an outsider.
   */
  public int scoreOne(){return scoreOne;} public int scoreTwo(){return scoreTwo;} public void score(int a,int b){scoreOne=a;scoreTwo=b;} public void point(UUID winner){if(winner.equals(one))scoreOne++;else if(winner.equals(two))scoreTwo++;} public UUID opponent(UUID p){return p.equals(one)?two:one;} public RegionSnapshot snapshot(){return snapshot;} public void snapshot(RegionSnapshot s){snapshot=s;}
  /**
   * The asking player's score comes first; with scoreOne 2 and scoreTwo 1, player two gets "§91
   * §7- §c2".
   */
  public String scoreFor(UUID p){return p.equals(one)?"§9"+scoreOne+" §7- §c"+scoreTwo:"§9"+scoreTwo+" §7- §c"+scoreOne;}
}
