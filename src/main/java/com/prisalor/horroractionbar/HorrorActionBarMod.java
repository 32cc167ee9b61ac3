/*
 * Mod entry point. The constructor registers the common config spec that the event handlers read
 * their settings from, then logs a startup line.
 */
package com.prisalor.horroractionbar;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(HorrorActionBarMod.MOD_ID)
public class HorrorActionBarMod {
    public static final String MOD_ID = "horroractionbar";
    private static final Logger LOGGER = LogUtils.getLogger();

    public HorrorActionBarMod(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, HorrorActionBarConfig.SPEC);
        LOGGER.info("Horror Action Bar initialized.");
    }
}
