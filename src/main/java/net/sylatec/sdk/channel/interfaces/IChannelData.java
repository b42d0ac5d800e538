/*
 * Contract for a channel store: a memory cache of ChannelInfoEntity rows backed by a FinalDb
 * database. Records are looked up, saved and removed by SDK channel id or host package name, and
 * the store remembers which channel belongs to the current host.
 */
package net.sylatec.sdk.channel.interfaces;

import java.util.List;

import net.sylatec.android.afinal.FinalDb;
import net.sylatec.sdk.channel.entity.ChannelInfoEntity;

public interface IChannelData{
    //DBを閉じてキャッシュをクリアする
	void release();

    //databaseのDiskIOException処理を変更
    void changeioexception(FinalDb.DiskIOException diskIOException);

	//現在のホストのチャンネル
    ChannelInfoEntity getMcurrentChannel();
    
	//すべてのチャンネル情報を取得
	List<ChannelInfoEntity> Load();

	//チャンネル情報を保存
	void put(ChannelInfoEntity info);
    
    //SdkChannelIdまたはホストのパッケージ名からチャンネルの情報を取得
    ChannelInfoEntity get(String key);
    
    //チャンネルの情報を削除
    boolean delete(String key);
    
    //キャッシュを全部クリア
	void clear();
}
