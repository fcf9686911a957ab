/*
 * The phases a match goes through, listed in the order it reaches them.
 */
package me.ralretor.axiomduels.model;

public enum MatchState { COUNTDOWN, FIGHTING, RESULT, FINISHED }
