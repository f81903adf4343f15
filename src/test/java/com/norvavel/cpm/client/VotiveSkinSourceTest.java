/*
 * These tests check the skin bridge against the skin loader, which reads <uuid>.png from the
 * folder named by the skins.dir property and judges the model from pixel (54, 20). Each test draws
 * its PNGs under fresh random UUIDs, so tests share one folder but never one player.
 */
package com.norvavel.cpm.client;

import com.mojang.authlib.GameProfile;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import static org.junit.Assert.*;

public class VotiveSkinSourceTest {
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void setSkinsDir() {
		// The loader reads this property on each request, so it must be set before any fetch runs.
		System.setProperty("skins.dir", dir.getRoot().getPath());
	}

	/** Draws a 64x64 opaque skin, slim when pixel (54, 20) is left empty, and returns its PNG bytes. */
	private static byte[] drawSkin(GameProfile profile, boolean slim) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0xFF336699);
		if (slim) img.setRGB(54, 20, 0);
		// The name matches the loader's <uuid>.png lookup, so a fetch for this profile finds these
		// bytes.
		File file = new File(dir.getRoot(), profile.getId() + ".png");
		ImageIO.write(img, "png", file);
		return Files.readAllBytes(file.toPath());
	}

	private static GameProfile newProfile() {
		return new GameProfile(UUID.randomUUID(), "player");
	}

	@Test
	public void availableWithSkinMod() {
		assertTrue(VotiveSkinSource.AVAILABLE);
	}

	@Test
	public void fetchSkinAsyncGivesFileBytesOrNull() throws Exception {
		GameProfile profile = newProfile();
		byte[] png = drawSkin(profile, false);
		assertArrayEquals(png, VotiveSkinSource.fetchSkinAsync(profile).get());
		// A new random UUID has no file, so the fetch is expected to complete with null.
		assertNull(VotiveSkinSource.fetchSkinAsync(newProfile()).get());
	}

	@Test
	public void skinPngAndTypeOnceLoaded() throws Exception {
		GameProfile slim = newProfile(), classic = newProfile();
		byte[] png = drawSkin(slim, true);
		drawSkin(classic, false);
		// Nothing has been fetched yet, so both PNG and type start null.
		assertNull(VotiveSkinSource.getSkinPng(slim));
		assertNull(VotiveSkinSource.getSkinType(slim));
		VotiveSkinSource.fetchSkinAsync(slim).get();
		VotiveSkinSource.fetchSkinAsync(classic).get();
		assertArrayEquals(png, VotiveSkinSource.getSkinPng(slim));
		// Reading twice checks that a repeated read still yields the full bytes.
		assertArrayEquals(png, VotiveSkinSource.getSkinPng(slim));
		assertEquals("slim", VotiveSkinSource.getSkinType(slim));
		assertEquals("default", VotiveSkinSource.getSkinType(classic));
	}

	@Test
	public void requestSkinIfMissingIgnoresNull() {
		VotiveSkinSource.requestSkinIfMissing(null);
	}
}
