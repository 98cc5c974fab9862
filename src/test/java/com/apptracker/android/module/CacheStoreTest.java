/*
 * Checks CacheStore's file handling in the cache folder that init sets up. It covers cache file
 * names, the lookup of a cached media file by media id, unzipping that keeps entries inside the
 * target folder, recursive deletion, and the stored content hash compared against new content.
 */
package com.apptracker.android.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
	private Application app;
	private File dir;

	@Before
	public void initCache() {
		app = RuntimeEnvironment.getApplication();
		CacheStore.init(app);
		dir = new File(CacheStore.getCacheDirectory());
	}

	@Test
	public void keepsAdFilesInTheCacheFolder() throws Exception {
		assertTrue(dir.isDirectory());

		InterstitialAd ad = new InterstitialAd();
		ad.setLastModified(1234L);
		// The name joins the module id and lastModified: "mod" and 1234 give mod1234.
		File entry = CacheStore.buildCacheFile("mod", ad, "");
		assertEquals(dir, entry.getParentFile());
		assertEquals("mod1234", entry.getName());

		ad.setMediaId("media1");
		File media = new File(dir, "media1.mp4");
		assertTrue(media.createNewFile());
		// A click URL naming mediaId plus .mp4 in the cache folder counts as cached; any other
		// file name does not.
		ad.setClickUrl(media.getPath());
		assertTrue(CacheStore.hasCachedFile(ad));

		File other = new File(dir, "other.mp4");
		assertTrue(other.createNewFile());
		ad.setClickUrl(other.getPath());
		assertFalse(CacheStore.hasCachedFile(ad));
	}

	/**
	 * Writes each entry's own name as its content, so an extracted file can be checked against its
	 * path.
	 */
	private void zip(File file, String... names) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (String name : names) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes());
			out.closeEntry();
		}
		out.close();
	}

	@Test
	public void unpacksAdResourcesInsideTheFolderOnly() throws Exception {
		File target = new File(dir, "res");
		target.mkdirs();
		zip(new File(target, "ad.zip"), "index.html", "img/logo.txt");

		// Folder parts in entry names are kept: img/logo.txt lands in an img subfolder.
		assertTrue(CacheStore.extractZipToDir(target.getPath(), "ad.zip"));
		assertEquals("img/logo.txt", new String(java.nio.file.Files.readAllBytes(new File(target, "img/logo.txt").toPath())));
		assertTrue(new File(target, "index.html").isFile());

		File inner = new File(target, "inner");
		inner.mkdirs();
		// This entry would resolve one level up, into target. Extraction must report failure and
		// write nothing there.
		zip(new File(inner, "evil.zip"), "../escaped.txt");
		assertFalse(CacheStore.extractZipToDir(inner.getPath(), "evil.zip"));
		assertFalse(new File(target, "escaped.txt").exists());

		// The list that follows must be empty rather than null, so target itself is expected to
		// remain, emptied.
		assertTrue(CacheStore.deleteRecursively(target));
		assertArrayEquals(new String[0], target.list());
	}

	@Test
	public void tellsWhenTheContentHashChanged() {
		CacheStore.storeHash(app, "content one");
		assertFalse(CacheStore.hasHashChanged(app, "content one"));
		assertTrue(CacheStore.hasHashChanged(app, "content two"));

		// After an empty string is stored, no change is reported, either for the empty string or
		// for other content.
		CacheStore.storeHash(app, "");
		assertFalse(CacheStore.hasHashChanged(app, ""));
		assertFalse(CacheStore.hasHashChanged(app, "content one"));
	}
}
