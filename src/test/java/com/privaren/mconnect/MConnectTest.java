/*
 * Tests the unzip command end to end through MConnect.main, then a zip entry that points outside
 * its target. Each zip is built in JUnit's temporary folder, which is removed after the test.
 */
package com.privaren.mconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privaren.mconnect.theme.Unzipper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MConnectTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Arguments alternate name and content. For example, ("a.txt", "top") makes one entry a.txt
	 * holding top, written in the platform charset.
	 */
	private File zip(String... namesAndContents) throws Exception {
		File zip = folder.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndContents[i]));
				out.write(namesAndContents[i + 1].getBytes());
			}
		}
		return zip;
	}

	@Test
	public void unzipCommandExtractsSubFoldersAndRefusesEntriesOutsideTheFolder() throws Exception {
		File target = new File(folder.getRoot(), "target");
		// Goes through main's "unzip" branch, which drops the first word before calling Unzipper.
		MConnect.main(new String[] { "unzip", zip("a.txt", "top", "sub/deeper/b.txt", "deep").getPath(), target.getPath() });
		assertEquals("deep", Files.readString(new File(target, "sub/deeper/b.txt").toPath()));
		assertEquals("top", Files.readString(new File(target, "a.txt").toPath()));

		File other = new File(folder.getRoot(), "other");
		// the command ends with status 1 when extracting fails
		assertFalse(Unzipper.unzip(zip("../escaped.txt", "bad").getPath(), other.getPath()));
		// ../escaped.txt would resolve to the temporary root, so its absence shows the entry was
		// not written.
		assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
		// The target folder is still created, even though extraction failed.
		assertTrue(other.isDirectory());
	}
}
