/*
 * Keeps a disk cache of InterstitialAd objects, each stored as a Java-serialized object that is
 * encrypted and written to a file in a directory chosen by init. Entry file names split into three
 * parts: an id, a timestamp and a fixed marker. loadValidEntry and trimCache scan those names and
 * sort them by timestamp with entryTimeComparator, then read, check and delete files through
 * readEntry, hasCachedFile and deleteFile. init must run first, because the shared static cacheDir
 * is what every path helper reads. The class also extracts zip archives with a path check, and it
 * keeps a digest of a string in SharedPreferences to detect when that string changes.
 */
package com.apptracker.android.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.apptracker.android.common.AlgorithmNames;
import com.apptracker.android.util.ConfigKeys;
import com.apptracker.android.util.Crypto;
import com.apptracker.android.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi")
public class CacheStore
{
  public static String tagPrefix = "";
  /**
   * Set only by init and shared by every method; getCachePath and getCacheDirectory dereference it
   * without a check, so calling them before init throws NullPointerException.
   */
  private static File cacheDir;
  public static String dataKey = "";
  public static String sessionKey = "";
  /**
   * Orders entries by ascending timestamp, so after sorting the oldest or unparsable (0)
   * timestamps come first.
   */
  static Comparator<CacheEntry> entryTimeComparator = new Comparator<CacheEntry>()
  {
    @Override
    public int compare(CacheStore.CacheEntry first, CacheStore.CacheEntry second) {
      return compareEntries(first, second);
    }

    public int compareEntries(CacheStore.CacheEntry first, CacheStore.CacheEntry second) {
      long diff = first.timestamp.longValue() - second.timestamp.longValue();
      // Maps the sign of the long difference to -1, 0 or 1 instead of casting it to int, which
      // would drop the high bits and could flip the sign.
      return diff < 0L ? -1 : (diff > 0L ? 1 : 0);
    }
  };

  /**
   * Builds a File in the cache directory whose name is assembled from the ad's fields, the id and
   * the given extension; the extension decides which fields go into the name.
   */
  public static File buildCacheFile(String id, InterstitialAd ad, String extension) {
    StringBuffer name = new StringBuffer();
    if ("".equals(extension)) {
      String str1 = "";
      name.append(id);
      name.append("");
      name.append(str1 + ad.getLastModified());
      name.append("");
      name.append(extension);
    }
    else if ("".equals(extension)) {
      // getMediaExpiry is in seconds and is converted to milliseconds, so 3600 gives now plus
      // 3,600,000 ms.
      long expiryTime = System.currentTimeMillis() + ad.getMediaExpiry() * 1000L;
      String str2 = "";
      name.append(ad.getMediaId());
      name.append("");
      name.append(str2 + expiryTime);
      name.append("");
      name.append(extension);
    }
    String str3 = getCacheDirectory();
    return new File(str3, name.toString()); }

  /**
   * Prefers the external cache directory and falls back to the internal one when there is no
   * external directory or the permission check fails; then derives the final directory and creates
   * it.
   */
  public static void init(Context context) {
    cacheDir = context.getExternalCacheDir();
    if ((cacheDir == null) || ((context.checkCallingOrSelfPermission(InterstitialAd.xorDecode("")) != PackageManager.PERMISSION_GRANTED)))
    {
      cacheDir = context.getCacheDir();
    }

    String str = "";
    cacheDir = new File(cacheDir + str);
    ensureDirectory(cacheDir);
  }

  /**
   * Creates the directory if it is missing and, on API 9 and up, makes it executable for all
   * users, not only the owner; it then makes sure the derived sub-path exists, creating parents as
   * needed.
   */
  public static void ensureDirectory(File paramFile) {
    if (!paramFile.exists()) {
      paramFile.mkdir();
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && (paramFile.exists()))
      {
        paramFile.setExecutable(true, false);
      }
    }
    if (paramFile.exists())
    {
      File localFile = new File(paramFile.getAbsolutePath() + "");
      if (!localFile.exists())
        localFile.mkdirs();
    }
  }

  /**
   * Returns whether the ad's media file is on disk. A stored click URL is trusted as a path only
   * if that file exists and its name starts with the media id.
   */
  public static boolean hasCachedFile(final InterstitialAd ad)
  {
    String cacheDirectory;

    if (ad.getClickUrl() != null) {
      File file = new File(ad.getClickUrl());
      return (file.exists()) && (file.getName().indexOf("" + ad.getMediaId()) == 0);
    }

    // With no stored path, the directory is searched, and the first match is saved with
    // setClickUrl so later calls take the fast path; when several files match, File.list gives no
    // order, so which one is picked is arbitrary.
    cacheDirectory = getCacheDirectory();
    String[] fileNames;
    // Look for a three-part cache file name that belongs to this ad's media
    fileNames = new File(cacheDirectory).list(new FilenameFilter() {
      public boolean accept(File dir, String fileName) {
        String[] parts = fileName.split("");
        if ((parts != null) && (parts.length == 3) && (parts[2].equals("")) &&
            (parts[0] != null))
          return parts[0].equals(ad.getMediaId());

        return false;
      }
    });
    if ((fileNames != null) && (fileNames.length > 0))
    {
      ad.setClickUrl(cacheDirectory + File.separatorChar + fileNames[0]);
      return true;
    }

    return false;
  }

  /**
   * Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so "123"
   * gives 123 and both null and "abc" give the fallback.
   */
  public static long parseLongOr(String value, long fallback)
  {
    try
    {
      return Long.parseLong(value); } catch (NumberFormatException localNumberFormatException) {
    }
    return fallback;
  }

  public static String getCachePath()
  {
    return cacheDir.getAbsolutePath() + "";
  }

  public static String getCacheDirectory()
  {
    return cacheDir.getAbsolutePath();
  }

  /**
   * Returns the first usable cached ad for this id, or null, deleting stale or broken entries
   * along the way.
   */
  public static InterstitialAd loadValidEntry(String id)
  {
    InterstitialAd ad = null;

    if (cacheDir == null) {
      return null;
    }

    String cacheDirectory = getCacheDirectory();
    File dir = new File(cacheDirectory);
    // File.list returns null when the directory is missing or unreadable, which is treated like an
    // empty directory.
    String[] fileNames = dir.list();

    if ((fileNames == null) || (fileNames.length == 0)) {
      return null;
    }

    List<CacheEntry> entries = new ArrayList<CacheEntry>();
    for (String s : fileNames) {
      String[] parts = s.split("");
      if ((parts == null) || (parts.length != 3) || (!(parts[2].equals("")))
          || (!parts[0].equals(id)))
        continue;

      // A timestamp that won't parse becomes 0, which sorts that entry first.
      CacheEntry entry = new CacheEntry(s, Long.valueOf(parseLongOr(parts[1], 0L)), "");
      entries.add(entry);
    }

    if (entries.size() == 0) {
      return null;
    }

    Collections.sort(entries, entryTimeComparator);
    long now = System.currentTimeMillis();

    // Return the first entry that can be read and is still valid; invalid ones are removed
    Iterator<CacheEntry> iterator = entries.iterator();
    while (iterator.hasNext())
    {
      CacheEntry entry = iterator.next();
      File file = new File(dir, entry.fileName);
      // Names that don't pass isEntryFile are skipped but not deleted.
      if (!file.isFile() || !isEntryFile(file))
        continue;

      // Age is in seconds and comes from the file's modification time, not the timestamp in its
      // name; a file changed 90 s ago with getExpiry 60 is deleted.
      long age = (now - file.lastModified()) / 1000L;
      ad = readEntry(file);
      if (ad == null) {
        file.delete();
        continue;
      }

      // An entry written under a different session id than ConfigKeys.getName() is discarded even
      // when it has not expired.
      if (!ConfigKeys.getName().equals(ad.getSessionId())) {
        Logger.logDebug("", AlgorithmNames.decode("") + entry.fileName);
        file.delete();
        continue;
      }

      if (age > ad.getExpiry()) {
        file.delete();
        continue;
      }

      // An ad that claims media but has no media file is useless, so its entry is removed;
      // hasCachedFile may also record the media path on the ad as a side effect.
      if ((ad.getHasMedia()) && (!hasCachedFile(ad))) {
        file.delete();
        continue;
      }

      // The returned ad takes the timestamp from its file name, and its video cache flag is reset
      // to 0.
      ad.setLastModified(entry.timestamp.longValue());
      ad.setVideoCache(0);

      return ad;
    }

    return null;
  }

  /**
   * Deletes entries whose name timestamp, read as epoch milliseconds, is already past, then keeps
   * only the 10 newest of the rest, counting entries of every id.
   */
  public static void trimCache()
  {
    if (cacheDir == null) {
      return;
    }

    String str = getCacheDirectory();
    File localFile1 = new File(str);
    String[] arrayOfString = localFile1.list();
    if ((arrayOfString == null) || (arrayOfString.length == 0)) {
      return;
    }
    List<CacheEntry> localList1 = new ArrayList<CacheEntry>();
    List<String> localList2 = new ArrayList<String>();
    for (String s : arrayOfString) {
      String[] arrayOfString1 = s.split("");
      if ((arrayOfString1 == null) || (arrayOfString1.length != 3) || (!(arrayOfString1[2].equals(""))))
        continue;

      Long localLong = Long.valueOf(parseLongOr(arrayOfString1[1], 0L));
      if (localLong < System.currentTimeMillis())
        localList2.add(s);
      else
        localList1.add(new CacheEntry(s, localLong.longValue(), ""));
    }

    Collections.sort(localList1, entryTimeComparator);

    // Keep at most 10 unexpired entries
    for (int j = 0; j < localList1.size() - 10; j++) {
      localList2.add(localList1.get(j).fileName);
    }
    for (int j = 0; j < localList2.size(); j++) {
      File localFile2 = new File(localFile1, localList2.get(j));
      if (localFile2.exists()) {
        Logger.logDebug("", AlgorithmNames.decode("") + localFile2.getName() + InterstitialAd.xorDecode(""));

        localFile2.delete();
      }
    }
  }

  /**
   * An entry file is recognised only by its name suffix.
   */
  static boolean isEntryFile(File paramFile) {
    if (paramFile.getName().endsWith(""))
      return true;
    return false;
  }

  /**
   * Serializes the ad in memory, encrypts the bytes and writes them to the file, returning false
   * at the first failing step; InterstitialAd must be Serializable.
   */
  static boolean writeEntry(File paramFile, InterstitialAd paramInterstitialAd)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    ObjectOutputStream localObjectOutputStream;
    try {
      localObjectOutputStream = new ObjectOutputStream(localByteArrayOutputStream);
      localObjectOutputStream.writeObject(paramInterstitialAd);
      localObjectOutputStream.close(); } catch (Exception localException1) {
      Logger.logError("", InterstitialAd.xorDecode("") + localException1);

      return false;
    }
    byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();

    byte[] arrayOfByte1;
    try {
      arrayOfByte1 = encrypt(arrayOfByte);
    } catch (Exception localException2) {
      Logger.logError("", AlgorithmNames.decode("") + localException2);
      return false;
    }
    if (arrayOfByte1 == null) {
      Logger.logError("", InterstitialAd.xorDecode(""));
      return false;
    }
    FileOutputStream localFileOutputStream = null;
    try {
      localFileOutputStream = new FileOutputStream(paramFile);
      localFileOutputStream.write(arrayOfByte1);
      localFileOutputStream.close();

      return true; } catch (Exception localException3) {
      Logger.logError("", AlgorithmNames.decode("") + localException3);
      try { if (localFileOutputStream != null) localFileOutputStream.close(); } catch (IOException localIOException) { }
      // A failed write deletes the partly written file so readEntry never sees truncated
      // ciphertext.
      deleteFile(paramFile);
      return false;
    }
  }

  /**
   * Reverses writeEntry and returns null on any failure; files that fail decryption or
   * deserialization are deleted here.
   */
  static InterstitialAd readEntry(File paramFile)
  {
    // The buffer is sized from the file length, and readFully either fills it exactly or throws,
    // which returns null.
    byte[] datatoDecrypt = new byte[(int)paramFile.length()];
    DataInputStream dataInputStream = null;

    try {
      dataInputStream = new DataInputStream(new FileInputStream(paramFile));
    }
    catch (FileNotFoundException localFileNotFoundException) {
      Logger.logError("", AlgorithmNames.decode("") + localFileNotFoundException);
      return null;
    }
    try {
      dataInputStream.readFully(datatoDecrypt);
      dataInputStream.close();
    } catch (IOException localIOException1) {
      Logger.logError("", InterstitialAd.xorDecode("") + localIOException1);
      try { dataInputStream.close(); } catch (IOException localIOException2) { }
      return null;
    }

    byte[] dataDecrypted;
    try
    {
      dataDecrypted = decrypt(datatoDecrypt);
    } catch (Exception localException) {
      Logger.logError("", AlgorithmNames.decode("") + localException);
      deleteFile(paramFile);

      return null;
    }
    // decrypt logs its own errors and returns null, which ends up here; this path leaves the file
    // in place, and loadValidEntry deletes it when it gets null.
    if (dataDecrypted == null) {
      Logger.logError("", InterstitialAd.xorDecode(""));

      return null;
    }
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(dataDecrypted);

    ObjectInputStream localObjectInputStream = null;
    try {
      localObjectInputStream = new ObjectInputStream(localByteArrayInputStream);
      return (InterstitialAd)localObjectInputStream.readObject(); } catch (ClassNotFoundException localClassNotFoundException) {
      Logger.logError("", InterstitialAd.xorDecode("") + localClassNotFoundException);

      deleteFile(paramFile); } catch (IOException localIOException2) {
      Logger.logError("", InterstitialAd.xorDecode("") + localIOException2);

      deleteFile(paramFile);
    } finally { try {
        if (localObjectInputStream != null)
          localObjectInputStream.close(); }
      catch (IOException localIOException6) {
        Logger.logError("", AlgorithmNames.decode("") + localIOException6);
      }
    }
    return null;
  }

  public static boolean deleteFile(File paramFile)
  {
    return paramFile.delete();
  }

  /**
   * Returns null instead of throwing on any cipher error.
   */
  public static byte[] decryptWithKey(byte[] encdata, byte[] key, byte[] iv)
  {
    byte[] decdata = null;
    try
    {
      SecretKeySpec secretKey;
      byte[] newIV;
      Cipher cipher = Cipher.getInstance(InterstitialAd.xorDecode(""));

      secretKey = new SecretKeySpec(key, AlgorithmNames.decode(""));
      newIV = new byte[16];
      // The IV is fitted to 16 bytes: an 8-byte IV is padded with 8 zero bytes, and a 20-byte IV
      // keeps only its first 16.
      System.arraycopy(iv, 0, newIV, 0, iv.length <= 16 ? iv.length : 16);
      IvParameterSpec ivParams = new IvParameterSpec(newIV);

      cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);
      decdata = cipher.doFinal(encdata);
    }
    catch (Exception localGeneralSecurityException)
    {
      Logger.logError("", InterstitialAd.xorDecode("") + localGeneralSecurityException);
    }

    return decdata;
  }

  /**
   * Deletes everything below the given directory depth-first, but not the directory itself; it
   * carries on after a failure and returns false if any delete failed.
   */
  public static boolean deleteRecursively(File paramFile) {
    File[] arrayOfFile = paramFile.listFiles();
    boolean bool = true;
    if (arrayOfFile != null)
    {
      for (File localFile : arrayOfFile) {
        if (localFile.isDirectory())
          bool &= deleteRecursively(localFile);
        if (!localFile.delete())
        {
          Logger.logDebug("", AlgorithmNames.decode("") + localFile);
          bool = false;
        }
      }
    }

    return bool;
  }

  /**
   * Extracts the archive into destDir and stops with false at the first entry that is unsafe or
   * whose directory can't be made; entries already written stay on disk.
   */
  public static boolean extractZip(String zipPath, String destDir) {
    Logger.logDebug("", InterstitialAd.xorDecode("") + zipPath + AlgorithmNames.decode("") + destDir);
    boolean success = true;
    try
    {
      FileInputStream localFileInputStream = new FileInputStream(zipPath);
      ZipInputStream localZipInputStream = new ZipInputStream(new BufferedInputStream(localFileInputStream));

      byte[] arrayOfByte = new byte[8192];
      try
      {
        String destPath = new File(destDir).getCanonicalPath();
        for (ZipEntry localZipEntry = localZipInputStream.getNextEntry();
             localZipEntry != null; localZipEntry = localZipInputStream.getNextEntry())
        {
          File localFile1 = new File(destDir, localZipEntry.getName());

          // Refuse entries that would be written outside the target directory
          String entryPath = localFile1.getCanonicalPath();
          if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator))
          {
            success = false;
            break;
          }

          File localFile2 = localZipEntry.isDirectory() ? localFile1 : localFile1.getParentFile();
          if ((localFile2.isDirectory()) || (localFile2.mkdirs()))
          {
            if (!localZipEntry.isDirectory())
            {
              FileOutputStream localFileOutputStream = new FileOutputStream(localFile1);
              try
              {
                while (true) {
                  // ZipInputStream.read returns -1 at the end of the current entry, not the whole
                  // archive, so each file gets just its own bytes.
                  int i = localZipInputStream.read(arrayOfByte);
                  if (i == -1)
                    break;
                  localFileOutputStream.write(arrayOfByte, 0, i);
                }
              }
              finally {
                localFileOutputStream.close();
              }
              localZipInputStream.closeEntry();
            }
            continue;
          }
          success = false;
          break;
        }
      }
      finally
      {
        localZipInputStream.close();
      }
    } catch (IOException localIOException) {
      Logger.logException("", localIOException);

      return false;
    } catch (Exception localException) {
      Logger.logException("", localException);

      return false;
    }

    return success;
  }

  /**
   * Uses the key and IV bytes fixed in this class; decrypt must use the same ones to read what
   * writeEntry wrote.
   */
  public static byte[] encrypt(byte[] paramArrayOfByte) {
    return encryptWithKey(paramArrayOfByte, "".getBytes(), "".getBytes()); }

  /**
   * Mirrors decryptWithKey, including the 16-byte IV fitting, and returns null on failure, which
   * writeEntry checks.
   */
  @SuppressLint("TrulyRandom")
  public static byte[] encryptWithKey(byte[] dataToEncrypt, byte[] key, byte[] iv)
  {
    byte[] encdata = null;
    try {
      Cipher cipher = Cipher.getInstance(InterstitialAd.xorDecode(""));
      SecretKeySpec skeySpec = new SecretKeySpec(key, AlgorithmNames.decode(""));
      byte[] newIV = new byte[16];
      System.arraycopy(iv, 0, newIV, 0, iv.length <= 16 ? iv.length : 16);
      IvParameterSpec ivSpec = new IvParameterSpec(newIV);
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

      encdata = cipher.doFinal(dataToEncrypt);

    } catch (Exception localGeneralSecurityException) {
      Logger.logError("", InterstitialAd.xorDecode("") + localGeneralSecurityException); }
    return encdata;
  }

  /**
   * Stores a hex digest of the value instead of the value itself and ignores null or empty values;
   * commit writes synchronously.
   */
  public static void storeHash(Context context, String value)
  {
    if ((value == null) || ("".equals(value))) {
      return;
    }

    SharedPreferences.Editor localEditor = context.getSharedPreferences(AlgorithmNames.decode(""), Context.MODE_PRIVATE).edit();

    localEditor.putString(InterstitialAd.xorDecode(""), Crypto.digestHex(value.getBytes()));
    localEditor.commit();
  }

  /**
   * Re-creates the directory if needed, then requires the two files named with dataKey and
   * sessionKey to exist and the data file to be non-empty.
   */
  public static boolean isCacheReady()
  {
    if (cacheDir != null) {
      ensureDirectory(cacheDir);

      File dataCache = new File(cacheDir.getAbsolutePath() + "" + InterstitialAd.xorDecode("") + dataKey);
      File sessionCache = new File(cacheDir.getAbsolutePath() + "" + AlgorithmNames.decode("") + sessionKey);
      return (dataCache.exists() && sessionCache.exists() && dataCache.length() > 0);
    }

    return false;
  }

  /**
   * Null or empty input never counts as a change; otherwise it compares the value's digest with
   * the one stored by storeHash.
   */
  public static boolean hasHashChanged(Context context, String value)
  {
    if ((value == null) || ("".equals(value))) {
      return false;
    }

    return !Crypto.digestHex(value.getBytes()).equals(getStoredHash(context));
  }

  public static byte[] decrypt(byte[] paramArrayOfByte) {
    return decryptWithKey(paramArrayOfByte, "".getBytes(), "".getBytes()); }

  public static String getStoredHash(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences(InterstitialAd.xorDecode(""), Context.MODE_PRIVATE);

    return prefs.getString(AlgorithmNames.decode(""), "");
  }

  /**
   * Expects the archive inside dir and extracts it into that same directory.
   */
  public static boolean extractZipToDir(String dir, String fileName) {
    return extractZip(dir + File.separator + fileName, dir);
  }

  /**
   * Holds a file name and the timestamp parsed from it, so sorting doesn't have to split names
   * again.
   */
  public static class CacheEntry
  {
    public String fileName;
    public Long timestamp;
    public String extra;

    public CacheEntry(String fileName, long timestamp, String extra)
    {
      this.fileName = fileName;
      this.timestamp = Long.valueOf(timestamp);
      this.extra = extra;
    }
  }
}
