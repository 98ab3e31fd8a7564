/*
 * Tests TeamManager on its own, without a server: which member owns a team's shared mappings, and
 * how joining, switching teams and deleting a team change membership.
 */
package com.galvalor.stickyloot;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class TeamManagerTest {
    private final UUID low = UUID.fromString("00000000-0000-0000-0000-000000000001");
    /**
     * As strings, low sorts before high; UUID.compareTo compares signed longs and puts high first,
     * so the owner checks tell the two orders apart.
     */
    private final UUID high = UUID.fromString("ffffffff-0000-0000-0000-000000000002");
    private final TeamManager teams = new TeamManager();

    @Test
    void mappingOwnerIsTheSmallestMemberOrThePlayerHimself() {
        // A player in no team owns his own mappings.
        assertEquals(high, teams.getMappingOwner(high));
        teams.createTeam("a");
        teams.addPlayerToTeam(high, "a");
        teams.addPlayerToTeam(low, "a");
        // low becomes owner although high joined first.
        assertEquals(low, teams.getMappingOwner(high));
        teams.removePlayerFromTeam(low);
        assertEquals(high, teams.getMappingOwner(high));
        assertEquals(low, teams.getMappingOwner(low));
    }

    @Test
    void joiningMovesAndDeletingFreesMembers() {
        // Joining a team that does not exist fails.
        assertFalse(teams.addPlayerToTeam(low, "none"));
        assertFalse(teams.areInSameTeam(low, high));
        teams.createTeam("a");
        teams.createTeam("b");
        assertFalse(teams.createTeam("a"));
        teams.addPlayerToTeam(low, "a");
        teams.addPlayerToTeam(low, "b");
        // Joining b moves low out of a, leaving a empty.
        assertEquals(0, teams.getTeamSize("a"));
        assertEquals("b", teams.getPlayerTeam(low));
        teams.addPlayerToTeam(high, "b");
        assertTrue(teams.areInSameTeam(low, high));
        assertTrue(teams.deleteTeam("b"));
        assertFalse(teams.isInTeam(high));
        // Deleting a team frees its members, and each owns his own mappings again; the change is
        // marked dirty so that it gets saved.
        assertEquals(high, teams.getMappingOwner(high));
        assertTrue(teams.isDirty());
    }
}
