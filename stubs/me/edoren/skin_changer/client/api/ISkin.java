// Stand-in for the skin mod's skin: its PNG once loaded, and its model type.
package me.edoren.skin_changer.client.api;

import java.nio.ByteBuffer;

public interface ISkin {
	boolean isDataReady();

	ByteBuffer getData();

	/** "default" or "slim". */
	String getSkinType();
}
