package net.sylatec.android.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sylatec.logging.LibLogger;

/**
 * IO辅助类
 * 
 * 
 */
public class IoUtil {
	/**
	 * 关闭流，通常在finally中调用
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeStreamWithoutCatch(Closeable stream)
			throws Throwable {
		if (stream != null) {
			stream.close();
		}
	}

	/**
	 * 不断 read InputStream
	 * 
	 * @param input
	 * @param perLength
	 * @return
	 * @throws IOException
	 */
	public static String getInputString(InputStream input, int perLength)
			throws IOException {
		// perLength must be positive, otherwise read returns 0 forever or the array allocation
		// fails.
		byte[] buf = new byte[perLength];
		int len = 0;
		// The bytes are gathered first and decoded once with the platform charset, so a multibyte
		// character split across two reads stays whole.
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		while ((len = input.read(buf)) != -1) {
			sb.write(buf, 0, len);
		}
		return sb.toString();
	}

	/**
	 * 
	 * 写入 并关闭 stream
	 * 
	 * @param os
	 * @param is
	 * @param bufferSize
	 * @throws IOException
	 */
	public static void write(OutputStream os, InputStream is, int bufferSize)
			throws IOException {
		try {
			byte[] buffer = new byte[bufferSize];
			int byteRead = 0;
			while ((byteRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, byteRead);
			}
		} finally {
			// Both streams are closed even on failure, so callers must not reuse them afterwards.
			closeStream(os);
			closeStream(is);
		}
	}

	/**
	 * 
	 * @describe 创建文件夹
	 * 
	 * @param path
	 *            文件夹路径
	 */
	public static void createDirectory(String path) {
		if (TextUtils.isEmpty(path))
			throw new NullPointerException("path str is null");
		createDirectory(new File(path));
	}

	/**
	 * 
	 * @describe 创建文件夹
	 * 
	 * @param file
	 *            文件
	 */
	public static void createDirectory(File file) {
		if (file == null)
			throw new NullPointerException("file is null");
		if (!file.exists())
			file.mkdirs();
	}

	/**
	 * 
	 * @describe 删除单个文件
	 * 
	 * @param filePath
	 *            文件全路径
	 */
	public static void deleteFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			// Directories are ignored; use deleteAll for those.
			if (file.isFile() && file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * @describe 删除文件或文件夹
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public static void deleteAll(String filePath) {
		if (TextUtils.isEmpty(filePath))
			throw new NullPointerException("file is null");
		File file = new File(filePath);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// The separator is appended once so child paths are built as parent + name.
				if (!filePath.endsWith(File.separator))
					filePath = filePath + File.separator;
				String[] tempList = file.list();
				if (tempList != null && tempList.length > 0) {
					for (int i = 0; i < tempList.length; i++) {
						deleteAll(filePath + tempList[i]);
					}
				}
				// The directory is deleted only after its children, since File.delete fails on a
				// non-empty directory.
				file.delete();
			}
		}
	}

	/**
	 * @describe 创建文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @throws IOException
	 */
	public static void createFile(String filePath) throws IOException {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			createFile(file);
		}
	}

	/**
	 * @describe 创建文件
	 * 
	 * @param file
	 *            文件
	 * @throws IOException
	 */
	public static void createFile(File file) throws IOException {
		if (file == null)
			throw new NullPointerException("file is null");
		// A file path with no parent, such as a bare name, makes getParentFile return null and
		// throws.
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		if (!file.exists())
			file.createNewFile();
	}

	/**
	 * @describe 文件加锁
	 * 
	 * 说明：注意要及时释放释放lock对象，或者 flock 不为空后 调用 {@link FileLock#release()}
	 * 
	 * @param fos
	 *            FileOutputStream
	 * @return 若被锁定则返回null 若没有被锁定则返回此次lock生成的对象
	 */
	public static FileLock lockFile(FileOutputStream fos) {
		FileLock flock = null;
		try {
			flock = fos.getChannel().tryLock();
			// Null from tryLock means another process holds the lock; an invalid lock is treated
			// the same way.
			if (flock != null && !flock.isValid()) {
				flock = null;
			}
		} catch (IOException | OverlappingFileLockException e) {
		}
		return flock;
	}

	/**
	 * @describe 文件加锁
	 * 
	 * 说明：注意要及时释放释放lock对象，或者 flock 不为空后 调用 {@link FileLock#release()}
	 * 
	 * @param raf
	 *            RandomAccessFile
	 * @return 若被锁定则返回null 若没有被锁定则返回此次lock生成的对象
	 */
	public static FileLock lockFile(RandomAccessFile raf) {
		FileLock flock = null;
		try {
			flock = raf.getChannel().tryLock();
			if (flock != null && !flock.isValid()) {
				flock = null;
			}
		} catch (IOException | OverlappingFileLockException e) {
		}
		return flock;
	}

	/**
	 * @describe 释放文件锁
	 * 
	 * @param lock
	 *            FileLock
	 */
	public static void releaseFileLock(FileLock lock) throws IOException {
		if (lock != null) {
			if (lock.isValid())
				lock.release();
		}
	}

    /**
     * @describe 检测文件是否存在
     * 
     * @param path 文件全路径
     * @throws Exception
     * @return 存在返回true,否则返回false
     */
	public static boolean isFileExists(String path) throws Exception {
		if (TextUtils.isEmpty(path)) {
			throw new Exception("文件路径为空");
		} else {
			File file = new File(path);
			return file.exists();
		}
	}

	/**
	 * @describe 复制文件
	 * 
	 * @param oldPath 待备份文件路径
	 * @param newPath 新文件路径
	 * @throws IOException 
	 */
	public static void copyFile(String oldPath, String newPath)
			throws IOException {
		copyFile(oldPath, newPath, 1024);
	}

	/**
	 * @describe 复制文件
	 * 
	 * @param oldPath 待备份文件路径
	 * @param newPath 新文件路径
	 * @param bufferSize 缓存大小
	 * @throws IOException 
	 */
	public static void copyFile(String oldPath, String newPath, int bufferSize)
			throws IOException {
		InputStream inStream = null;
		FileOutputStream fs = null;
		File oldfile = new File(oldPath);
		if (!oldfile.exists())
			throw new FileNotFoundException(oldPath);
		if (!oldfile.isFile())
			throw new FileNotFoundException(oldPath);

		try {
			inStream = new FileInputStream(oldPath);// 读入原文件
			fs = new FileOutputStream(newPath);
			write(fs, inStream, bufferSize);
		} catch (Exception e) {
			LibLogger.getInstance().Ex(e);
			throw e;
		} finally {
			closeStream(inStream);
			closeStream(fs);
		}
	}

	/**
	 * @describe 复制文件夹（路径）
	 * 
	 * @param oldPath 待复制文件夹
	 * @param newPath 新文件夹
	 * @throws IOException
	 */
	public static void copyDir(String oldPath, String newPath)
			throws IOException {
		File old = new File(oldPath);
		if (old.exists()) {
			if (old.isFile()) {
				// A plain file is copied directly; the isDirectory branch below does not apply to
				// it.
				copyFile(oldPath, newPath);
			}
			// 判定源存在才去操作复制文件夹
			if (old.isDirectory()) {
				if (!oldPath.endsWith(File.separator))
					oldPath = oldPath + File.separator;
				if (!newPath.endsWith(File.separator))
					newPath = newPath + File.separator;
				createDirectory(newPath);
				String[] files = old.list();
				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						copyDir(oldPath + files[i], newPath + files[i]);
					}
				}
			}
		}

	}

	/**
	 * @describe 移动文件
	 * 
	 * @param oldPath 待备份文件路径
	 * @param newPath 新文件路径
	 * @throws IOException
	 */
	public static void moveFile(String oldPath, String newPath)
			throws IOException {
		copyFile(oldPath, newPath);
		// A failed copy throws, so the source is deleted only once the copy exists.
		deleteFile(oldPath);
	}

	/**
	 * @describe 移动文件
	 * 
	 * @param oldPath 待备份文件路径
	 * @param newPath 新文件路径
	 * @param bufferSize 缓存大小
	 * @throws IOException
	 */
	public static void moveFile(String oldPath, String newPath, int bufferSize)
			throws IOException {
		copyFile(oldPath, newPath, bufferSize);
		deleteFile(oldPath);
	}

	/**
	 * @describe 移动文件夹（路径）
	 * 
	 * @param oldPath 待备份文件夹路径
	 * @param newPath 新文件夹路径
	 * @throws IOException
	 */
	public static void moveFolder(String oldPath, String newPath)
			throws IOException {
		copyDir(oldPath, newPath);
		// A failed file copy throws, so the source is deleted only after the whole copy.
		deleteAll(oldPath);
	}

	/**
	 * @describe 重命名文件
	 * 
	 * @param newName 新路径
	 * @param oldName 旧路径
	 */
	public static void renameFile(String newName, String oldName) {
		// Argument order is new then old; null oldName throws, and an existing target blocks the
		// rename.
		if (!oldName.equals(newName)) {
			File oldfile = new File(oldName);
			File newfile = new File(newName);
			if (oldfile.exists() && !newfile.exists()) {
				oldfile.renameTo(newfile);
			}
		}
	}

	/**
	 * @describe 获取文件sha1码
	 * 
	 * @param path 文件路径
	 * @throws OutOfMemoryError
	 * @throws IOException
	 */
	public static String getFileSha1(String path) throws OutOfMemoryError,
			IOException {
		MessageDigest messagedigest;
		File file = new File(path);
		FileInputStream in = new FileInputStream(file);
		try {
			messagedigest = MessageDigest.getInstance("SHA-1");
			int len;

			// 10M 读取缓存
			byte[] buffer = new byte[1024 * 1024 * 10];

			while ((len = in.read(buffer)) > 0) {
				messagedigest.update(buffer, 0, len);
			}
			return byte2hex(messagedigest.digest());
		} catch (NoSuchAlgorithmException e) {
			if (e != null) {
				LibLogger.getInstance().Ex("getFileSha1->OutOfMemoryError###",
						e);
			}
		} catch (OutOfMemoryError e) {
			if (e != null) {
				LibLogger.getInstance().E("getFileSha1->OutOfMemoryError###",
						e.toString());
			}
			throw e;
		} finally {
			in.close();
		}
		// Reached only when SHA-1 is unavailable; the caller gets null.
		return null;
	}

	/**
	 * 把二进制转化为小写的十六进制
	 */
	public static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF avoids sign extension; a byte of -1 gives "ff", and single digits
			// get a leading 0.
			stmp = Integer.toHexString(b[n] & 0XFF);
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs;
	}
}
