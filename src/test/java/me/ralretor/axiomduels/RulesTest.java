/*
 * Checks the refusals and limits behind the main flows, using the same console driver as JobsTest
 * and its requestId to take duel ids from the output. Some tests shorten a timeout through the
 * config passed to start. They then sleep or wait so that the deadline has passed before the next
 * command runs.
 */
package me.ralretor.axiomduels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The rules and error paths the jobs rest on. */
class RulesTest extends StandInTest {

    @Test void duelRequestRefusals() throws Exception {
        start(FAST);
        setup();
        run("join C");
        assertTrue(run("A /duel").contains("[A] Usage: /duel <player>"));
        assertTrue(run("A /duel A").contains("[A] You cannot duel yourself."));
        assertTrue(run("A /duel Z").contains("[A] That player is not online."));
        String first = JobsTest.requestId(run("A /duel B", "A click 0"));
        String second = JobsTest.requestId(run("C /duel B", "C click 0"));
        // Once C's request to B is out, A's earlier request no longer works for B.
        assertTrue(run("B /duel accept " + first).contains("[B] That duel request has expired"));
        // A cannot accept a request that C sent to B.
        assertTrue(run("A /duel accept " + second).contains("[A] That duel request has expired"));
        // An id that is not a UUID, or one that was never issued, gets the same expired reply.
        assertTrue(run("B /duel accept nonsense").contains("[B] That duel request has expired"));
        assertTrue(run("B /duel accept " + UUID.randomUUID()).contains("[B] That duel request has expired"));
        String denied = run("B /duel deny " + second);
        assertTrue(denied.contains("[B] You denied the duel request.") && denied.contains("[C] B denied your duel request."));
        String third = JobsTest.requestId(run("C /duel B", "C click 0"));
        run("C /queue", "C click 0");
        // C entered a queue after sending the request, so accepting fails, and C is told so.
        assertTrue(run("B /duel accept " + third).contains("[C] One of you is already in a match or a queue."));
        assertTrue(run("A /duel C").contains("[A] One of you is already in a match or a queue."));
    }

    @Test void duelRequestsExpire() throws Exception {
        // With zero seconds a request expires at once. The 5 ms sleep makes sure the clock has
        // moved past the moment it was sent.
        start("duel-request:\n  seconds: 0\n");
        setup();
        String id = JobsTest.requestId(run("A /duel B", "A click 0"));
        Thread.sleep(5);
        assertTrue(run("B /duel accept " + id).contains("[B] That duel request has expired"));
    }

    @Test void onlyTheOpponentHurtsDuringTheFight() throws Exception {
        start(FAST);
        setup();
        run("join C");
        duel();
        // C is not in the match, so C's melee hits and arrows on either fighter are cancelled.
        assertTrue(run("C hit A 5").contains("The hit on A was cancelled"));
        assertTrue(run("C shoot A 5").contains("The hit on A was cancelled"));
        // B's arrow lands. 5 damage taken from 20 health leaves 15.0.
        assertTrue(run("B shoot A 5").contains("A has 15.0 health"));
        assertTrue(run("C hit B 5").contains("The hit on B was cancelled"));
    }

    @Test void queueEntriesTimeOutAndDisabledArenasRefuseJoins() throws Exception {
        start("matchmaking:\n  queue-timeout-seconds: 1\n");
        setup();
        run("A /queue", "A click 0");
        // The one-second sleep outlasts the queue timeout of 1 second, and the wait then gives the
        // timer time to remove A.
        Thread.sleep(1000);
        run("wait 1.1");
        assertTrue(run("A /leave queue").contains("[A] You are not in a queue."));
        run("A /ad arena a1 disable");
        // A disabled arena counts as unavailable for its kit.
        assertTrue(run("A /queue", "A click 0").contains("[A] No arena is available for kit sword."));
    }

    @Test void playAgainWaitsWhenTheOpponentPlayedSomeoneElse() throws Exception {
        start(FAST);
        setup();
        duel();
        // After losing to A, B queues, is paired with C and loses to C.
        run("A hit B", "wait 1.1", "join C", "B /queue", "B click 0", "C /queue", "C click 0", "wait 1.1", "C hit B");
        // B has gone on to play someone else, so A gets the waiting reply instead of a new match.
        assertTrue(run("A /ad playagain").contains("[A] Waiting for your opponent to play again."));
    }

    @Test void kitItemsAndLobbySurviveARestart() throws Exception {
        start(FAST);
        setup();
        Player a = player("A");
        // Index 3 of the armor array is the helmet slot.
        a.getInventory().setArmorContents(new ItemStack[]{null, null, null, new ItemStack(Material.IRON_HELMET)});
        a.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        // The /lobby in setup has emptied A's inventory, so the bow lands in slot 0 and the arrows
        // in slot 1.
        run("A give BOW", "A give ARROW 16", "A /ad save kit sword", "stop");
        start(null);
        // A's teleport from 0 0 0 to the lobby shows that the lobby also survived the restart.
        assertTrue(run("join A", "join B", "A tp 0 0 0", "A /lobby").contains("[A] teleported to world 100.0 64.0 100.0"));
        duel();
        a = player("A");
        assertEquals(Material.BOW, a.getInventory().getItem(0).getType());
        assertEquals(16, a.getInventory().getItem(1).getAmount());
        assertEquals(Material.IRON_HELMET, a.getInventory().getArmorContents()[3].getType());
        assertEquals(Material.SHIELD, a.getInventory().getItemInOffHand().getType());
    }

    @Test void sidebarHiddenWhenDisabledOrInAnotherWorld() throws Exception {
        // Three ways to hide the board: turning scoreboard off in config.yml, limiting it to a
        // world named arena that A is not in, and turning off the lobby board in scoreboard.yml
        // under an otherwise empty config.
        for (String config : new String[]{"scoreboard:\n  enabled: false\n", "scoreboard:\n  worlds: [arena]\n", "{}\n"}) {
            if (config.equals("{}\n")) Files.writeString(data("scoreboard.yml").toPath(), "lobby:\n  enabled: false\n");
            start(config);
            assertTrue(run("join A", "wait 1.1", "A info").contains("[A] no sidebar"), config);
            run("stop");
        }
    }
}
