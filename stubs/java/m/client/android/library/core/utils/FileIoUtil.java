package m.client.android.library.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in for the host's core library: copying and removing files. */
public class FileIoUtil {

	/** Copies src to dst, making dst's folders; an existing dst is refused unless overwrite is "YES". */
	public static void copyFile(String src, String dst, String overwrite) throws IOException {
		File target = new File(dst);
		if (target.exists() && !"YES".equals(overwrite)) {
			throw new IOException("File exists: " + dst);
		}
		target.getParentFile().mkdirs();
		Files.copy(new File(src).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static boolean removeFile(String path) {
		return new File(path).delete();
	}
}
