/*
 * The Way of the Crucible clips. The downward strike cues the quake and erupts it at the blow; the
 * rush cues again, shatters the ground in front and erupts at its last blow. The times of these
 * events are the clips' named events in art_animations.json.
 */
package com.bk.arts.art;

import java.util.Map;
import java.util.function.Consumer;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.forgeevent.AnimationRegistryEvent;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Animations of the Way of the Crucible, with CrucibleQuake on their timed events. */
public final class CrucibleAnimations {
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> CRUCIBLE_DOWNWARD;
    public static AnimationManager.AnimationAccessor<? extends StaticAnimation> CRUCIBLE_RUSH;

    private CrucibleAnimations() {
    }

    static void register(AnimationRegistryEvent event) {
        Map<String, Consumer<LivingEntityPatch<?>>> quake = Map.of("cue", CrucibleQuake::cue,
                "erupt", CrucibleQuake::erupt, "groundShatter", CrucibleQuake::groundShatter);
        CRUCIBLE_DOWNWARD = ArtAnimations.clip(event, "biped/crucible/crucible_downward", quake);
        CRUCIBLE_RUSH = ArtAnimations.clip(event, "biped/crucible/crucible_rush", quake);
    }
}
