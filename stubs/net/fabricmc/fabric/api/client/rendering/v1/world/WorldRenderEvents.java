// Stand-in for Fabric API's WorldRenderEvents; the host runs END_MAIN once the world is drawn.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
	public static final Event<EndMain> END_MAIN = new Event<>();

	public interface EndMain {
		void endMain(Object context);
	}
}
