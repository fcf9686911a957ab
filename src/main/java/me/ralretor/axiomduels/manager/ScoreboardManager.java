package me.ralretor.axiomduels.manager;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.ralretor.axiomduels.model.DuelMatch;
import me.ralretor.axiomduels.service.EconomyService;
import me.ralretor.axiomduels.service.LevelService;
import me.ralretor.axiomduels.service.PlayerDataService;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class ScoreboardManager {
  public enum State { LOBBY, QUEUE, DUEL }
  private static final int MAX_LINES = 15;
  private final JavaPlugin plugin; private final PlayerDataService data; private final EconomyService economy; private final Map<UUID, BoardView> views=new ConcurrentHashMap<>(); private YamlConfiguration settings; private int task=-1; private QueueManager queueManager; private DuelManager duelManager;
  public ScoreboardManager(JavaPlugin p,PlayerDataService d,EconomyService e){plugin=p;data=d;economy=e;reload();}
  public void reload(){File f=new File(plugin.getDataFolder(),"scoreboard.yml"); if(!f.exists())plugin.saveResource("scoreboard.yml",false); settings=YamlConfiguration.loadConfiguration(f);}
  public void bind(QueueManager q,DuelManager d){queueManager=q;duelManager=d;}
  public void start(){schedule();}
  private void schedule(){ if(task!=-1)plugin.getServer().getScheduler().cancelTask(task); long seconds=Math.max(1L,plugin.getConfig().getLong("scoreboard.update-seconds",2L)); task=plugin.getServer().getScheduler().runTaskTimer(plugin,()->{ if(queueManager!=null&&duelManager!=null)refreshAll(queueManager,duelManager); },20L,seconds*20L).getTaskId(); }
  public void reloadAndReschedule(){reload();schedule();}
  public void refreshAll(QueueManager q,DuelManager d){for(Player p:plugin.getServer().getOnlinePlayers())refreshState(p,q,d);}
  public boolean allowed(Player p){if(!plugin.getConfig().getBoolean("scoreboard.enabled",true))return false; List<String>worlds=plugin.getConfig().getStringList("scoreboard.worlds"); return worlds.isEmpty()||worlds.contains(p.getWorld().getName());}
  public void lobby(Player p){show(p,State.LOBBY,null,0,null);} public void queue(Player p,int size,String kit){show(p,State.QUEUE,null,size,kit);} public void duel(Player p,DuelMatch m){show(p,State.DUEL,m,0,null);} public void duelIf(Player p,DuelMatch m){if(p!=null&&p.isOnline())duel(p,m);}
  public void refreshState(Player p,QueueManager q,DuelManager d){if(!allowed(p)){clear(p);return;} DuelMatch m=d.get(p.getUniqueId()); if(m!=null){duel(p,m);return;} String kit=q.kit(p.getUniqueId()); if(kit!=null){queue(p,q.size(kit),kit);return;} lobby(p);}  
  private void show(Player p,State s,DuelMatch m,int size,String kit){
    if(!allowed(p)){clear(p);return;}
    String section=s.name().toLowerCase(Locale.ROOT);
    if(!settings.getBoolean(section+".enabled",true)){clear(p);return;}
    List<String>lines=renderLines(s,m,size,kit,p);
    String title=color(settings.getString(section+".title","&b&lAxiom Duels"));
    BoardView view=views.computeIfAbsent(p.getUniqueId(),ignored->createBoard(title));
    if(!title.equals(view.objective.getDisplayName())) view.objective.setDisplayName(title);
    // Skip rebuilding the rows when nothing visible has changed
    String signature=title+"\0"+String.join("\u0001",lines);
    if(signature.equals(view.signature)){if(p.getScoreboard()!=view.board)p.setScoreboard(view.board);return;}
    view.signature=signature; clearRows(view); int count=Math.min(MAX_LINES,lines.size()); int score=count;
    for(int i=0;i<count;i++){
      String entry=rowEntry(i);
      Team team=view.board.getTeam("axv2_"+i);
      if(team==null)team=view.board.registerNewTeam("axv2_"+i);
      team.setPrefix(lines.get(i));team.setSuffix("");
      if(!team.hasEntry(entry))team.addEntry(entry);
      Score scoreEntry=view.objective.getScore(entry);scoreEntry.setScore(score--);scoreEntry.numberFormat(NumberFormat.blank());
    }
    p.setScoreboard(view.board); view.state=s; view.match=m;
  }
  private BoardView createBoard(String title){Scoreboard board=Bukkit.getScoreboardManager().getNewScoreboard();Objective objective=board.registerNewObjective("axiom_v2","dummy",title);objective.setDisplaySlot(DisplaySlot.SIDEBAR);return new BoardView(board,objective);}
  private void clearRows(BoardView view){for(int i=0;i<MAX_LINES;i++){String entry=rowEntry(i);view.board.resetScores(entry);Team team=view.board.getTeam("axv2_"+i);if(team!=null)team.removeEntry(entry);}}
  private List<String> renderLines(State s,DuelMatch m,int size,String kit,Player p){
    PlayerDataService.Data data=this.data.get(p.getUniqueId());
    int level=new LevelService(plugin).level(data.points);
    Player opponent=m==null?null:Bukkit.getPlayer(m.opponent(p.getUniqueId()));
    String opponentName=opponent==null?"Unknown":opponent.getName();
    String score=m==null?"0 - 0":m.scoreFor(p.getUniqueId());
    String section=s.name().toLowerCase(Locale.ROOT)+".lines";
    List<String>raw=settings.getStringList(section);
    List<String>out=new ArrayList<>();
    for(String line:raw){
      String r=line.replace("%player%",p.getName())
        .replace("%level%",String.valueOf(level))
        .replace("%points%",String.valueOf(data.points))
        .replace("%money%",String.format(Locale.US,"%.2f",economy.balance(p)))
        .replace("%wins%",String.valueOf(data.wins))
        .replace("%losses%",String.valueOf(data.losses))
        .replace("%queue%",String.valueOf(size))
        .replace("%kit%",kit==null?"-":kit)
        .replace("%opponent%",opponentName)
        .replace("%score%",score);
      out.add(color(r)); if(out.size()>=MAX_LINES) break;
    }
    return out;
  }
  // Invisible, unique entry per row built from color codes
  private String rowEntry(int index){return "\u00A70\u00A7"+Integer.toHexString(index)+"\u00A7r";}
  public void clear(Player p){views.remove(p.getUniqueId());p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());}
  private String color(String s){return ChatColor.translateAlternateColorCodes('&',s==null?"":s);}  
  private static final class BoardView{private final Scoreboard board;private final Objective objective;private State state;private DuelMatch match;private String signature;private BoardView(Scoreboard board,Objective objective){this.board=board;this.objective=objective;}}
}
