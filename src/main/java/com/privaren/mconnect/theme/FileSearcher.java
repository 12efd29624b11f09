package com.privaren.mconnect.theme;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Finds the files below a folder whose lower-cased name matches a regular expression.
 */
public class FileSearcher {

	/**
	 * Results add up over calls to search; nothing clears them.
	 */
	private final List<String> results = new ArrayList<String>();

	public void search(String pattern, File folder) {
		search(Pattern.compile(pattern), folder);
	}

	private void search(Pattern pattern, File folder) {
		File[] files = folder.listFiles();
		// Null when the folder can't be read or is not a folder; that folder is then skipped.
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) {
				// a linked folder may lead back up the tree (/usr/bin/X11 is /usr/bin)
				if (!Files.isSymbolicLink(file.toPath())) search(pattern, file);
			} else if (pattern.matcher(file.getName().toLowerCase()).matches()) {
				results.add(file.getAbsolutePath());
			}
		}
	}

	public List<String> getResults() {
		return results;
	}
}
