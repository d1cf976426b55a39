/*
 * Round-trip checks for formats shared across the program. An ActionSerializeHolder is serialized
 * by DataTransformer and read back, byte arrays are enciphered and deciphered by CipherHelper
 * under a password, and a folder is packed into a zip and unpacked by JarHelper. Each test feeds
 * its own input through the matching pair of calls and compares the result with what went in. The
 * zip tests write only inside the TemporaryFolder, which JUnit removes after each test.
 */
package ru.selvotro.common;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.selvotro.common.actions.ActionSerializeHolder;
import ru.selvotro.common.actions.ActionSerializeItem;
import ru.selvotro.grossbuch.client.fileutils.JarHelper;
import ru.selvotro.grossbuch.utils.CipherHelper;

public class CommonFormatsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void actionHolderTravelsAsZippedXml() throws Exception {
		ActionSerializeHolder holder = new ActionSerializeHolder();
		holder.setCmpID("pc-1");
		ActionSerializeItem item = new ActionSerializeItem();
		item.setGbName("ABCDEF123456");
		item.setActTime(1000L);
		item.setActType(1);
		item.addData(new byte[] { 1, 2, 3 });
		holder.addActionItem(item);

		// The bytes from getSerializedData go straight back in as a stream, so the writer and the
		// reader must agree, or the cast to ActionSerializeHolder fails.
		byte[] data = DataTransformer.getSerializedData(holder);
		ActionSerializeHolder back = (ActionSerializeHolder) DataTransformer
				.getSerializedObject(new ByteArrayInputStream(data));

		assertEquals("pc-1", back.getCmpID());
		Vector items = back.getHolder();
		assertEquals(1, items.size());
		ActionSerializeItem b = (ActionSerializeItem) items.get(0);
		// Besides equals, the payload bytes and the action type are compared directly, so a loss
		// in either is caught whichever fields equals uses.
		assertEquals(item, b);
		assertArrayEquals(new byte[] { 1, 2, 3 }, b.data());
		assertEquals(1, b.getActType());
	}

	@Test
	public void passwordBytesDecipherWithTheSameKeyOnly() throws Exception {
		byte[] secret = "ABCdef123456".getBytes();
		byte[] ciphered = CipherHelper.encipherByteArray(secret, "userpw");
		// Three conditions: the ciphertext differs from the plain bytes, the same password
		// restores them exactly, and a different password gives something other than the plain
		// bytes.
		assertFalse(java.util.Arrays.equals(secret, ciphered));
		assertArrayEquals(secret, CipherHelper.decipherByteArray(ciphered, "userpw"));
		assertFalse(java.util.Arrays.equals(secret, CipherHelper.decipherByteArray(ciphered, "other")));
	}

	@Test
	public void folderZipsAndUnzipsBack() throws Exception {
		File src = tmp.newFolder("src");
		new File(src, "a/b").mkdirs();
		// Cyrillic text written as UTF-8 and read back as UTF-8 shows that the bytes pass through
		// the zip unchanged, and the nested a/b path shows that directories are recreated on
		// unpacking.
		Files.write(new File(src, "top.txt").toPath(), "верх".getBytes("UTF-8"));
		Files.write(new File(src, "a/b/deep.txt").toPath(), "глубоко".getBytes("UTF-8"));
		// The lock file goes into the source only so the last assertion can show that it is absent
		// after the round trip.
		Files.write(new File(src, "skip.lck").toPath(), "x".getBytes());
		File zip = new File(tmp.getRoot(), "all.zip");
		// The direction follows the argument order: a source folder with a zip path packs, and a
		// zip path with a target folder unpacks.
		new JarHelper(src, zip.getPath()).process();

		File dest = tmp.newFolder("dest");
		new JarHelper(zip.getPath(), dest).process();
		assertEquals("верх", new String(Files.readAllBytes(new File(dest, "top.txt").toPath()), "UTF-8"));
		assertEquals("глубоко", new String(Files.readAllBytes(new File(dest, "a/b/deep.txt").toPath()), "UTF-8"));
		assertFalse(new File(dest, "skip.lck").exists());
	}

	@Test
	public void entryOutsideTheTargetIsRefused() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zip));
		// The entry name starts with ../, so unpacking it into dest would put the file in the
		// temporary root beside dest.
		zout.putNextEntry(new ZipEntry("../escaped.txt"));
		zout.write(1);
		zout.closeEntry();
		zout.close();
		File dest = tmp.newFolder("dest");
		try {
			new JarHelper(zip.getPath(), dest).process();
			// process must throw IOException, so reaching fail means the entry was accepted.
			fail("an entry outside the folder must be refused");
		} catch (java.io.IOException expected) {
		}
		// Even after the exception no file may exist one level up, so the refusal has to happen
		// before anything is written.
		assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
	}
}
