package edu.byu.hbll.borg.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Serializer class.
 */
public class Serializer {

  /** The Constant MD5_ALGORITHM. */
  public static final String MD5_ALGORITHM = "MD5";

  /** The Constant SHA1_ALGORITHM. */
  public static final String SHA1_ALGORITHM = "SHA1";

  /**
   * Compresses the string.
   *
   * @param string the string
   * @return the compressed string
   */
  public static byte[] compress(String string) {
    // getBytes() uses the platform default charset, so the decompressed bytes must be decoded with
    // that same charset.
    return compress(string.getBytes());
  }

  /**
   * Compresses an object after serializing it.
   *
   * @param serializable the serializable
   * @return the compressed object
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static byte[] compress(Serializable serializable) throws IOException {
    return compress(serialize(serializable));
  }

  /**
   * Compresses a byte array.
   *
   * @param bytes the bytes
   * @return the compressed byte array
   */
  public static byte[] compress(byte[] bytes) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
      gzipOut.write(bytes);
      // close() writes the gzip trailer, so it must run before toByteArray or the output is
      // truncated.
      gzipOut.close();
    } catch (IOException e) {
      // Writing to an in-memory buffer should not fail, so an IOException is treated as an
      // internal error.
      throw new InternalError(e.toString());
    }
    return baos.toByteArray();
  }

  /**
   * Decompresses a byte array.
   *
   * @param bytes the bytes
   * @return the decompressed array
   */
  public static byte[] decompress(byte[] bytes) {
    try {
      return decompress(new ByteArrayInputStream(bytes));
    } catch (IOException e) {
      throw new InternalError(e.toString());
    }
  }

  /**
   * Decompresses a gzip input stream.
   *
   * @param in the in
   * @return the decompressed array
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static byte[] decompress(InputStream in) throws IOException {
    // The stream passed in is read to its end but is not closed here; the caller keeps ownership.
    GZIPInputStream gzipIn = new GZIPInputStream(in);
    BufferedInputStream bis = new BufferedInputStream(gzipIn);
    List<Byte> byteList = new ArrayList<Byte>();
    while (true) {
      int byteRead = bis.read();
      if (byteRead == -1) {
        break;
      }
      byteList.add((byte) byteRead);
    }
    return ArrayUtils.toPrimitive(byteList.toArray(new Byte[] {}));
  }

  /**
   * Deserializes an object from the byte array.
   *
   * @param bytes the byte data
   * @return the object
   * @throws ClassNotFoundException the class not found exception
   */
  public static Serializable deserialize(byte[] bytes) throws ClassNotFoundException {
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    ObjectInputStream oip = null;
    Serializable serializable = null;
    try {
      oip = new ObjectInputStream(in);
      serializable = (Serializable) oip.readObject();
    } catch (IOException e) {
      // Corrupt or non-serialized input surfaces as InternalError, an Error, so callers that catch
      // only IOException or Exception will not see it.
      throw new InternalError(e.toString());
    } finally {

      // close the input stream
      try {
        if (oip != null) {
          oip.close();
        }
      } catch (IOException e) {
        // do nothing
      }
    }
    return serializable;
  }

  /**
   * Deserializes an object from the file.
   *
   * @param file the file
   * @return the object
   * @throws FileNotFoundException the file not found exception
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws ClassNotFoundException the class not found exception
   */
  public static Serializable deserialize(File file)
      throws FileNotFoundException, IOException, ClassNotFoundException {
    BufferedInputStream in = null;
    try {
      in = new BufferedInputStream(new FileInputStream(file));
      // The whole file is read into memory. Errors opening or reading the file propagate as
      // IOException, while an invalid stream format becomes InternalError.
      byte[] data = in.readAllBytes();
      return deserialize(data);
    } finally {
      if (in != null) {
        in.close();
      }
    }
  }

  /**
   * Serializes an object to a byte array.
   *
   * @param serializable the serialized data
   * @return the byte array
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static byte[] serialize(Serializable serializable) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(baos);
    out.writeObject(serializable);
    // close() flushes the object stream's buffer, so it must come before toByteArray.
    out.close();
    return baos.toByteArray();
  }

  /**
   * Gets the md5 hash of a serialized object.
   *
   * @param serializable the serializable
   * @return the hash value
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static byte[] md5(Serializable serializable) throws IOException {
    // The hash covers the Java serialized form, so it changes if the class's serialized layout
    // changes.
    return md5(serialize(serializable));
  }

  /**
   * Gets the sha1 hash of a serialized object.
   *
   * @param serializable the serializable
   * @return the hash value
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public static byte[] sha1(Serializable serializable) throws IOException {
    return sha1(serialize(serializable));
  }

  /**
   * Gets the md5 hash value of the byte array.
   *
   * @param bytes the bytes
   * @return the byte array
   */
  public static byte[] md5(byte[] bytes) {
    try {
      return Serializer.digest(MD5_ALGORITHM, bytes);
    } catch (NoSuchAlgorithmException e) {
      // An unavailable algorithm is treated as a broken platform rather than a recoverable
      // condition.
      throw new InternalError();
    }
  }

  /**
   * Gets the sha1 hash value of the byte array.
   *
   * @param bytes the bytes
   * @return the sha1
   */
  public static byte[] sha1(byte[] bytes) {
    try {
      return Serializer.digest(SHA1_ALGORITHM, bytes);
    } catch (NoSuchAlgorithmException e) {
      throw new InternalError();
    }
  }

  /**
   * Hash digest.
   *
   * @param algorithm the algorithm
   * @param bytes the bytes
   * @return the digest of the byte array
   * @throws NoSuchAlgorithmException if the algorithm is not available
   */
  public static byte[] digest(String algorithm, byte[] bytes) throws NoSuchAlgorithmException {
    // A new MessageDigest is created per call because instances keep state and are not safe to
    // share across threads.
    MessageDigest md = MessageDigest.getInstance(algorithm);
    byte[] digest = md.digest(bytes);
    return digest;
  }

  /**
   * Compares two byte arrays to see if they are equal.
   *
   * @param bytes1 value1
   * @param bytes2 value 2
   * @return true if they are equal
   */
  public static boolean equals(byte[] bytes1, byte[] bytes2) {
    // Null on either side is unequal, even when both are null.
    if (bytes1 == null || bytes2 == null) {
      return false;
    }
    if (bytes1.length != bytes2.length) {
      return false;
    }
    for (int i = 0, length = bytes1.length; i < length; i++) {
      if (bytes1[i] != bytes2[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Gets the hex string representing the data.
   *
   * @param data the data
   * @return hex string
   */
  public static String encodeHex(byte[] data) {
    // Produces two lowercase hex digits per byte. For example, {0x0f, (byte) 0xa0} gives "0fa0".
    return Hex.encodeHexString(data);
  }
}
