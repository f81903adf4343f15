// Stand-in for the skin mod's client controller: asks the loader for a missing skin.
package me.edoren.skin_changer.client;

import me.edoren.skin_changer.client.api.SkinLoaderService;

import java.util.UUID;

public final class ClientController {
	private ClientController() {}

	public static void requestSkinIfMissing(UUID uuid) {
		SkinLoaderService.GetInstance().requestSkin(uuid);
	}
}
