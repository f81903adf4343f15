// Stand-in for the skin mod's player model: the player whose skin is asked for.
package me.edoren.skin_changer.common.models;

import com.mojang.authlib.GameProfile;

public class PlayerModel {
	private final GameProfile profile;

	public PlayerModel(GameProfile profile) {
		this.profile = profile;
	}

	public GameProfile getProfile() {
		return profile;
	}
}
