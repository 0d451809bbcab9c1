/*
 * Extracts a zip archive into a folder, copying each file entry straight from the archive stream
 * and overwriting any file already there.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SimpleZip {

	/**
	 * Writes every entry of the archive into the folder, making sub-folders as needed.
	 */
	public static void unzipFile(File archive, File folder) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				}
				else {
					target.getParentFile().mkdirs();
					// Files.copy stops at the end of the current entry, so the loop's next
					// getNextEntry starts cleanly at the following one.
					Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
