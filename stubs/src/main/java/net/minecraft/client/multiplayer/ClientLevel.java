/* Stand-in for Minecraft's ClientLevel: the client's world, with its entities. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final List<Entity> entities = new ArrayList<>();

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> test) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && e.getBoundingBox().intersects(area) && test.test(e)) found.add(e);
        return found;
    }

    /** Advances game time and moves every entity by its motion. */
    public void tick() {
        gameTime++;
        entities.forEach(Entity::tick);
    }

    /** Where the game throws crumbs of a broken block; the stand-in draws none. */
    public void addDestroyBlockEffect(BlockPos pos, BlockState state) {
    }
}
