/*
 * Keeps channel records in a FinalDb table and mirrors them in mlist, which init fills from the
 * table on first use. put, get, delete and Load call init first and then work under the mlist
 * monitor. Database writes happen only while the file lock from getLock is held, and that lock is
 * freed in finally blocks through lockRelease. get and Load mark each entity they return by
 * comparing its host package name with mcurrentChannel.
 */
package net.sylatec.sdk.channel.module;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.afinal.FinalDb;
import net.sylatec.android.util.IoUtil;
import net.sylatec.sdk.SdkGlobal;
import net.sylatec.sdk.channel.entity.ChannelInfoEntity;
import net.sylatec.sdk.channel.interfaces.IChannelData;

public class ChannelDataDb implements IChannelData {
	private static final String DIR_CACHE = "/channelData";// sdkpublicのパスにcacheフォルダを作る

	private static final String FILE_Channel_DATA = "Channeldata.db";// チャンネルのデータdbの名前
	private static final String FILE_LOCK_TEMP = "/lock.temp";// ファイルのロック
	private static final int TIMEOUT_RETRY = 3;
	private String cachePath;// チャンネルのキャッシュパス
	private FinalDb db;

	/**
	 * Set only after a load that got the file lock, so a failed or lock-less load is tried again
	 * on the next call.
	 */
	private boolean isLoad;
	private ChannelInfoEntity mcurrentChannel;
	/****************** キャッシュメモリ */
	ArrayList<ChannelInfoEntity> mlist = new ArrayList<ChannelInfoEntity>();

	//自定义的名称
	public ChannelDataDb(Context context, String tagDir, String dbname) {
		// A failure to create the directory is only printed; FinalDb.create still runs on the
		// path.
		cachePath = tagDir;
		try {
			IoUtil.createDirectory(cachePath);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}	
		db = FinalDb.create(context, cachePath, dbname);
		if (db != null) {
			db.registerTable(ChannelInfoEntity.class);
		}
	}

	//ここにコンストラクター
	public ChannelDataDb(Context context) {
		cachePath = SdkGlobal.getInstance().mSdkInfo.getPublicDir() + DIR_CACHE;
		try {
			IoUtil.createDirectory(cachePath);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}

		db = FinalDb.create(context, cachePath, FILE_Channel_DATA);
		if (db != null) {
			db.registerTable(ChannelInfoEntity.class);
		}

	}
	
	//DBを閉じてキャッシュをクリアする
	@Override
	public void release() {
		try {
			if (db != null) {
				db.close();
				db = null;
			}
			clear();
			mcurrentChannel = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void changeioexception(FinalDb.DiskIOException diskIOException) {
		if (diskIOException != null && db != null) {
			db.changeDiskIOException(diskIOException);
		}
	}

	/**
	 * @return 現在のホストのチャンネル
	 */
	@Override
	public ChannelInfoEntity getMcurrentChannel() {
		return mcurrentChannel;
	}

	/**
	 * 現在のホストのチャンネルを設定する
	 */
	public void setMcurrentChannel(ChannelInfoEntity mcurrentChannel) {
		this.mcurrentChannel = mcurrentChannel;
	}

	//SQLの二重引用符をエスケープ
	private static String escapeSql(String value) {
		// Doubles each double quote so the value stays inside one double-quoted SQL literal; for
		// example ab"c becomes ab""c.
		return value == null ? null : value.replace("\"", "\"\"");
	}

	//データを取る
	private void init() {
		// Checked outside and again inside the mlist monitor, so threads arriving together at
		// first use load the table only once.
		if(!(isLoad)){
		synchronized (mlist) {
				if (!(isLoad)) {
					FileLockInfo lock = null;
		try {
						lock = getLock();
						if (lock != null) {
			List<ChannelInfoEntity> templist = db
						.findAll(ChannelInfoEntity.class);
			if (templist != null && !templist.isEmpty()) {
								for (ChannelInfoEntity channelInfoEntity : templist) {
									mlist.add(channelInfoEntity);
				}
			}
					isLoad=true;
		    }
		}catch (Exception e) {
	    	if(e!=null){
		    	e.printStackTrace();
		    }
		}finally{
					lockRelease(lock);
	        }
	   }
	    }
	  }
	}

	//ファイルのロック　同時アクセスを防ぐ
	private FileLockInfo getLock() throws Exception {
		FileLockInfo reflag = new FileLockInfo();
		FileLock fLock = null;
		File traget = new File(cachePath + FILE_LOCK_TEMP);
		IoUtil.createFile(traget);
		reflag.raf = new RandomAccessFile(traget, "rws");
		int times = 1;
		// Up to three attempts, with a wait that grows with the counter: 2 s, then 3 s, then 4 s.
		// A lock that never frees therefore costs about 9 s before null is returned.
		while (times <= TIMEOUT_RETRY) {
			fLock = IoUtil.lockFile(reflag.raf);
			if (fLock != null) {
				break;
			}
			++times;
			Thread.sleep(times * 1000);
		}
        reflag.fLock=fLock;
		// With no lock the file handle is closed here, because callers receive null and have
		// nothing to release.
		if (fLock == null && reflag.raf != null) {
			try {
				reflag.raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(reflag.fLock==null){
			reflag=null;
        }
		return reflag;
	}

	//ファイルのロックを解除
	private void lockRelease(FileLockInfo lock) {
		if (lock != null) {
			try {
				try {
					if (lock.raf != null) {
						lock.raf.close();
				lock.raf = null;
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				IoUtil.releaseFileLock(lock.fLock);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	//チャンネル情報を保存　SdkChannelIdが同じ場合は操作しない
	@Override
	public void put(ChannelInfoEntity info) {
		init();
		FileLockInfo lock = null;
		if (info == null
				|| TextUtils.isEmpty(info.getSdkChannelId())
				|| TextUtils
						.isEmpty(info.getHostPackageName()))
			return;
		synchronized (mlist) {
			boolean havedata = false;
			try {
			// キャッシュにある場合はDBから削除
			if (mlist.contains(info)) {
				try {
					lock = getLock();
					if (lock != null) {
						db.delete(info);// 削除
						havedata = true;
					}
				}catch (Exception e) {
			    	if(e!=null){
 			    	e.printStackTrace();
			    }
			} finally{
					// after a delete the lock stays held, so the row is written back under it
					if (!havedata) {
						lockRelease(lock);
						lock = null;
					}
				}
			}

			/**
			 * ホストのパッケージ名でDBを検索する
			 */
			ChannelInfoEntity finditem = null;
			// The newest row for this host package name, by descending id, decides between insert
			// and update.
			List<ChannelInfoEntity> findlist = db.findAllByWhere(ChannelInfoEntity.class,
					" HostPackageName=\""
							+ escapeSql(info.getHostPackageName()) + "\" ", " id desc");
			if (findlist != null && !findlist.isEmpty()) {
				finditem = findlist.get(0);
			}


			if (finditem == null) {

				try {
					if (lock == null) lock = getLock();
					if (lock != null) {
						db.save(info);// 追加
						// When havedata is true the instance is already in mlist, and adding it
						// again would duplicate it.
						if (!havedata) {
							mlist.add(info);

				}
				}
			}catch (Exception e) {
			    	if(e!=null){
 			    	e.printStackTrace();
			    }
				}finally{
					lockRelease(lock);
				}

			} else {

				// Only a changed SdkChannelId leads to an update; an equal one falls through with
				// no write.
				if (!TextUtils.equals(finditem.getSdkChannelId(),
						info.getSdkChannelId())) {
					try {
						if (lock == null) lock = getLock();
						if (lock != null) {
							// Updates the rows with this host package name, then swaps the first
							// cached entry for that package for info, so cache and table agree.
							db.update(
									info,
									" HostPackageName=\""
											+ escapeSql(info.getHostPackageName()) + "\" ");// 変更
						ChannelInfoEntity cachitem = findcach(info.getHostPackageName());
													if (cachitem != null) {
								mlist.remove(cachitem);
							}
								    mlist.add(info);

										}
				  }catch (Exception e) {
			    	if(e!=null){
 			    	e.printStackTrace();
			    }
				 }finally{
						lockRelease(lock);
				    lock = null;
					}
				}

			}
			} finally {
				lockRelease(lock);
			}
		}
	}

	/**
	 * Linear scan that returns the first cached entry with the given host package name, or null
	 * when none matches or the cache is empty.
	 */
	private ChannelInfoEntity findcach(String hostPackageName) {
        if(mlist!=null&&mlist.size()!=0){
		for (ChannelInfoEntity channelInfoEntity : mlist) {
						if (TextUtils.equals(hostPackageName,
					channelInfoEntity.getHostPackageName())) {
					return channelInfoEntity;
		}
	}	
        }
		return null;
	}

	// SdkChannelIdまたはホストのパッケージ名でチャンネルの情報を取る
	@Override
	public ChannelInfoEntity get(String key) {
		try {
		init();
			ChannelInfoEntity reitem=null;
					if (key==null||key.isEmpty()) {
						return null;
					}
			synchronized (mlist) {
						for (ChannelInfoEntity channelInfoEntity : mlist) {
						 // A key matches either field, so a value equal to one entry's channel id
						 // and to another entry's package name returns whichever comes first in
						 // mlist.
						 if(TextUtils.equals(key, channelInfoEntity.getSdkChannelId()) ||TextUtils.equals(key, channelInfoEntity.getHostPackageName())){
									reitem=channelInfoEntity;
									break;
						}
					}
					if(reitem==null){
						// On a cache miss both columns of the table are searched, newest id first,
						// and the hit is added to mlist so later lookups stay in memory.
						List<ChannelInfoEntity> findlist = db.findAllByWhere(ChannelInfoEntity.class,
								"  HostPackageName=\""
										+ escapeSql(key) + "\"" +"or SdkChannelId=\""+
										escapeSql(key)+"\" "
										,
							" id desc");
					if (findlist != null && !findlist.isEmpty()) {
							reitem = findlist.get(0);
							mlist.add(reitem);
					}
				}
				}

					if(reitem!=null){
						// The flag is written on the cached instance itself, so every holder of it
						// sees the change. When no current channel is set, it is true only for an
						// entry whose host package name is empty.
						if(TextUtils.equals(reitem.getHostPackageName(), mcurrentChannel==null?"":mcurrentChannel.getHostPackageName())){
							reitem.setIsRequestSdk(true);
		
						}else
							reitem.setIsRequestSdk(false);
					}

					return reitem;
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean delete(String key) {
		init();
		boolean flag = false;
		// get resolves the key and also pulls a row that is only in the database into the cache,
		// so the removal below finds it in mlist.
		ChannelInfoEntity finditem = get(key);
		if (finditem == null) {
			return flag;
		}
		synchronized (mlist) {
			FileLockInfo lock = null;
			try {
				lock = getLock();
				if(lock!=null){
				// Removes rows matching either the entry's channel id or its package name, which
				// may delete more than one row.
				db.deleteByWhere(
						ChannelInfoEntity.class,
						" SdkChannelId=\"" + escapeSql(finditem.getSdkChannelId())
								+ "\" or " + "HostPackageName=\""+escapeSql(finditem.getHostPackageName())+"\" ");
					mlist.remove(finditem);
				flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				lockRelease(lock);
			 lock=null;
			}

		}
		return flag;
	}

	//すべてのチャンネル情報を返す　現在のホストのパッケージ名と同じものはisRequestSdkをtrueにする
	@Override
	public List<ChannelInfoEntity> Load() {
		init();
		// A new list is returned, but its elements are the cached instances, so changes made
		// through them reach the cache.
		List<ChannelInfoEntity> relist = new ArrayList<ChannelInfoEntity>();
		synchronized (mlist) {
		if (!mlist.isEmpty()) {
			for (ChannelInfoEntity channelInfoEntity : mlist) {
					if(TextUtils.equals(channelInfoEntity.getHostPackageName(), mcurrentChannel==null?"":mcurrentChannel.getHostPackageName())){
						channelInfoEntity.setIsRequestSdk(true);
					}else
						channelInfoEntity.setIsRequestSdk(false);
					relist.add(channelInfoEntity);
				}
		  }
		}
		return relist;
	}

	@Override
	public void clear() {
		// Only memory is cleared; the table and mcurrentChannel stay as they are.
		synchronized (mlist) {
			mlist.clear();
			isLoad = false;// the next use loads the table again
		}
	}

	private class FileLockInfo {
		public FileLock fLock = null;
		public RandomAccessFile raf = null;
	}

}
