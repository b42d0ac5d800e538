package net.sylatec.android.downloader.model;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import net.sylatec.android.afinal.http.entityhandler.EntityCallBack;
import net.sylatec.android.util.IoUtil;

/**
 * 用于处理File类型的Http响应，对请求参数不作强制要求
 *
 */
public class DownloadFileHandler {

	
	private boolean mStop = false;

    public boolean isStop() {
        return mStop;
    }

    public void setStop(boolean stop) {
        this.mStop = stop;
    }

	public Object handleEntity(HttpURLConnection conn, EntityCallBack callBack, String target, boolean isResume) throws IOException {
		// A null, empty or blank target returns null without touching the connection.
		if(TextUtils.isEmpty(target) || target.trim().length()==0) return null;
		
		long current = 0;
		long count = 0;
		File targetFile = new File(target);
		
		if(!targetFile.exists()){
			targetFile.createNewFile();
		}
		if(mStop)
		    return targetFile;
		
		FileOutputStream fos = null;
		InputStream input = null;
		
		try{
		    if(isResume){
		        // When resuming, the bytes already on disk count as downloaded and new data is
		        // appended after them.
		        current = targetFile.length();
		        fos = new FileOutputStream(target, true);
		    }
		    else
		        fos = new FileOutputStream(target);
		    
		    if(mStop)
                return targetFile;
		    
			input = conn.getInputStream();
			// The total is the remaining length plus what is on disk, so 300 bytes on disk and 700
			// reported gives 1000. Without a length (a chunked answer) it is -1 and the body is
			// read to its end.
			long length = conn.getContentLength();
			count = length < 0 ? -1 : length + current;
			
			// An existing file that already covers the total is returned without reading the body.
			if(count >= 0 && current >= count)
			    return targetFile;
			
			if(mStop)
	            return targetFile;
			
			byte[] buffer = new byte[1024];
			int len = 0;

			// The stop flag is checked before each 1024-byte read, so a stop takes effect within
			// one chunk.
			while (!mStop && (count < 0 || current < count)) {
				len = input.read(buffer, 0, 1024);
				if (len <= 0)
					break;

				fos.write(buffer, 0, len);
				current += len;
				callBack.callBack(count, current, false);
			}
			// The final callback with true is sent even after a stop or an early end of stream.
			callBack.callBack(count, current, true);

			// A stop, or an end of stream, before reaching the total is reported as an IOException
			// so callers see a failure, not a file.
			if(mStop){
			    if(count < 0 || current < count)
			        throw new IOException("user stop download thread");
			    else
			        return targetFile;
			}
			else{
			    if(current < count)
			        throw new IOException("stream ended at " + current + " of " + count + " bytes");
			    return targetFile;
			}
		}catch (IOException e) {
			e.printStackTrace();
			throw e;
		}finally{
			IoUtil.closeStream(fos);
			IoUtil.closeStream(input);
		}
	}

}
