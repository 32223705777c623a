/*
 * Loads the Rolling Sparks node table at class init and checks it: the Wall of Sparks source the
 * code names is there, and every child a node can spawn is a row of the table.
 */
package com.bk.arts.vfx.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RollingSparksSourcesTest {
    @Test
    void tableLoadsWithTheNamedSourceAndAClosedChildGraph() {
        assertEquals("wall_sparks_carrier", RollingSparks.ROWS.get(200002900).get("profile").getAsString());
        assertEquals(3, RollingSparks.ROWS.get(200002900).get("count").getAsInt());
        RollingSparks.ROWS.values().forEach(row -> {
            for (String link : new String[] {"child", "intervalChild"}) {
                int id = row.get(link).getAsInt();
                assertTrue(id < 0 || RollingSparks.ROWS.containsKey(id), link + " " + id);
            }
        });
    }
}
