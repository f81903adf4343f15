/*
 * Reads a player's current skin image and model type from SkinChanger through reflection handles
 * resolved once in the static initializer. Each read builds a new player model from the profile,
 * asks the loader service for its skin, and yields null unless that skin reports its data ready.
 * fetchSkinAsync completes at once when the skin is ready. Otherwise it requests the skin and
 * polls on one daemon thread until the skin appears or the tries run out.
 */
package com.norvavel.cpm.client;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Reflective bridge to SkinChanger for local live-skin reads and remote-skin
 * fetches.
 *
 * All SC touch is best-effort: any reflection failure or missing service
 * collapses to "not available".
 */
public final class VotiveSkinSource {
	/**
	 * True only when every lookup succeeded and GetInstance returned non-null. The other methods
	 * do not check this flag; they catch failures instead.
	 */
	public static final boolean AVAILABLE;

	private static Constructor<?> playerModelCtor;
	private static Object skinLoaderInstance;
	private static Method getSkinM;
	private static Method isDataReadyM;
	private static Method getDataM;
	private static Method getSkinTypeM;
	private static Method requestSkinM;

	/**
	 * A single daemon thread runs all polls in turn, so pending retries never keep the JVM alive.
	 */
	private static final ScheduledExecutorService SCHEDULER =
			Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "VotiveCPM-SkinPoll");
				t.setDaemon(true);
				return t;
			});

	/**
	 * With 16 tries 500 ms apart, a skin that never loads gives up after about 8 seconds.
	 */
	private static final int MAX_RETRIES = 16;
	private static final long RETRY_DELAY_MS = 500L;

	static {
		boolean ok = false;
		try {
			Class<?> pmCls = Class.forName("me.edoren.skin_changer.common.models.PlayerModel");
			playerModelCtor = pmCls.getConstructor(GameProfile.class);
			Class<?> slsCls = Class.forName("me.edoren.skin_changer.client.api.SkinLoaderService");
			skinLoaderInstance = slsCls.getMethod("GetInstance").invoke(null);
			getSkinM = slsCls.getMethod("getSkin", pmCls);
			Class<?> skinCls = Class.forName("me.edoren.skin_changer.client.api.ISkin");
			isDataReadyM = skinCls.getMethod("isDataReady");
			getDataM = skinCls.getMethod("getData");
			getSkinTypeM = skinCls.getMethod("getSkinType");
			Class<?> ccCls = Class.forName("me.edoren.skin_changer.client.ClientController");
			requestSkinM = ccCls.getMethod("requestSkinIfMissing", UUID.class);
			// If a later lookup throws, the earlier handles stay assigned but ok remains false.
			ok = skinLoaderInstance != null;
		} catch (Throwable e) {
		}
		AVAILABLE = ok;
	}

	private VotiveSkinSource() {}

	private static Object currentSkin(GameProfile profile) {
		try {
			Object pm = playerModelCtor.newInstance(profile);
			return getSkinM.invoke(skinLoaderInstance, pm);
		} catch (Throwable t) {
			return null;
		}
	}

	public static byte[] getSkinPng(GameProfile profile) {
		try {
			Object skin = currentSkin(profile);
			if (skin == null || !(Boolean) isDataReadyM.invoke(skin)) return null;
			ByteBuffer buf = (ByteBuffer) getDataM.invoke(skin);
			if (buf == null) return null;
			// The duplicate has its own position, so copying from position to limit leaves the
			// loader's buffer untouched.
			ByteBuffer b = buf.duplicate();
			byte[] png = new byte[b.remaining()];
			b.get(png);
			return png;
		} catch (Throwable t) {
			return null;
		}
	}

	public static String getSkinType(GameProfile profile) {
		try {
			Object skin = currentSkin(profile);
			if (skin == null || !(Boolean) isDataReadyM.invoke(skin)) return null;
			return (String) getSkinTypeM.invoke(skin);
		} catch (Throwable t) {
			return null;
		}
	}

	public static void requestSkinIfMissing(UUID uuid) {
		try {
			if (uuid != null) requestSkinM.invoke(null, uuid);
		} catch (Throwable t) {
			// SC not available
		}
	}

	public static CompletableFuture<byte[]> fetchSkinAsync(GameProfile profile) {
		CompletableFuture<byte[]> cf = new CompletableFuture<>();
		byte[] now = getSkinPng(profile);
		if (now != null) {
			cf.complete(now);
			return cf;
		}
		// A profile without an id skips the request and only polls.
		if (profile.getId() != null) requestSkinIfMissing(profile.getId());
		scheduleRetry(profile, cf, MAX_RETRIES);
		return cf;
	}

	private static void scheduleRetry(GameProfile profile, CompletableFuture<byte[]> cf, int triesLeft) {
		// Running out of tries completes with null rather than failing, so callers must check for
		// null.
		if (triesLeft <= 0) {
			cf.complete(null);
			return;
		}
		SCHEDULER.schedule(() -> {
			byte[] png = getSkinPng(profile);
			// Each attempt schedules the next only after a miss, so a future has at most one poll
			// pending.
			if (png != null) cf.complete(png);
			else scheduleRetry(profile, cf, triesLeft - 1);
		}, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
	}
}
