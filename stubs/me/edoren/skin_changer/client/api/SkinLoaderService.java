// Stand-in for the skin mod's skin loader: its server is the folder named by the system
// property skins.dir (default "skins"), which holds <uuid>.png for each player.
package me.edoren.skin_changer.client.api;

import me.edoren.skin_changer.common.models.PlayerModel;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public final class SkinLoaderService {
	private static final SkinLoaderService INSTANCE = new SkinLoaderService();

	private final Map<UUID, Skin> skins = new ConcurrentHashMap<>();

	private SkinLoaderService() {}

	public static SkinLoaderService GetInstance() {
		return INSTANCE;
	}

	/** The player's skin, or null while it has none. */
	public ISkin getSkin(PlayerModel model) {
		return skins.get(model.getProfile().getId());
	}

	/** Loads the player's PNG in the background, unless it has a skin or one is loading. */
	public void requestSkin(UUID uuid) {
		Skin skin = new Skin();
		if (skins.putIfAbsent(uuid, skin) == null) CompletableFuture.runAsync(() -> {
			try {
				byte[] png = Files.readAllBytes(Paths.get(System.getProperty("skins.dir", "skins"), uuid + ".png"));
				ImageReader reader = ImageIO.getImageReadersByFormatName("png").next();
				reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(png)));
				BufferedImage img = reader.read(0);
				// A slim arm leaves pixel (54, 20) of a 64x64 skin empty.
				boolean slim = img.getWidth() == 64 && img.getHeight() == 64 && img.getRGB(54, 20) >>> 24 == 0;
				skin.type = slim ? "slim" : "default";
				skin.data = ByteBuffer.wrap(png);
			} catch (Exception e) {
				// A missing file or one that is no PNG leaves the player without a skin.
				skins.remove(uuid, skin);
			}
		});
	}

	private static final class Skin implements ISkin {
		private volatile String type;
		private volatile ByteBuffer data;

		public boolean isDataReady() {
			return data != null;
		}

		public ByteBuffer getData() {
			return data;
		}

		public String getSkinType() {
			return type;
		}
	}
}
