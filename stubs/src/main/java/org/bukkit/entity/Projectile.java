// Stand-in for the Paper API: a projectile, such as an arrow, and who shot it.
package org.bukkit.entity;

import java.util.UUID;

public class Projectile extends Entity {
    private final Entity shooter;

    public Projectile(Entity shooter) { super(UUID.randomUUID(), shooter.getLocation()); this.shooter = shooter; }
    public Entity getShooter() { return shooter; }
}
