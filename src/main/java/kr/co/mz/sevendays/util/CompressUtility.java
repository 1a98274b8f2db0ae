/*
 * Wraps zip4j to build DEFLATE archives from one or more folders and uses java.util.zip to extract
 * archives. The three compressZip overloads share the same parameters (DEFLATE at normal level)
 * and add each folder to the archive at the destination path. unZip writes every entry under a
 * target folder. It rejects, via canonical paths, any entry that would land outside that folder,
 * creates parent directories as needed and reports all failures as IOException.
 */
package kr.co.mz.sevendays.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class CompressUtility {

	/**
	 * Used as the size in bytes of both buffered streams and of the copy buffer in unZip.
	 */
	static int BUFFER_SIZE = 4000;
	/**
	 * Adds one folder to the archive at destZipPath with DEFLATE at normal level; zip4j errors
	 * propagate to the caller.
	 */
	@SuppressWarnings("unused")
	public static void compressZip(String sourceDirPath, String destZipPath) throws Exception {

    	ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);		
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		
		ZipFile zipFile = new ZipFile(destZipPath);
		zipFile.addFolder(sourceDirPath, parameters);
	}
	
	@SuppressWarnings("unused")
	public static void compressZip(String[] sourceDirPaths, String destZipPath) throws ZipException {
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);		
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		
		ZipFile zipFile = new ZipFile(destZipPath);
		for(String sourceDirPath : sourceDirPaths) {
			zipFile.addFolder(sourceDirPath, parameters);
		}
	}
	
	@SuppressWarnings("unused")
	public static void compressZip(ArrayList<String> sourceDirPaths, String destZipPath) throws ZipException {
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);		
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		
		ZipFile zipFile = new ZipFile(destZipPath);
		for(String sourceDirPath : sourceDirPaths) {
			zipFile.addFolder(sourceDirPath, parameters);
		}
	}
	
	/**
	 * Extracts the zip file into the given folder.
	 * @param zipPath zip file to extract
	 * @param location target folder
	 */
	public static void unZip(String zipPath, String location) throws IOException {
	     
	     File sourceZipFile = new File(zipPath);
	     // The archive is opened before the try, so an unreadable or missing zip throws
	     // IOException to the caller without being logged.
	     java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(sourceZipFile, java.util.zip.ZipFile.OPEN_READ);
	     Enumeration<?> zipFileEntries = zipFile.entries();

	     try  { 
	         // The slash is needed because entry names are appended directly: "out" plus "a.txt"
	         // would give "outa.txt" instead of "out/a.txt".
	         if (!location.endsWith("/")) {
	              location += "/";
	         }
	         File f = new File(location);
	         if (!f.exists()) {
	              f.mkdirs();
	         }

	         //We will unzip files in this folder
	         String uncompressedDirectory = location ;
	         // Canonical form of the target folder; every entry path is compared against it after
	         // "..", "." and symbolic links are resolved.
	         String canonicalDirectory = new File(uncompressedDirectory).getCanonicalPath();
	         ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(sourceZipFile), BUFFER_SIZE));

	         try {
	              // Process each entry
	              while (zipFileEntries.hasMoreElements()) {
	                   ZipEntry ze = (ZipEntry) zipFileEntries.nextElement();      
	                   String fileName = ze.getName();
	                   String path = uncompressedDirectory + fileName;
	                   File unzipFile = new File(path);
	                   String canonicalPath = unzipFile.getCanonicalPath();
	                   // With target "/data/out", the entry "../x.txt" resolves to "/data/x.txt"
	                   // and is rejected. The separator suffix also stops "/data/out2/y" from
	                   // passing a bare prefix test on "/data/out".
	                   if (!canonicalPath.equals(canonicalDirectory)
	                           && !canonicalPath.startsWith(canonicalDirectory + File.separator)) {
	                        throw new IOException("Zip entry is outside of the target folder: " + fileName);
	                   }

	                   //If it is a directory then we will create it in output folder
	                   if (ze.isDirectory()) {
	                        if (!unzipFile.isDirectory()) {
	                             unzipFile.mkdirs();
	                        }
	                   }
	                   //Else we will copy the data
	                   else {     
	                        BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(ze));
	                        //See if the parent directory of the current file is exists or not
	                        File parentDir = unzipFile.getParentFile();
	                        // A file entry can come before any entry for its folder, so missing
	                        // parents are created here.
	                        if ( null != parentDir ) {
	                             if ( !parentDir.isDirectory() ) {
	                                  parentDir.mkdirs();
	                             }
	                        }
	                        // append is false, so an existing file at the same path is
	                        // overwritten.
	                        FileOutputStream out = new FileOutputStream(unzipFile,false); 
	                        BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
	                        try {
	                             int size = 0;
	                             byte[] buffer = new byte[BUFFER_SIZE];
	                             // Copies in chunks of up to BUFFER_SIZE bytes until the entry
	                             // stream reports end of data.
	                             while ((size = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
	                                  fout.write(buffer, 0, size);
	                             }

	                              zin.closeEntry();
	                              is.close();
	                         } finally {
	                             fout.flush();
	                             fout.close();
	                         }  
	                  }
	              }
	          } finally {
	             zin.close();
	             zipFile.close();
         	}
	     } catch (Exception e) {
	          // Every failure inside the try is logged. IOExceptions, including the outside-folder
	          // rejection, are rethrown unchanged; anything else is wrapped, so callers only ever
	          // see IOException.
	          Log.error("Unzip exception", e.getMessage());
	          if (e instanceof IOException) {
	               throw (IOException) e;
	          }
	          throw new IOException(e);
	     }
	}
	
}
