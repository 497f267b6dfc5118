/*
 * Base for strategies that map an album name to a storage directory.
 */
package com.jx.common.takephotos;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
