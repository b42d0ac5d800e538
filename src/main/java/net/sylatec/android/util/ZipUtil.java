/*
 * Extracts a zip archive into the folder that holds it and returns the absolute paths of the files
 * written. Three kinds of entry are skipped and not listed: entries that resolve outside that
 * folder, directory entries, and existing files when overwriting is off. Only one output stream is
 * open at a time. The finally block closes any stream still open when extraction stops, whether it
 * ends normally or by exception.
 */
package net.sylatec.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * 解压文件到zip文件的父目录，如果已经存在相同的文件，根据isRespace决定是否替换。
     * 
     * @param pZipFile
     *            需要解压的文件
     * @param isRespace
     *            是否覆盖已经存在的文件
     * @return 返回解压缩生成的文件列表
     */
    public static List<String> UnZip(File pZipFile, boolean isRespace) throws Exception {
        File pParent = pZipFile.getParentFile();
        ArrayList<String> pUnzipFiles = new ArrayList<String>();

        if (pParent == null) {
            // A zip File with no parent, such as a bare relative name, is extracted into the
            // filesystem root.
            pParent = new File("/");
        }

        ZipInputStream zin = null;
        FileOutputStream fout = null;
        try {
            zin = new ZipInputStream(new FileInputStream(pZipFile));

            // Making the path canonical and adding a trailing separator lets the prefix test
            // reject a sibling folder. For example, with base "/data/out/", the path
            // "/data/out2/x" does not match.
            String pBasePath = pParent.getCanonicalPath();
            if (!pBasePath.endsWith(File.separator)) {
                pBasePath = pBasePath + File.separator;
            }

            ZipEntry pDataInfp;
            while ((pDataInfp = zin.getNextEntry()) != null) {

                File pSaveFile = new File(pParent.getAbsolutePath() + "/" + pDataInfp.getName());

                // An entry such as "../x" whose canonical path leaves the base folder is skipped
                // without an error.
                if (!pSaveFile.getCanonicalPath().startsWith(pBasePath)) {
                    continue;
                }

                // A directory entry only creates its folder; it is not listed.
                if (pDataInfp.isDirectory()) {
                    pSaveFile.mkdirs();
                    continue;
                }

                // With isRespace false, an existing file is left untouched and not added to the
                // result.
                if (pSaveFile.isFile() && !isRespace) {
                    continue;
                }

                // The entry's folders are created first; any failure ends extraction and reaches
                // the caller.
                pSaveFile.getParentFile().mkdirs();
                // Opening the stream truncates any existing file before the entry is copied over
                // it.
                fout = new FileOutputStream(pSaveFile);
                byte[] buffer = new byte[10 * 1024];
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies exactly one entry.
                int byteSizeRead = zin.read(buffer);
                while (byteSizeRead != -1) {
                    fout.write(buffer, 0, byteSizeRead);
                    fout.flush();
                    byteSizeRead = zin.read(buffer);
                }

                pUnzipFiles.add(pSaveFile.getAbsolutePath());
                try {
                    fout.close();
                    // Setting fout to null after closing keeps the finally block from closing the
                    // same stream again.
                    fout = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // The exception is rethrown unchanged, and the finally block still runs to close the
            // streams.
            throw e;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (zin != null) {
                try {
                    // The current entry is closed before the archive stream; a failure in either
                    // is only printed.
                    zin.closeEntry();
                    zin.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return pUnzipFiles;
    }

}
