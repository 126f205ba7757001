/* Stand-in for Minecraft's Projectile: an arrow or a thrown thing. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

public class Projectile extends Entity {
    public Projectile() {
        super(0.25F, 0.25F);
    }
}
