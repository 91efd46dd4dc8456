/*
 * Copies one file to another through NIO channels in a single transferTo call.
 */
package com.brineria.punchmemo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileCopier
{
	private FileCopier()
	{
	}

	/**
	 * Returns false if the transfer throws, and throws IOException if either file cannot be
	 * opened. Once both channels are open, the finally block closes both of them.
	 */
	public static boolean copyFile(File src, File dst)
		throws IOException
	{
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel;
		try
		{
			outChannel = new FileOutputStream(dst).getChannel();
		}
		catch (IOException e)
		{
			inChannel.close();
			throw e;
		}
		try
		{
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			return false;
		}
		finally
		{
			if (inChannel != null)
			{
				inChannel.close();
			}

			if (outChannel != null)
			{
				outChannel.close();
			}
		}
		
		return true;
	}
}
