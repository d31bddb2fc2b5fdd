/*
 * Handles file-system chores: existence checks, deletion, the capacity of external storage,
 * whole-file text reads, byte copies to a file descriptor, and finding the app's media folder.
 * delete, readTextFile and getMediaFolder print their failures and return a default value instead
 * of throwing. copy lets IOException reach the caller.
 */
package com.me.filestar.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtil {

    public static final int BLOCK_SIZE = 1024;

    public static boolean exist(String sPath) {
        File oFile = new File(sPath);
        return oFile.exists();
    }

    /**
     * Returns false both when the path does not exist and when deletion throws, so the caller
     * cannot tell these apart from a delete that simply returned false.
     */
    public static boolean delete(String sPath){
        try {
            File oFile = new File(sPath);
            if(oFile.exists())
                return oFile.delete();
        } catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
    public static long getTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        // Capacity is the block count times the block size, read from the volume that holds
        // external storage. getAvailableSize works the same way with available blocks.
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();

        return totalBlocks * blockSize;
    }

    public static long getAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        return availableBlocks * blockSize;
    }

    public static String readTextFile(String sFile) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStream is = new FileInputStream(sFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while((line = reader.readLine())!= null){
                // readLine strips line terminators, so each line, including the last, gets a
                // newline appended here. An IOException returns an empty string and drops any text
                // read so far.
                sb.append(line+"\n");
            }
            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return sb.toString();
    }

    /**
     * @param src : origin file
     * @param dst : destination file descriptor
     * @exception IOException
     */
    public static void copy(File src, FileDescriptor dst) throws IOException {
        // Both streams close when the block exits, even on an exception. The loop stops once read
        // returns -1 at end of file.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024 * 1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    public static String getMediaFolder(Context context) {
        String sMediaFolder = null;
        try {
            File[] mediaDirs;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaDirs = context.getExternalMediaDirs();
            } else {
                mediaDirs = ContextCompat.getExternalFilesDirs(context, "");
            }

            if(mediaDirs != null && mediaDirs.length > 0) {
                // The first entry is the primary storage location. Null is returned when the array
                // is null or empty, or when the lookup throws.
                File mediaFolder = mediaDirs[0];
                sMediaFolder = mediaFolder.getAbsolutePath();
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        return sMediaFolder;
    }

}
