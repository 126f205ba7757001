/* Stand-in for Minecraft's VehicleEntity: a boat or a minecart. */
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;

public class VehicleEntity extends Entity {
    public VehicleEntity() {
        super(1.375F, 0.5625F);
    }
}
