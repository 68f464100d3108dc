/*
 * Builds a chain of performers that each record their name when they act and accept a single
 * action name, and checks which of them act.
 */
package com.ixlazo.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ChainedActionPerformerTest {

    private final List<String> performed = new ArrayList<>();

    private ChainedActionPerformer performer(final String name, final String action) {
        return new ChainedActionPerformer(null, null, null) {
            @Override
            protected boolean isResponsible(String requested) {
                return action.equals(requested);
            }

            @Override
            protected void perform() {
                performed.add(name);
            }
        };
    }

    @Test
    public void theFirstResponsiblePerformerAloneActsAndThePastTheEndIsFalse() throws Exception {
        ChainedActionPerformer head = performer("first", "a");
        // setSuccessor returns its argument, so the calls link first, second and third in order.
        head.setSuccessor(performer("second", "b")).setSuccessor(performer("third", "b"));

        // Both second and third accept "b", yet only second, the first in the chain, acts.
        assertTrue(head.executeAction("b"));
        assertEquals(List.of("second"), performed);
        // No performer accepts "c", so executeAction answers false and nothing more is performed.
        assertFalse(head.executeAction("c"));
        assertEquals(1, performed.size());
    }
}
