/*
 * Reads a whole file into a byte array and writes a byte array over a file, creating any missing
 * parent directories and the file itself first. Neither public method throws: I/O failures are
 * logged and reported as a null array or a false result. createParentDirs serves only writeBytes,
 * and builds the missing part of the path one directory level at a time.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class FileManager {

    /**
     * Walks upward from the file's parent until it reaches an ancestor that exists (or the root).
     * Each missing one is pushed onto a stack, so popping creates the outermost first, as mkdir
     * makes a single level. For a/b/c/f.txt with only a existing, the stack holds a/b/c over a/b,
     * and a/b is created before a/b/c. The first failed mkdir returns false and leaves any levels
     * already made in place.
     */
    private static boolean createParentDirs(File dir) {
        Deque<File> dirs = new LinkedList<>();
        dir = dir.getParentFile();
        while (dir != null && !dir.exists()) {
            dirs.push(dir);
            dir = dir.getParentFile();
        }
        while (!dirs.isEmpty()) {
            if (!dirs.pop().mkdir())
                return false;
        }
        return true;
    }

    /**
     * Returns null for a null or missing file, for a file whose available() estimate is 0 (so an
     * empty file gives null, not an empty array), and when the first read hits end of stream.
     */
    public static byte[] readBytes(final File file) {
        byte[] bytes = null;
        if (file != null && file.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                // available() is only an estimate, so it sizes the first buffer and the code below
                // corrects for a short or long estimate.
                int resto = stream.available();
                if (resto > 0) {
                    bytes = new byte[resto];
                    int bytesRead = stream.read(bytes);
                    if (bytesRead != -1) {
                        // A single read may return fewer bytes than requested. The buffer is
                        // trimmed to what arrived: resto 100 and bytesRead 60 give a 60-byte
                        // array.
                        if (bytesRead < resto) {
                            //Copiar los leídos
                            byte[] array;
                            array = new byte[bytesRead]; //Nuevo array a devolver
                            System.arraycopy(bytes, 0, array, 0, bytesRead);
                            bytes = array;
                        } else {//bytesRead = resto, está todo leído. ¿Pero quedará algo?
                            // The buffer filled exactly, so one more byte is probed. Anything
                            // beyond the estimate is collected byte by byte.
                            int b = stream.read();
                            if (b!=-1){
                                List<Byte> list = new LinkedList<>();
                                while (b != -1) {
                                    list.add((byte) b);
                                    b = stream.read();
                                }
                                // Joins the first buffer and the extra bytes. With resto 100 and 3
                                // extra bytes, the result has length 103 and the extras sit at
                                // indexes 100 to 102.
                                byte[] array = new byte[resto + list.size()];
                                System.arraycopy(bytes, 0, array, 0, bytes.length);
                                int j = resto;
                                for (byte b0 : list) {
                                    array[j++] = b0;
                                }
                                bytes = array;
                            }
                        }
                    } else {
                        bytes = null;
                    }
                }
            } catch (FileNotFoundException fnf1) {
                Log.e("error_tag_sampleworks", "FileManager.read FileNotFoundException: " + file.getName());
                fnf1.printStackTrace();
            } catch (IOException ex) {
                Log.e("error_tag_sampleworks", "FileManager.read IOException: " + file.getName());
                ex.printStackTrace();
            } finally {
                // Runs on success and on failure. A close error is logged but does not change the
                // returned array.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.e("error_tag_sampleworks", "FileManager.read stream.close: " + file.getName());
                        e.printStackTrace();
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * Returns true only when the open, the write and the close all succeed. A null file returns
     * false.
     */
    public static boolean writeBytes(final File file, byte[] bytes) {
        boolean exito = false;
        if (file != null) {
            if (!file.exists()) {
                // Receives the file itself but creates only its ancestors. The file is then made
                // empty by createNewFile.
                if (!createParentDirs(file)) {
                    Log.e("error_tag_sampleworks", "FileManager.write (createPath false): " + file.getName());
                    return false;
                }
                try {//File.createNewFile puede arrojar IOException.
                    if (!file.createNewFile()) {
                        Log.e("error_tag_sampleworks", "FileManager.write (createNewFile false): " + file.getName());
                        return false;
                    }
                } catch (IOException ioe) {
                    Log.e("error_tag_sampleworks", "FileManager.write (createNewFile): " + file.getName());
                    ioe.printStackTrace();
                    return false;
                }
            }
            // Reached both for a file that already existed and for one just created above.
            if (file.exists()) {
                FileOutputStream stream = null;
                try {
                    // Opened without the append flag, so any earlier content is replaced by bytes.
                    stream = new FileOutputStream(file);
                    stream.write(bytes);
                    exito = true;
                } catch (FileNotFoundException e) {
                    Log.e("error_tag_sampleworks", "FileManager.write FileNotFound: " + file.getName());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("error_tag_sampleworks", "FileManager.write IOException: " + file.getName());
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            // Si no se puede cerrar, la escritura no cuenta como exitosa
                            exito = false;
                            Log.e("error_tag_sampleworks", "FileManager.write stream.close " + file.getName());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return exito;
    }

}
