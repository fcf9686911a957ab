// Stand-in for the Paper API: the sounds this plugin plays.
package org.bukkit;

public enum Sound { BLOCK_NOTE_BLOCK_HAT, UI_TOAST_CHALLENGE_COMPLETE, ENTITY_VILLAGER_NO }
