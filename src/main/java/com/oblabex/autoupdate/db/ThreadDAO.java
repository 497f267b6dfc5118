/*
 * Stores per-thread download progress keyed by URL and thread id. It can insert a record, delete
 * one, update its finished amount, list every record for a URL, or check whether one exists.
 */
package com.oblabex.autoupdate.db;

import com.oblabex.autoupdate.entity.ThreadInfo;

import java.util.List;

public interface ThreadDAO
{
	public void insertTread(ThreadInfo threadInfo);

	public void deleteTread(String url, int thread_id);

	public void updateTread(String url, int thread_id, int finished);

	public List<ThreadInfo> getThreads(String url);

	public boolean isExists(String url, int thread_id);
}
