/*
 * Client-only entrypoint whose initializer is empty, so the client side registers nothing for this
 * mod.
 */
package peltatra.factionalboogeymen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/*
	Client-side initializer
*/
@Environment(EnvType.CLIENT)
public class FactionalBoogeymenClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
	}
}
