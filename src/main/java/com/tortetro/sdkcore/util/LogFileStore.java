/*
 * Keeps a bounded log file on disk. Each line is AES-encrypted and hex-encoded through CryptoUtils
 * before it is written, while a plaintext copy of every line stays in memory. open builds the one
 * shared instance, either reloading an existing file or writing a new empty one. addOneLog appends
 * lines, and at 100 cached lines it keeps only the last 50 and rebuilds the file. A rebuild writes
 * a temp file and renames it over the log. close drops the writer and the shared instance, so a
 * later open starts over.
 */
package com.tortetro.sdkcore.util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public final class LogFileStore implements Closeable {

	/**
	 * Shared store returned by open, and reset to null by close so that the next open builds a new
	 * one.
	 */
	private static LogFileStore instance;
	private static String LOG_FILE_NAME = "sdklogfile";
	private static String TMP_FILE_NAME = "sdklogfile.tmp";
	/**
	 * Plaintext copy of the lines in the file; rewrite re-encrypts all of them whenever the file
	 * is rebuilt.
	 */
	private List<String> cachedLines = new ArrayList<String>();
	private static final int BUFFER_SIZE = 8192;

	private final File directory;
	private final File logFile, tmpFile;
	private Writer writer;

	/** Create a store for the log file inside the given directory. */
	private LogFileStore(File directory) {
		this.directory = directory;
		this.logFile = new File(directory, LOG_FILE_NAME);
		this.tmpFile = new File(directory, TMP_FILE_NAME);
	}

	/** Returns the shared store, loading an existing log file or creating a new one. **/
	public static synchronized LogFileStore open(File dir) throws IOException {

		// Once an instance exists, later calls return it unchanged and ignore dir.
		if(instance == null) {

			instance = new LogFileStore(dir);
			if (instance.logFile.exists()) {

				try {
					instance.loadFromFile();
					// loadFromFile may already have opened the writer through rewrite, so a second
					// writer is not created.
					if (instance.writer == null) {
						instance.writer = new BufferedWriter(new FileWriter(instance.logFile, true), BUFFER_SIZE);
					}
					return instance;
				} catch (IOException e) {
					// A failed load closes the store and empties the whole directory; execution
					// then falls through to create an empty store.
					instance.delete();
				}
			}
			dir.mkdirs();
			// A fresh instance discards any lines that were partly loaded before the failure.
			instance = new LogFileStore(dir);
			instance.rewrite();

		}
		return instance;

	}

	private void delete() throws IOException {
		close();
	  	deleteContents(directory);
	}

	private static void deleteContents(File dir) throws IOException {
	  	File[] files = dir.listFiles();
	  	if (files == null) {
	    	// listFiles returns null when dir is not a directory or cannot be read.
	    	throw new IllegalArgumentException("not a directory: " + dir);
	  	}
	  	for (File file : files) {
	    	if (file.isDirectory()) {
	      		deleteContents(file);
	    	}
	    	if (!file.delete()) {
	      		throw new IOException("failed to delete file: " + file);
	    	}
	  	}
	}

	/**
	 * Writes every cached line to the temp file, renames it onto the log, then reopens the log in
	 * append mode so addOneLog can keep writing.
	 */
	private synchronized void rewrite() throws IOException {
		Writer writer;
		if (this.writer != null) {
			this.writer.close();
		}
		writer = new BufferedWriter(new FileWriter(tmpFile), BUFFER_SIZE);

		if(cachedLines != null && cachedLines.size() > 0) {
			for(String line : cachedLines) {
				writer.write(CryptoUtils.aesEncryptHex(line, "YOUR_16BYTE_KEY_") + "\n");
			}
		}
		writer.close();
		tmpFile.renameTo(logFile);
		this.writer = new BufferedWriter(new FileWriter(logFile, true), BUFFER_SIZE);
	}

	/**
	 * Reads until end of stream. A line that cannot be read or decrypted stops the load, and the
	 * file is rewritten from the lines decoded so far.
	 */
	private void loadFromFile() throws IOException {
		InputStream input = new BufferedInputStream(new FileInputStream(logFile), BUFFER_SIZE);
		try {
			while (true) {
				try {
					String line = readAsciiLine(input);
					String plaintext = CryptoUtils.aesDecryptHex(line, "YOUR_16BYTE_KEY_");
					cachedLines.add(plaintext);
				} catch (EOFException endOfJournal) {
					break;
				} catch (Exception e) {
					rewrite();// rebuild the cache file
					break;
				}
			}
		} finally {
			closeQuietly(input);
		}
	}

	public final synchronized void addOneLog(String log) throws IOException {
		if(writer != null) {

			cachedLines.add(log);
			// For example, the 100th add trims the cache to entries 51 to 100, leaving 50, and
			// rewrites the file from them.
			if (cachedLines.size() >= 100) {
				cachedLines = new ArrayList<String>(cachedLines.subList(cachedLines.size() - 50, cachedLines.size()));
				//重写数据
				rewrite();
			} else {
				try {
					// The newline terminator lets readAsciiLine split the file back into lines.
					writer.write(CryptoUtils.aesEncryptHex(log, "YOUR_16BYTE_KEY_") + "\n");
					writer.flush();
				} catch (IOException e) {
					e.printStackTrace();
					// 写日志文件出错时，把cache中的数据重写一遍。
					rewrite();
				}
			}

		}
	}

	/**
	 * Returns the ASCII characters up to but not including the next {@code "\n"}
	 * or {@code "\r\n"}. Throws {@link EOFException} at end of stream.
	 */
	private static String readAsciiLine(InputStream in) throws IOException {

		StringBuilder result = new StringBuilder(80);
		while (true) {
			int c = in.read();
			if (c == -1) {
				throw new EOFException();
			} else if (c == '\n') {
				break;
			}

			// Each byte is read as one char, which matches the hex text this class writes.
			result.append((char) c);
		}
		int length = result.length();
		// Dropping a trailing carriage return lets files with CRLF line endings load too.
		if (length > 0 && result.charAt(length - 1) == '\r') {
			result.setLength(length - 1);
		}
		return result.toString();
	}

	/**
	 * Closes 'closeable', ignoring any checked exceptions.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (RuntimeException rethrown) {
			throw rethrown;
		} catch (Exception ignored) {
		}
	}

	@Override
	public final synchronized void close() throws IOException {
		// writer is null after the first close, so later calls do nothing.
		if (writer != null) {
			writer.close();
			writer = null;
			instance = null;
		}
	}

}
