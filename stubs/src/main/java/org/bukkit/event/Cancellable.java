// Stand-in for the Paper API: an event a handler can cancel; its caller reads isCancelled() after dispatch.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
