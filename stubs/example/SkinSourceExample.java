// Stand-in for the game's part: calls the bridge as the rest of the mod would.
package example;

import com.mojang.authlib.GameProfile;
import com.norvavel.cpm.client.VotiveSkinSource;

import java.util.UUID;

public final class SkinSourceExample {
	public static void main(String[] args) throws Exception {
		System.out.println("AVAILABLE " + VotiveSkinSource.AVAILABLE);
		for (String id : args) {
			GameProfile profile = new GameProfile(UUID.fromString(id), null);
			byte[] png = VotiveSkinSource.fetchSkinAsync(profile).get();
			System.out.println(id + " " + (png == null ? "no skin" : png.length + " bytes " + VotiveSkinSource.getSkinType(profile)));
		}
	}
}
