/*
 * With Iron's Spells loaded, the art scroll takes the look of that mod's scrolls: registerModels
 * asks for the mod's item/art_scroll_irons model to be loaded, and bake puts that model in place
 * of the art scroll's inventory model once models are baked. Without Iron's, or when that model is
 * missing, the scroll keeps its own model.
 */
package com.bk.arts.client;

import com.bk.arts.mana.ManaPools;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ModelEvent;

public final class IronsScrollAppearance {
    public static final ResourceLocation MODEL = new ResourceLocation("bks_weapon_arts", "item/art_scroll_irons");
    private static final ModelResourceLocation SCROLL = new ModelResourceLocation(
            new ResourceLocation("bks_weapon_arts", "art_scroll"), "inventory");

    private IronsScrollAppearance() {}

    public static void registerModels(ModelEvent.RegisterAdditional event) {
        if (ManaPools.ironsLoaded()) event.register(MODEL);
    }

    public static void bake(ModelEvent.ModifyBakingResult event) {
        BakedModel model = ManaPools.ironsLoaded() ? event.getModels().get(MODEL) : null;
        if (model != null) event.getModels().put(SCROLL, model);
    }
}
