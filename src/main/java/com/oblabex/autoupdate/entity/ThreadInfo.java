package com.oblabex.autoupdate.entity;

/**
 * One download thread's record: the part [start, end] of a url and the bytes it has finished.
 */
public class ThreadInfo
{
	private int id;
	private String url;
	private int start;
	private int end;
	private int finished;

	public ThreadInfo(int id, String url, int start, int end, int finished)
	{
		this.id = id;
		this.url = url;
		this.start = start;
		this.end = end;
		this.finished = finished;
	}

	public int getId()
	{
		return id;
	}

	public String getUrl()
	{
		return url;
	}

	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}

	public int getFinished()
	{
		return finished;
	}
}
