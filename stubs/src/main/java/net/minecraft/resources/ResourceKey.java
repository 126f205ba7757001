/* Stand-in for Minecraft's ResourceKey: names a registry (here only the registries' own keys are needed). */
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}
