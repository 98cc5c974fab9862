package com.apptracker.android.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
  private static File cacheDir;
  public static String dataKey = "";
  public static String sessionKey = "";
  static Comparator<CacheEntry> entryTimeComparator = new Comparator()
  {
    @Override
    public int compare(Object paramAnonymousObject1, Object paramAnonymousObject2) {
      return compareEntries((CacheStore.CacheEntry)paramAnonymousObject1, (CacheStore.CacheEntry)paramAnonymousObject2);
    }

    public int compareEntries(CacheStore.CacheEntry paramAnonymousCacheEntry1, CacheStore.CacheEntry paramAnonymousCacheEntry2) {
      long diff = paramAnonymousCacheEntry1.timestamp.longValue() - paramAnonymousCacheEntry2.timestamp.longValue();
      return diff < 0L ? -1 : (diff > 0L ? 1 : 0);
    }
  };

  public static File buildCacheFile(String paramString1, InterstitialAd paramInterstitialAd, String paramString2) {
    StringBuffer localStringBuffer = new StringBuffer();
    if ("".equals(paramString2)) {
      String str1 = "";
      localStringBuffer.append(paramString1);
      localStringBuffer.append("");
      localStringBuffer.append(str1 + paramInterstitialAd.getLastModified());
      localStringBuffer.append("");
      localStringBuffer.append(paramString2);
    }
    else if ("".equals(paramString2)) {
      long l = System.currentTimeMillis() + paramInterstitialAd.getMediaExpiry() * 1000L;
      String str2 = "";
      localStringBuffer.append(paramInterstitialAd.getMediaId());
      localStringBuffer.append("");
      localStringBuffer.append(str2 + l);
      localStringBuffer.append("");
      localStringBuffer.append(paramString2);
    }
    String str3 = getCacheDirectory();
    return new File(str3, localStringBuffer.toString()); }

  public static void init(Context paramContext) {
    cacheDir = paramContext.getExternalCacheDir();
    if ((cacheDir == null) || ((paramContext.checkCallingOrSelfPermission(InterstitialAd.xorDecode("")) != 0)))
    {
      cacheDir = paramContext.getCacheDir();
    }

    String str = "";
    cacheDir = new File(cacheDir + str);
    ensureDirectory(cacheDir);
  }

  public static void ensureDirectory(File paramFile) {
    if (!paramFile.exists()) {
      paramFile.mkdir();
      if ((Build.VERSION.SDK_INT >= 9) && (paramFile.exists()))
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

  public static boolean hasCachedFile(final InterstitialAd paramInterstitialAd)
  {
    String str;

    if (paramInterstitialAd.getClickUrl() != null) {
      File localFile = new File(paramInterstitialAd.getClickUrl());
      return (localFile.exists()) && (localFile.getName().indexOf("" + paramInterstitialAd.getMediaId()) == 0);
    }

    str = getCacheDirectory();
    String[] arrayOfString;
    // Look for a three-part cache file name that belongs to this ad's media
    arrayOfString = new File(str).list(new FilenameFilter() {
      public boolean accept(File paramAnonymousFile, String paramAnonymousString) {
        String[] arrayOfString = paramAnonymousString.split("");
        if ((arrayOfString != null) && (arrayOfString.length == 3) && (arrayOfString[2].equals("")) &&
            (arrayOfString[0] != null))
          return arrayOfString[0].equals(paramInterstitialAd.getMediaId());

        return false;
      }
    });
    if ((arrayOfString != null) && (arrayOfString.length > 0))
    {
      paramInterstitialAd.setClickUrl(str + File.separatorChar + arrayOfString[0]);
      return true;
    }

    return false;
  }

  public static long parseLongOr(String paramString, long paramLong)
  {
    try
    {
      return Long.parseLong(paramString); } catch (NumberFormatException localNumberFormatException) {
    }
    return paramLong;
  }

  public static String getCachePath()
  {
    return cacheDir.getAbsolutePath() + "";
  }

  public static String getCacheDirectory()
  {
    return cacheDir.getAbsolutePath();
  }

  public static InterstitialAd loadValidEntry(String paramString)
  {
    InterstitialAd localInterstitialAd1 = null;

    if (cacheDir == null) {
      return null;
    }

    String str = getCacheDirectory();
    File localFile = new File(str);
    String[] arrayOfString = localFile.list();

    if ((arrayOfString == null) || (arrayOfString.length == 0)) {
      return null;
    }

    List<CacheEntry> localList = new ArrayList<CacheEntry>();
    for (String s : arrayOfString) {
      String[] arrayOfString1 = s.split("");
      if ((arrayOfString1 == null) || (arrayOfString1.length != 3) || (!(arrayOfString1[2].equals("")))
          || (!arrayOfString1[0].equals(paramString)))
        continue;

      CacheEntry localCacheEntry = new CacheEntry(s, Long.valueOf(parseLongOr(arrayOfString1[1], 0L)), "");
      localList.add(localCacheEntry);
    }

    if (localList.size() == 0) {
      return null;
    }

    Collections.sort(localList, entryTimeComparator);
    long l = System.currentTimeMillis();

    // Return the first entry that can be read and is still valid; invalid ones are removed
    Iterator<CacheEntry> localIterator = localList.iterator();
    while (localIterator.hasNext())
    {
      CacheEntry localCacheEntry = localIterator.next();
      File localFile2 = new File(localFile, localCacheEntry.fileName);
      if (!localFile2.isFile() || !isEntryFile(localFile2))
        continue;

      long l2 = (l - localFile2.lastModified()) / 1000L;
      localInterstitialAd1 = readEntry(localFile2);
      if (localInterstitialAd1 == null) {
        localFile2.delete();
        continue;
      }

      if (!ConfigKeys.getName().equals(localInterstitialAd1.getSessionId())) {
        Logger.logDebug("", AlgorithmNames.decode("") + localCacheEntry.fileName);
        localFile2.delete();
        continue;
      }

      if (l2 > localInterstitialAd1.getExpiry()) {
        localFile2.delete();
        continue;
      }

      if ((localInterstitialAd1.getHasMedia()) && (!hasCachedFile(localInterstitialAd1))) {
        localFile2.delete();
        continue;
      }

      localInterstitialAd1.setLastModified(localCacheEntry.timestamp.longValue());
      localInterstitialAd1.setVideoCache(0);

      return localInterstitialAd1;
    }

    return null;
  }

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
      localList2.add(((CacheEntry)localList1.get(j)).fileName);
    }
    for (int j = 0; j < localList2.size(); j++) {
      File localFile2 = new File(localFile1, (String)localList2.get(j));
      if (localFile2.exists()) {
        Logger.logDebug("", AlgorithmNames.decode("") + localFile2.getName() + InterstitialAd.xorDecode(""));

        localFile2.delete();
      }
    }
  }

  static boolean isEntryFile(File paramFile) {
    if (paramFile.getName().endsWith(""))
      return true;
    return false;
  }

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
      deleteFile(paramFile);
      return false;
    }
  }

  static InterstitialAd readEntry(File paramFile)
  {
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
    if (dataDecrypted == null) {
      Logger.logError("", InterstitialAd.xorDecode(""));

      return null;
    }
    ByteArrayInputStream localByteArrayInputStream = null;
    localByteArrayInputStream = new ByteArrayInputStream(dataDecrypted);

    ObjectInputStream localObjectInputStream = null;
    try {
      localObjectInputStream = new ObjectInputStream(localByteArrayInputStream);
      InterstitialAd localInterstitialAd = (InterstitialAd)localObjectInputStream.readObject();
      InterstitialAd localInterstitialAd1 = localInterstitialAd; return localInterstitialAd1; } catch (ClassNotFoundException localClassNotFoundException) {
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

  public static boolean extractZip(String paramString1, String paramString2) {
    Logger.logDebug("", InterstitialAd.xorDecode("") + paramString1 + AlgorithmNames.decode("") + paramString2);
    boolean success = true;
    try
    {
      FileInputStream localFileInputStream = new FileInputStream(paramString1);
      ZipInputStream localZipInputStream = new ZipInputStream(new BufferedInputStream(localFileInputStream));

      byte[] arrayOfByte = new byte[8192];
      try
      {
        String destPath = new File(paramString2).getCanonicalPath();
        for (ZipEntry localZipEntry = localZipInputStream.getNextEntry();
             localZipEntry != null; localZipEntry = localZipInputStream.getNextEntry())
        {
          File localFile1 = new File(paramString2, localZipEntry.getName());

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

  public static byte[] encrypt(byte[] paramArrayOfByte) {
    return encryptWithKey(paramArrayOfByte, "".getBytes(), "".getBytes()); }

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

  public static void storeHash(Context paramContext, String paramString)
  {
    if ((paramString == null) || ("".equals(paramString))) {
      return;
    }

    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences(AlgorithmNames.decode(""), 0).edit();

    localEditor.putString(InterstitialAd.xorDecode(""), Crypto.digestHex(paramString.getBytes()));
    localEditor.commit();
  }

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

  public static boolean hasHashChanged(Context paramContext, String paramString)
  {
    if ((paramString == null) || ("".equals(paramString))) {
      return false;
    }

    return !Crypto.digestHex(paramString.getBytes()).equals(getStoredHash(paramContext));
  }

  public static byte[] decrypt(byte[] paramArrayOfByte) {
    return decryptWithKey(paramArrayOfByte, "".getBytes(), "".getBytes()); }

  public static String getStoredHash(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(InterstitialAd.xorDecode(""), 0);

    return localSharedPreferences.getString(AlgorithmNames.decode(""), "");
  }

  public static boolean extractZipToDir(String paramString1, String paramString2) {
    return extractZip(paramString1 + File.separator + paramString2, paramString1);
  }

  public static class CacheEntry
  {
    public String fileName;
    public Long timestamp;
    public String extra;

    public CacheEntry(String paramString1, long paramLong, String paramString2)
    {
      this.fileName = paramString1;
      this.timestamp = Long.valueOf(paramLong);
      this.extra = paramString2;
    }
  }
}
