/*
 * Extracts a zip archive into a target directory, returning true only after every entry has been
 * written. Also offers a command-line entry that exits with status 1 on bad arguments or failure.
 */
package com.privaren.mconnect.theme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzipper {
	
	public static boolean unzip(String zipFilePath, String destDir) {
	    byte[] buffer = new byte[1024];
	    //get the zip file content
	    try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath))) {
	    	File dir = new File(destDir);
	    	// create output directory if not exists
	    	if(!dir.exists()) dir.mkdir();
	    	
	    	// The canonical base path with a trailing separator lets the prefix test below reject
	    	// entries that resolve outside the target: for target out, entry ../x resolves beside
	    	// out rather than under out/, so an IOException ends extraction.
	    	String basePath = new File(destDir + File.separator).getCanonicalPath();
	    	if (!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
	    	
	    	//get the zipped file list entry
	    	ZipEntry ze = zis.getNextEntry();
	    	
	    	while(ze!=null){
	    		String fileName = ze.getName();
	    		File newFile = new File(destDir + File.separator + fileName);
	    		String newPath = newFile.getCanonicalPath();
	    		// The second test admits an entry that resolves to the target directory itself,
	    		// whose path lacks the trailing separator.
	    		if (!newPath.startsWith(basePath) && !(newPath + File.separator).equals(basePath)) {
	    			zis.close();
	    			throw new IOException("Entry is outside of the target dir: " + fileName);
	    		}
	    		System.out.println("file unzip : "+ newFile.getAbsoluteFile());
	    		//create all non exists folders
	    		//else you will hit FileNotFoundException for compressed folder
	    		if (ze.isDirectory()) {
	    			newFile.mkdirs();
	    			ze = zis.getNextEntry();
	    			continue;
	    		}
	    		// Parent folders are created for files too, since an archive may list a file
	    		// before its directory entry or omit that entry.
	    		new File(newFile.getParent()).mkdirs();
	    		int len;
	    		// zis.read stops at the end of the current entry, so the shared 1 KB buffer copies
	    		// one file at a time.
	    		try (FileOutputStream fos = new FileOutputStream(newFile)) {
	    			while ((len = zis.read(buffer)) > 0) fos.write(buffer, 0, len);
	    		}
	    		ze = zis.getNextEntry();
	    	}
	        zis.closeEntry();
	    	zis.close();
	    	return true;
	    }catch(IOException ex){
	       // Any I/O error, including the outside-target check, is printed and becomes a false
	       // return; files already extracted stay on disk.
	       ex.printStackTrace(); 
	    }
	    return false;
	}
	
	
	/**
	 * Expects the archive path and then the target directory. With fewer than two arguments it
	 * prints usage and exits with status 1, and a failed unzip also exits with 1.
	 */
	public static void runFromArgs(String[] args) {
        if(args.length < 2) {
            System.err.println("Usage: UnZip <zipfile> <target-directory>");
            System.exit(1);
        }
        if (!unzip(args[0], args[1])) System.exit(1);
    }
}
