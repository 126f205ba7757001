/*
 * Client-only NeoForge entry point that initializes LeafDrift with the game's config directory,
 * runs LeafClient.tick at the end of every client tick, then registers a factory that builds a
 * ConfigScreen over the parent screen.
 */
package com.od105.leafdrift.platform.neoforge;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.LeafDrift;
import com.od105.leafdrift.client.LeafClient;
import com.od105.leafdrift.config.ConfigScreen;

import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "leafdrift", dist = Dist.CLIENT)
public class NeoForgeEntrypoint {
	public NeoForgeEntrypoint(ModContainer container) {
		LeafDrift.init(FMLPaths.CONFIGDIR.get());
		NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> LeafClient.tick());
		
		// The lambda reads LeafConfig.FILE only when a screen is opened, which is after init has
		// run.
		container.registerExtensionPoint(
		  IConfigScreenFactory.class,
		  (mc, parent) -> new ConfigScreen(parent, LeafConfig.FILE, Component.translatable("leafdrift.configuration.title"))
		);
	}
}
