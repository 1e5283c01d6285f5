/*
 * Copies one file's bytes into another through a buffer of the given size; both streams close when
 * the copy ends or fails, and the target is overwritten.
 */
package velvinex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
  public static void copyFile(File from, File to, int bufferSize) throws IOException {
    try (InputStream in=new FileInputStream(from); OutputStream out=new FileOutputStream(to)) {
      byte[] b=new byte[bufferSize];
      for (int n; (n=in.read(b))>0;) out.write(b,0,n);
    }
  }
}
