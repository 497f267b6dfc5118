/*
 * Downloads the file at a url on a worker thread, writing it into the external files dir, or the
 * cache dir when that is missing, and resuming from the byte count that ThreadDAO keeps under that
 * url with thread id 0. A resume sends a Range request; a 200 reply restarts from zero, a 206
 * continues, and any other code fails and stores the progress so far. While bytes arrive, the
 * record is updated and a broadcast is sent each time the whole percentage changes. At the end the
 * record is deleted, 100 is sent and the package installer is opened on the file.
 */
package com.oblabex.autoupdate.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.oblabex.autoupdate.db.ThreadDAO;
import com.oblabex.autoupdate.db.ThreadDAOImpl;
import com.oblabex.autoupdate.entity.ThreadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads the apk given by EXTRA_URL, resuming from the recorded progress, broadcasts
 * ACTION_UPDATE with FINISH_PROGRESS (0..100) and starts the installer when it is done.
 */
public class DownloadService extends Service
{
	public static final String ACTION_UPDATE = "com.oblabex.autoupdate.service.ACTION_UPDATE";
	public static final String EXTRA_URL = "url";

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		// The url is read on the calling thread. The download and stopSelf(startId) run on a new
		// thread, which keeps network I/O off the main thread; stopping by startId does not cut
		// short a later start.
		final String url = intent.getStringExtra(EXTRA_URL);
		new Thread()
		{
			@Override
			public void run()
			{
				download(url);
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * The apk's file: its url's last path segment in the external files dir (or the cache dir).
	 */
	private File getApkFile(String url)
	{
		File dir = getExternalFilesDir(null);
		if (dir == null)
			dir = getCacheDir();
		String name = Uri.parse(url).getLastPathSegment();
		return new File(dir, name == null ? "update.apk" : name);
	}

	private void download(String url)
	{
		ThreadDAO dao = new ThreadDAOImpl(this);
		File file = getApkFile(url);
		List<ThreadInfo> threads = dao.getThreads(url);
		// Recorded progress counts only while the file still exists; with no record or no file the
		// download starts at byte 0.
		int finished = threads.isEmpty() || !file.exists() ? 0 : threads.get(0).getFinished();
		HttpURLConnection conn = null;
		RandomAccessFile raf = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Only a resume sends Range; for example, finished = 4096 asks for "bytes=4096-".
			if (finished > 0)
				conn.setRequestProperty("Range", "bytes=" + finished + "-");
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
				finished = 0;	//服务器返回整个文件，从头下载
			else if (code != HttpURLConnection.HTTP_PARTIAL)
				throw new IOException("HTTP " + code);
			int length = conn.getContentLength();
			// The reply's length plus the bytes already held gives the full size, for example 4096
			// + 6000 = 10096. An unknown length leaves total at 0, so every percentage stays 0.
			int total = length > 0 ? finished + length : 0;
			if (!dao.isExists(url, 0))
				dao.insertTread(new ThreadInfo(0, url, 0, total, finished));

			raf = new RandomAccessFile(file, "rw");
			// Truncating to finished drops any bytes written past the last recorded point, so the
			// file and the record agree before writing resumes; when finished is 0 this empties
			// the file.
			raf.setLength(finished);
			raf.seek(finished);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			int progress = -1;
			while ((len = in.read(buffer)) != -1)
			{
				raf.write(buffer, 0, len);
				finished += len;
				// Multiplying as long keeps large files from overflowing int; 5048 of 10096 gives
				// 50.
				int p = total > 0 ? (int) (finished * 100L / total) : 0;
				// Only changes below 100 are saved and sent, so the 100 broadcast comes only after
				// the stream has ended and the record is gone.
				if (p != progress && p < 100)
				{
					progress = p;
					dao.updateTread(url, 0, finished);
					sendProgress(p);
				}
			}
			in.close();
			dao.deleteTread(url, 0);
			sendProgress(100);

			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
		catch (IOException e)
		{
			// Stores the bytes written so far, so the next start can resume with a Range request.
			dao.updateTread(url, 0, finished);
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
			if (raf != null)
			{
				try
				{
					raf.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	private void sendProgress(int progress)
	{
		sendBroadcast(new Intent(ACTION_UPDATE).putExtra("FINISH_PROGRESS", progress));
	}
}
